package com.torvirio.getjob.web;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.controller.Navigator;
import com.app.download.DownloadTask;
import com.app.model.UserManager;
import com.app.webwidget.WebWidget;
import com.torvirio.getjob.R;
import com.torvirio.getjob.TestServer;
import com.torvirio.getjob.activity.AboutMeActivity;
import com.torvirio.getjob.activity.WebActivity;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.popupWindow.SharePopupWindow;
import com.torvirio.getjob.service.YYService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, W1: web pages through the router, and the links the navigator takes over. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static String server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void start() {
        server = TestServer.start();
    }

    @Before
    public void forgetFolders() throws Exception {
        TestServer.forgetFolders();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw.
            return s.useDelimiter("\\A").next();
        }
    }

    private WebActivity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView view(WebActivity web) {
        // The WebView is the first child of the WebWidget.
        return (WebView) ((WebWidget) web.findViewById(R.id.widget_web)).getChildAt(0);
    }

    /** What the WebView does with a tapped link: asks the client, and goes to the page itself if the client lets it. */
    private static boolean tap(WebView view, String url) {
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // A URL the client does not take is pushed onto the history, as a real WebView would load
        // it, so that back can later return from it.
        if (!taken) shadowOf(view).pushEntryToHistory(url);
        return taken;
    }

    /** The about page, as the user opens it from 关于我们. */
    private WebActivity about() {
        Robolectric.buildActivity(AboutMeActivity.class).setup().get().findViewById(R.id.txt_about_me_about).performClick();
        return next();
    }

    @Test
    public void routerOpensServerPages() throws Exception {
        WebActivity web = about();
        String url = shadowOf(view(web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server + "/client_data/app/about/"));
        assertTrue(fetch(url).contains("我们帮助求职者找到合适的工厂岗位"));
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.txt_top_center)).getText().toString());
        // The about page has no top-right share icon, while the share page opened below has one.
        assertNotEquals(View.VISIBLE, web.findViewById(R.id.iv_top_right).getVisibility());

        Navigator router = AppController.getInstance().getRouter();
        // A path without a host resolves against the test server, as the assertion on the URL
        // shows.
        router.openWeb("/client_data/app/user/", false);
        url = shadowOf(view(next())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server + "/client_data/app/user/"));
        assertTrue(fetch(url).contains("用户手册"));

        router.openUri("/client_data/app/share/", true);
        web = next();
        url = shadowOf(view(web)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("邀请好友一起找工作"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_top_right).getVisibility());
        web.findViewById(R.id.view_top_right).performClick();
        // The top-right tap on the share page opens the share popup and shows it.
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof SharePopupWindow);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tokenCookieGoesOnlyToTheAppsOwnPages() throws Exception {
        TestServer.signIn("13900002001");
        about();
        Navigator router = AppController.getInstance().getRouter();
        router.openWeb("https://example.com/jobs/", true);
        next();
        // A page on another host gets no cookie at all.
        assertNull(CookieManager.getInstance().getCookie("https://example.com/jobs/"));
        router.openWeb("/client_data/app/user/", true);
        next();
        String cookie = CookieManager.getInstance().getCookie(server + "/client_data/app/user/");
        // Pages on the app's own server get the current user token in the zh_usertoken cookie.
        assertTrue(cookie, cookie.contains("zh_usertoken=" + UserManager.getInstance().getUserToken()));
    }

    @Test
    public void networkErrorRetryAndBackThroughHistory() throws Exception {
        WebActivity web = about();
        WebView view = view(web);
        String first = view.getUrl();
        // Puts the first page into the history, so that back from a later page can return to it.
        shadowOf(view).pushEntryToHistory(first);
        // A host-lookup error swaps the page for the error view; the retry button swaps them back
        // and reloads exactly once.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", first);
        assertEquals(View.VISIBLE, web.findViewById(R.id.network_error).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.widget_web).getVisibility());
        web.findViewById(R.id.btn_network_error).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.network_error).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.widget_web).getVisibility());
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // A link on the same server is not taken over, so it loads in the page and joins the
        // history.
        assertFalse(tap(view, server + "/client_data/app/privacy/"));
        web.findViewById(R.id.view_top_left).performClick();
        // The first back returns from the second page to the first. The second back has no history
        // left and finishes the activity.
        assertEquals(first, view.getUrl());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.view_top_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void navigatorTakesOverAppLinks() throws Exception {
        WebActivity web = about();
        WebView view = view(web);
        // Each of these schemes is taken over and sent out as ACTION_VIEW with the tapped URL
        // unchanged.
        for (String url : new String[]{"tel:4008001234", "mailto:hr@example.com", "geo:0,0?q=Shenzhen"}) {
            assertTrue(tap(view, url));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        String page = view.getUrl();
        assertTrue(tap(view, "app://main/home"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(page, view.getUrl());

        // A download link starts the service, which fetches the file and hands it to the installer.
        String apk = server + "/static/getjob-1.1.0.apk?action_type=download";
        assertTrue(tap(view, apk));
        Intent down;
        // If the queue runs out before a type-2 start appears, down becomes null and the loop
        // throws.
        do down = shadowOf(app).getNextStartedService(); while (down.getIntExtra("type", -1) != 2); // past the first resume's start
        assertEquals(YYService.class.getName(), down.getComponent().getClassName());
        assertEquals(2, down.getIntExtra("type", -1));
        // The DownloadTask carries the full tapped URL, query string included.
        assertEquals(apk, ((DownloadTask) down.getSerializableExtra("down")).getUrl());
        Robolectric.buildService(YYService.class, down).create().startCommand(0, 1);
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is 64 * 1024 = 65536 bytes, the size of the APK the test server serves.
        assertEquals(64 * 1024, new File(app.getExternalFilesDir("Download"), "getjob-1.1.0.apk").length());

        // A back_app link is taken over and finishes WebActivity.
        assertTrue(tap(view, server + "/client_data/app/about/?action_type=back_app"));
        assertTrue(web.isFinishing());
    }
}
