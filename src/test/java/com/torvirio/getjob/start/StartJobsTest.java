/*
 * Walks the app's start path under Robolectric. It covers the launcher's permission request and
 * its hand-off to the main screen, which fills from the test server. It then covers the ad shown
 * on later launches and its timer, the main screen's tab fragments, and exiting with two presses
 * of back. Screens are chained through two helpers: launch() builds the launcher from the
 * manifest's launcher intent and runs the main looper, and next() takes the activity intent the
 * previous screen started, checks its target and builds that activity. These tests share static
 * state in one JVM, such as CoreActivity.isAppBackground and granted permissions, so a test sets
 * what it depends on first.
 */
package com.torvirio.getjob.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.product.CoreActivity;
import com.torvirio.getjob.R;
import com.torvirio.getjob.TestServer;
import com.torvirio.getjob.activity.LauncherActivity;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.activity.WebActivity;
import com.torvirio.getjob.dialog.ActivityDialog;
import com.torvirio.getjob.fragment.JobFindFragment;
import com.torvirio.getjob.fragment.MeFragment;
import com.torvirio.getjob.fragment.NewsFragment;
import com.torvirio.getjob.fragment.PunchClockFragment;
import com.torvirio.getjob.fragment.WeeklyWagesFragment;
import com.torvirio.getjob.service.YYService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the start from the launcher, the main screen's tabs and back; issue 4's framework rules on that path. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The order matters: the first test compares the requested array with assertArrayEquals, which
     * compares element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The launcher from the manifest's MAIN/LAUNCHER intent. */
    private ActivityController<LauncherActivity> launch() throws Exception {
        // Resolving the launcher through the package manager makes the test depend on the
        // manifest's MAIN/LAUNCHER entry. If no activity resolves, resolveActivity gives null and
        // the next line throws.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        // Runs the work the launcher posted to the main thread during setup, so checks made after
        // launch() see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue; if nothing was
        // started it gives null, and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherAsksPermissionsThenOpensMainWithTheServersHome() throws Exception {
        CoreActivity.isAppBackground = true; // a cold start (other tests in this JVM leave it false)
        LauncherActivity launcher = launch().get();
        // The launcher asks for both permissions, in this order, as soon as it starts.
        assertArrayEquals(PERMISSIONS, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing else is started while the answer is pending: the launcher waits for the result
        // before moving on.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Request code 200 with both grant results 0, which is PackageManager.PERMISSION_GRANTED,
        // so the launcher finishes and starts the main screen.
        launcher.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, 0});
        assertTrue(launcher.isFinishing());
        // requestAllPermissions asks only for what a user can grant: the (runtime) permissions the manifest declares.
        launcher.requestAllPermissions();
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // Only a subset is checked, so the order of asked permissions and any declared permission
        // that is not asked do not matter.
        assertTrue(Arrays.toString(asked), Arrays.asList(declared).containsAll(Arrays.asList(asked)));
        // The first resume started the declared background service; it runs.
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // A non-null resolveService shows that the started service is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(service, 0));
        // Robolectric only records service starts, so the service is created and given one start
        // command with startId 1 by hand.
        Robolectric.buildService(YYService.class, service).create().startCommand(0, 1);

        MainActivity main = next(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.rv_room_list);
        AdapterView<?> buttons = main.findViewById(R.id.noScrollGrid_main);
        AdapterView<?> recommends = main.findViewById(R.id.HorizontalListView_recommend);
        View banner = main.findViewById(R.id.image_find_job_red);
        // All four parts fill from the test server's home data at different times, so the test
        // waits for all of them before reading any one.
        TestServer.await(() -> feed.getAdapter().getItemCount() == 20 && buttons.getAdapter() != null
                && recommends.getAdapter() != null && banner.getVisibility() == View.VISIBLE);
        // The view holder is read only after the wait, once the feed holds its 20 items, so
        // position 0 is laid out.
        TextView first = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_item_search_name);
        assertEquals("华越电子普工", first.getText().toString());
        assertEquals(5, buttons.getAdapter().getCount());
        assertEquals(3, recommends.getAdapter().getCount());
        // No token: no promotion dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActivityDialog);

        // The login gate: a logged-out user tapping a position is sent to the login screen.
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PassLogonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPathFromTheSecondLaunch() throws Exception {
        // Granting up front lets every launch in this test skip the permission request and move on
        // by itself.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The first launch goes straight to the main screen; the later ones show the ad.
        assertTrue(launch().get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This is the second launch in the test, the one that shows the ad.
        ActivityController<LauncherActivity> controller = launch();
        View ad = controller.get().findViewById(R.id.view_launcher_open);
        TestServer.await(() -> ad.getVisibility() == View.VISIBLE);
        // While the ad is on screen the launcher starts nothing by itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tapping the ad: the router opens its /client_data/ page in WebActivity, which receives it as its parameter.
        controller.get().findViewById(R.id.image_launcher_open).performClick();
        WebActivity web = next(WebActivity.class);
        // The WebView is the first child of the widget_web group.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.widget_web)).getChildAt(0);
        String url = String.valueOf(shadowOf(page).getLastLoadedUrl());
        // TestServer.start() is called for the base address the pages are served from.
        assertTrue(url, url.startsWith(TestServer.start() + "/client_data/app/share/"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_top_right).getVisibility());
        // Back from the ad's page, the launcher moves on to the main screen.
        controller.pause().stop().restart().start().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Untouched, the six-second timer moves on; "go" skips at once.
        LauncherActivity waiting = launch().get();
        // After 5 seconds nothing has been started; the next second reaches 6 seconds, and then
        // the launcher finishes and starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waiting.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LauncherActivity skipped = launch().get();
        skipped.findViewById(R.id.txt_launcher_go).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAreCreatedOnFirstVisitThenHiddenAndShown() throws Exception {
        // Signing in gives the token that makes the promotion dialog show.
        TestServer.signIn("13900000601");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With a token the promotion dialog shows.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The fifth tap goes back to the home tab, whose fragment already exists, and the sixth
        // revisits the message tab. Together they check that revisiting creates nothing new.
        int[] tabs = {R.id.tv_weekly, R.id.tv_punch_clock, R.id.tv_message, R.id.tv_person, R.id.tv_find_job, R.id.tv_message};
        Class<?>[] shown = {WeeklyWagesFragment.class, PunchClockFragment.class, NewsFragment.class, MeFragment.class, JobFindFragment.class, NewsFragment.class};
        List<Fragment> all = null;
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
            // The home fragment exists from the start, so the first new tab makes 2 fragments and
            // the fourth makes 5.
            if (i < 4) assertEquals(i + 2, fragments.size()); // created on the first visit
            else assertEquals(all, fragments); // the same ones shown again
            // The list after the fourth tab is kept and compared with the lists seen on the
            // revisits: the same instances in the same order.
            if (i == 3) all = new ArrayList<Fragment>(fragments);
            // Exactly the fragment of the tapped tab is visible; every other one is hidden.
            for (Fragment f : fragments) assertEquals(f.getClass() == shown[i], !f.isHidden());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Recreated, the five fragments the manager restores are the ones shown: home first, then the tapped tab's.
        MainActivity again = controller.recreate().get();
        // A value of 0 means no tap, so the first pass checks the state straight after the
        // activity is recreated.
        for (int tab : new int[]{0, R.id.tv_person}) {
            if (tab != 0) again.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> fragments = again.getSupportFragmentManager().getFragments();
            assertEquals(5, fragments.size());
            for (Fragment f : fragments) assertEquals(f.getClass() == (tab == 0 ? JobFindFragment.class : MeFragment.class), !f.isHidden());
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses are sent without moving the clock. The first only shows the hint toast, and
        // the second, which comes at once, finishes the activity.
        main.dispatchKeyEvent(back);
        assertTrue(ShadowToast.showedCustomToast("再按一次退出", R.id.txt_toast_message));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
