/*
 * Drives one Robolectric run end to end. The launch intent starts a loop that builds each activity
 * the app starts, in turn, and answers each permission intent on the activity that asked. After
 * that, the service the app recorded is built and started. The run then waits on the home views,
 * walks the view tree for visible text and renders the decor view to a PNG. All of this shares the
 * application's shadow, which records started activities and services, so each step depends on the
 * main looper having been idled in the step before.
 */
package com.torvirio.getjob;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, doing the host's part: the stubs/ API server on a loopback port, the launcher
 * from the manifest's MAIN/LAUNCHER intent, the user allowing the permissions asked, the activities and the service
 * the app starts, until the home tab has loaded; then prints the texts on screen and writes target/start-app.png.
 * Not a test (surefire's default includes skip it):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    /**
     * The Robolectric application for this run; its shadow records every activity and service the
     * app starts, which is how the loop and the service step find them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Before the app is created, so that its server setting names this server. */
    @BeforeClass
    public static void server() {
        System.out.println("API server: " + TestServer.start());
    }

    @Test
    public void start() throws Exception {
        // Resolved from the manifest's MAIN/LAUNCHER filter; a null intent would leave the loop
        // with no activity built.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass handles one started intent and then takes the next one the app recorded, so
        // activities launched from onCreate or onResume are followed in order; the loop ends when
        // nothing more was started.
        for (Intent next = launch; next != null; next = shadowOf(app).getNextStartedActivity()) {
            // A permission request is recorded as a started intent with this action; it is
            // answered on the activity that asked, which is already set because the first intent
            // is the launcher.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A fresh int array holds only zeros, and 0 is PERMISSION_GRANTED, so every
                // requested permission is reported as granted.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            } else {
                System.out.println("start " + next.getComponent().getClassName());
                // setup() runs create, start, post-create, resume and visible, so the activity is
                // on screen before the next intent is read.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Runs work posted to the main looper, so that starts made from posted tasks are
            // recorded before getNextStartedActivity is asked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first resume starts the background service, from a thread.
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("start " + service.getComponent().getClassName());
        // Robolectric does not run a started service by itself; this builds it, runs onCreate and
        // delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
        final Activity main = activity;
        // The home tab counts as loaded once the room list has items, both adapter views have
        // adapters and the red marker is visible; all of these depend on the stub server
        // answering.
        TestServer.await(() -> ((RecyclerView) main.findViewById(R.id.rv_room_list)).getAdapter().getItemCount() > 0
                && ((AdapterView<?>) main.findViewById(R.id.noScrollGrid_main)).getAdapter() != null
                && ((AdapterView<?>) main.findViewById(R.id.HorizontalListView_recommend)).getAdapter() != null
                && main.findViewById(R.id.image_find_job_red).getVisibility() == View.VISIBLE);
        View decor = main.getWindow().getDecorView();
        print(decor);
        // The bitmap gets real pixels only because the class runs in native graphics mode; the
        // configured 360x720dp screen at xhdpi (2x) makes the decor 720x1440 pixels.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // A relative path, resolved against the working directory the test runs in.
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk that prints every non-empty text in layout order; a hidden view returns
     * at once, and isShown is false for any child of a hidden ancestor, so nothing under it is
     * printed.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
