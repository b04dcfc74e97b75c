/*
 * Starts every activity the app's manifest declares, one after another under Robolectric, with a
 * signed-in user on the test server. Screens that need an input get it as the "param" extra. Any
 * throwable is caught and recorded, so one broken screen does not hide the others. The single
 * assertion at the end lists every screen that failed.
 */
package com.torvirio.getjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.model.data.ItemInfo;
import com.app.model.data.NavigationBase;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityInTheManifestStarts() throws Exception {
        // GET_ACTIVITIES is what fills info.activities. Without that flag the array is null and
        // the loop below throws before any screen starts.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.torvirio.getjob", PackageManager.GET_ACTIVITIES);
        TestServer.signIn("13900000100");
        // Keys are fully qualified class names so that they match ActivityInfo.name in the loop;
        // screens without an entry start with no extra.
        Map<String, NavigationBase> params = new HashMap<String, NavigationBase>();
        params.put(JobListActivity.class.getName(), new SearchB());
        params.put(SearchResultActivity.class.getName(), new SearchB());
        // One form with id "1" is shared by two screens; each Intent carries the extra as its own
        // copy, so sharing it is harmless here.
        BaseForm form = new BaseForm();
        form.id = "1";
        params.put(SystemMessageActivity.class.getName(), form);
        params.put(PlaceInterviewActivity.class.getName(), form);
        params.put(WeeklyPayActivity.class.getName(), new ItemInfo("提现", "", 10));
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo a : info.activities) {
            try {
                // A name that does not load throws ClassNotFoundException, and a class that is not
                // an Activity fails later in buildActivity; both end in the catch and are recorded
                // for that screen.
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(a.name);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
                if (params.containsKey(a.name)) intent.putExtra("param", params.get(a.name));
                // setup() takes the activity through create, start and resume, so it covers both
                // the layout and the first data requests.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
                TestServer.await(() -> true);
                // Each screen is torn down before the next starts, so no two live activities
                // overlap in the loop.
                controller.pause().stop().destroy();
            } catch (Throwable t) {
                java.io.StringWriter w = new java.io.StringWriter();
                t.printStackTrace(new java.io.PrintWriter(w));
                // Keeps the first 1500 characters of the trace: a 4000-character trace is cut to
                // 1500, and a 900-character one stays whole.
                failed.add(a.name + ": " + w.toString().substring(0, Math.min(1500, w.toString().length())));
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
