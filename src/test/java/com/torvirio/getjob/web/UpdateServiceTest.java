/*
 * Checks the update flow that runs through YYService. The about screen's update button queues a
 * service start with type 3, the check. The test runs that start itself, reads and answers the
 * offer dialog, then runs the type-2 start, the download, and checks the install intent and the
 * saved bytes. A version equal to the server's is not offered, and the first resume queues a
 * type-1 start. Robolectric only records service starts, so every test builds and drives the
 * service itself.
 */
package com.torvirio.getjob.web;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dialog.ConfirmDialog;
import com.app.product.CoreActivity;
import com.torvirio.getjob.R;
import com.torvirio.getjob.TestServer;
import com.torvirio.getjob.activity.AboutMeActivity;
import com.torvirio.getjob.service.YYService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the update check and download through the background service, and the service's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Set once for the class from the address TestServer.start() returns.
     */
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

    /** The next service start of this type (other starts, such as the first resume's, are passed over). */
    private Intent started(int type) throws Exception {
        // Drains queued service starts into seen and waits until the newest one has the wanted
        // "type" extra; earlier intents are passed over. For example, with a type-1 start and then
        // a type-3 start queued, asking for 3 keeps the type-3 one. A missing extra reads as -1,
        // which matches none of the types used.
        List<Intent> seen = new ArrayList<Intent>();
        TestServer.await(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null) seen.add(i);
            return !seen.isEmpty() && seen.get(seen.size() - 1).getIntExtra("type", -1) == type;
        });
        Intent intent = seen.get(seen.size() - 1);
        assertEquals(YYService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Walks the views depth-first and adds each TextView before its children, so the list follows
     * layout order: title, message, then the two buttons.
     */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        about.findViewById(R.id.txt_about_me_update).performClick();
        Intent check = started(3);
        // The check started from the button carries "isshow" set to true.
        assertTrue(check.getBooleanExtra("isshow", false));
        Robolectric.buildService(YYService.class, check).create().startCommand(0, 1);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        List<TextView> views = texts(offer.getWindow().getDecorView(), new ArrayList<TextView>());
        List<String> shown = new ArrayList<String>();
        for (TextView t : views) shown.add(t.getText().toString());
        assertEquals(Arrays.asList("提示", "修复已知问题，优化求职体验", "取消", "更新"), shown);
        // Index 3 is the fourth text in layout order, the update button in the list checked above.
        views.get(3).performClick();
        assertFalse(offer.isShowing());

        Intent down = started(2);
        // A separate service instance handles the download, with startId 2.
        Robolectric.buildService(YYService.class, down).create().startCommand(0, 2);
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through a content URI whose authority is the
        // package name plus ".fileprovider"; the APK is not exposed as a plain file path.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/download/getjob-1.1.0.apk", install.getDataString());
        // The saved file must match, byte for byte, what the server serves at the same name.
        try (InputStream in = new URL(server + "/static/getjob-1.1.0.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(app.getExternalFilesDir("Download"), "getjob-1.1.0.apk").toPath()));
        }
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        // Makes the installed version name equal to the one the server offers, so the check finds
        // nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        about.findViewById(R.id.txt_about_me_update).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null && "已是最新版本".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText()));
        // Drains every queued service start and checks that none of them is a type-3 check.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) assertNotEquals(3, i.getIntExtra("type", -1));
    }

    @Test
    public void firstResumeStartsTheService() throws Exception {
        // Marks the app as coming from the background, so the resume in setup counts as the first
        // resume.
        CoreActivity.isAppBackground = true;
        Robolectric.buildActivity(AboutMeActivity.class).setup();
        Intent intent = started(1);
        // The default passed is true, so the assertion holds only if the "back" extra is present
        // and false.
        assertFalse(intent.getBooleanExtra("back", true));
        YYService service = Robolectric.buildService(YYService.class, intent).create().get();
        // START_STICKY asks the system to restart the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
    }
}
