/*
 * Robolectric tests that drive the main screen's message and punch-clock tabs, the reminder
 * screen, the marquee and wheel widgets, and push delivery against a test server started once for
 * the class. Most tests sign in with signInComplete, build MainActivity through tab (which keeps
 * the controller in mainScreen for later lifecycle steps) and move to the next screen through
 * follow, which consumes the started intent. Server replies arrive asynchronously, so results are
 * polled with TestServer.await, and main-looper work is run explicitly with idle or idleFor. Each
 * test signs in with its own phone number.
 */
package com.torvirio.getjob;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.model.UserManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserNotifieP;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.UserP;
import com.app.msg.MessageCenter;
import com.app.navigation.AppNavigator;
import com.app.product.CoreActivity;
import com.app.util.PrefsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.activity.SetReminderActivity;
import com.torvirio.getjob.activity.SystemMessageActivity;
import com.torvirio.getjob.controller.account.UserServiceImpl;
import com.torvirio.getjob.fragment.NewsFragment;
import com.torvirio.getjob.service.YYService;
import com.torvirio.getjob.widget.MarqueeView;
import com.torvirio.getjob.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsPunchPushTest {
    /**
     * The Application of the running test; Robolectric builds a new one per test, so granted
     * permissions, started services and popups do not carry over.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test, so every test in the class shares the same server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Stands in for the platform geocoder, which needs a network service: the address names the fix. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Returning true tells code that checks Geocoder.isPresent that geocoding is available.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Locale.ROOT keeps the decimal point a dot whatever the default locale, so 39.909,
            // 116.397 always becomes the exact text the location test waits for.
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, String.format(Locale.ROOT, "北纬%.3f 东经%.3f", latitude, longitude));
            // Always exactly one result, whatever max is.
            return Collections.singletonList(a);
        }
    }

    /** Signs in and fills the profile, so the login gates let the user through. */
    private static void signInComplete(String phone) throws Exception {
        // Sign-in alone leaves the profile incomplete; the two calls below fill it in on the
        // server and then reload it, so gates that test isInfoComplete let the user through.
        TestServer.signIn(phone);
        AtomicReference<Object> done = new AtomicReference<Object>();
        UserServiceImpl.getInstance().saveUserDetail("张三", "1", "3", "", "", new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                done.set(p);
            }
        });
        TestServer.await(() -> done.get() != null);
        // Cleared between the calls so the second await waits for the profile reply and does not
        // pass at once on the first call's result.
        done.set(null);
        UserServiceImpl.getInstance().getUserProfile(new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP p) {
                done.set(p);
            }
        });
        TestServer.await(() -> done.get() != null);
        assertTrue(UserManager.getInstance().isInfoComplete());
    }

    /**
     * Set by tab; tests use it to pause, resume or destroy the same MainActivity they are
     * checking.
     */
    private ActivityController<MainActivity> mainScreen;

    private MainActivity tab(int tabId) {
        // setup takes the activity through create, start, resume and visible before the tab is
        // clicked.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(tabId).performClick();
        // The tab switch posts work to the main looper; idling runs it so the fragment's views
        // exist before the test reads them.
        idle();
        return main;
    }

    private static void idle() {
        // Runs every task already due on the main looper; delayed tasks still wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each launch can be followed
        // only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The target is built from the captured intent, so its extras reach the new screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void messageTabShowsUnreadCountsLatestTitlesAndDates() throws Exception {
        signInComplete("13900001101");
        MainActivity main = tab(R.id.tv_message);
        // The system row shows the latest title only once the server reply is in, so the asserts
        // below run on loaded data.
        TestServer.await(() -> "安全提示".equals(text(main, R.id.txt_news_system_content)));
        assertEquals("2", text(main, R.id.tv_news_unread_count));
        // The date is today's in MM-dd form under the default locale.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), text(main, R.id.txt_news_system_time));
        assertEquals("暂无消息", text(main, R.id.txt_news_enroll_content));
        // A row with no unread messages hides its badge instead of showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.tv_news_enroll_count).getVisibility());
    }

    @Test
    public void unreadBadgeStopsAt99Plus() {
        MainActivity main = tab(R.id.tv_message);
        NewsFragment news = null;
        // Scans the attached fragments; if no NewsFragment is found, news stays null and the call
        // below throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewsFragment) news = (NewsFragment) f;
        UserNotifieP p = new com.google.gson.Gson().fromJson("{\"data\":{\"system\":{\"unread\":100},"
                + "\"enroll\":{\"unread\":99},\"transaction\":{\"unread\":0}}}", UserNotifieP.class);
        // Feeds counts directly, without the server: 100 shows as 99+, 99 is shown as is, and 0
        // hides the badge.
        news.showUserNotifies(p);
        assertEquals("99+", text(main, R.id.tv_news_unread_count));
        assertEquals("99", text(main, R.id.tv_news_enroll_count));
        assertEquals(View.GONE, main.findViewById(R.id.tv_news_wall_count).getVisibility());
    }

    @Test
    public void rowsOpenSystemEnrolmentAndWalletMessages() throws Exception {
        signInComplete("13900001102");
        MainActivity main = tab(R.id.tv_message);
        // Two unread system messages have arrived once the badge reads 2.
        TestServer.await(() -> "2".equals(text(main, R.id.tv_news_unread_count)));
        main.findViewById(R.id.layout_news_system).performClick();
        SystemMessageActivity system = follow(main, SystemMessageActivity.class);
        // The system row opens the list with form id 1; the wallet row below uses id 3.
        assertEquals("1", ((BaseForm) system.getIntent().getSerializableExtra("param")).id);
        ListView list = ((PullToRefreshListView) system.findViewById(R.id.listView_system)).getRefreshableView();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The wrapped ListView's adapter counts header and footer views too, so two messages give
        // 2 plus those.
        assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());

        // Back on the tab the read messages no longer count.
        mainScreen.pause().resume();
        TestServer.await(() -> main.findViewById(R.id.tv_news_unread_count).getVisibility() == View.GONE);

        main.findViewById(R.id.layout_news_enrol).performClick();
        SystemMessageActivity enrol = follow(main, SystemMessageActivity.class);
        // An empty category shows its placeholder view instead of a list.
        TestServer.await(() -> enrol.findViewById(R.id.txt_system_not_message).getVisibility() == View.VISIBLE);
        assertEquals("您还没有报名消息哦～", text(enrol, R.id.txt_system_not_message));
        main.findViewById(R.id.layout_news_walle).performClick();
        SystemMessageActivity wallet = follow(main, SystemMessageActivity.class);
        assertEquals("3", ((BaseForm) wallet.getIntent().getSerializableExtra("param")).id);
        TestServer.await(() -> wallet.findViewById(R.id.txt_system_not_message).getVisibility() == View.VISIBLE);
        assertEquals("您还没有钱包消息哦～", text(wallet, R.id.txt_system_not_message));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void clockTicksAndTheTabLocatesOnceLocationIsAllowed() throws Exception {
        // The app keeps one locator for its life; each test has a new Application, so it starts afresh.
        java.lang.reflect.Field locator = AppNavigator.class.getDeclaredField("locationManager");
        locator.setAccessible(true);
        locator.set(AppNavigator.getInstance(), null);
        // The hour is read before and after the screen is built because it can roll over in
        // between; the ones digit may match either, e.g. 14 gives 4.
        int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        MainActivity main = tab(R.id.tv_punch_clock);
        int after = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String ones = text(main, R.id.txt_punch_time_hour_2);
        assertTrue(ones.equals(String.valueOf(before % 10)) || ones.equals(String.valueOf(after % 10)));
        ((TextView) main.findViewById(R.id.txt_punch_time_hour_1)).setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals("x", text(main, R.id.txt_punch_time_hour_1));

        // No permission: the failure text and the refresh link, which asks for it.
        assertEquals("定位失败...", text(main, R.id.txt_punch_dress));
        main.findViewById(R.id.txt_punch_dress_afresh).performClick();
        // The refresh link asks for permission with request code 200, which the results below must
        // reuse.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Denied: nothing is looked up.
        main.onRequestPermissionsResult(200, asked, new int[]{-1, -1});
        assertEquals("定位失败...", text(main, R.id.txt_punch_dress));
        // Allowed while location is off: the lookup fails and says so; refresh tries again.
        shadowOf(app).grantPermissions(asked);
        ShadowLocationManager location = shadowOf((android.location.LocationManager) app.getSystemService(Activity.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        main.onRequestPermissionsResult(200, asked, new int[]{0, 0});
        // The locating text is set at once; the failure only shows after the looper has run.
        assertEquals("定位中...", text(main, R.id.txt_punch_dress));
        idle();
        assertEquals("定位失败...", text(main, R.id.txt_punch_dress));
        location.setLocationEnabled(true);
        location.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.txt_punch_dress_afresh).performClick();
        assertEquals("定位中...", text(main, R.id.txt_punch_dress));

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.909);
        fix.setLongitude(116.397);
        // Setting the time and elapsed realtime to now gives the fix a current timestamp.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.simulateLocation(fix);
        // The address line comes from PlaceGeocoder, so it names the fix's own coordinates.
        TestServer.await(() -> text(main, R.id.txt_punch_dress).equals("北纬39.909 东经116.397"));
        assertEquals(39.909, UserManager.getInstance().location.latitude, 1e-6);

        // Once the screen is gone its clock stops.
        TextView tens = main.findViewById(R.id.txt_punch_time_hour_1);
        mainScreen.pause().stop().destroy();
        tens.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Still x after five seconds: no tick updated the clock after destroy.
        assertEquals("x", tens.getText().toString());
    }

    @Test
    public void clockInAndOutAskForLoginThenAreNotOpenYet() throws Exception {
        // An empty token leaves the user logged out, so the first tap goes to the login screen.
        UserManager.getInstance().setToken("");
        MainActivity main = tab(R.id.tv_punch_clock);
        main.findViewById(R.id.txt_punch_clock_start_work).performClick();
        follow(main, PassLogonActivity.class);

        signInComplete("13900001103");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        for (int id : new int[]{R.id.txt_punch_clock_start_work, R.id.txt_punch_clock_off_work, R.id.layout_punch_dress_record}) {
            // Cleared each time, so the latest toast comes from this tap.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** The marquee's current line as drawn, or null when it draws none. */
    private static ShadowCanvas.TextHistoryEvent drawn(MarqueeView marquee) {
        // A canvas without a bitmap is enough; the shadow records every drawText call.
        Canvas canvas = new Canvas();
        marquee.draw(canvas);
        // Only the first drawn text is returned; no text drawn gives null.
        return shadowOf(canvas).getTextHistoryCount() == 0 ? null : shadowOf(canvas).getDrawnTextEvent(0);
    }

    @Test
    public void punchClockMarqueeShowsOneTextOrScrollsTheList() {
        MainActivity main = tab(R.id.tv_punch_clock);
        MarqueeView marquee = main.findViewById(R.id.marqueeView_punch_clock);
        marquee.setTextArray(new String[]{"只有一条"});
        idle();
        assertEquals("只有一条", drawn(marquee).text);
        // A positive y puts the baseline below the top edge, inside the view.
        assertTrue(drawn(marquee).y > 0);

        // A new list replaces the old one; tapped before a pass ends and resumed, it goes on.
        marquee.setTextArray(new String[]{"甲", "乙"});
        // The second setTextArray replaces the first, so only 一, 二 and 三 remain.
        marquee.setTextArray(new String[]{"一", "二", "三"});
        int[] tapped = {-1};
        marquee.setOnItemClickListener(position -> tapped[0] = position);
        // An up event at (10, 10) reports the item on show, here position 0.
        marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, tapped[0]);
        marquee.resumeAnimation();
        // After 1800 ms the marquee has moved on to the second item and its animator is paused
        // between items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals("二", drawn(marquee).text);
        ValueAnimator scroll = ReflectionHelpers.getField(marquee, "animator");
        assertTrue(scroll.isPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A further second lets the animator run again.
        assertFalse(scroll.isPaused());

        // One made in code takes texts too.
        MarqueeView made = new MarqueeView(app);
        made.setTextArray(new String[]{"甲", "乙"});
        assertEquals("甲", drawn(made).text);
    }

    /** Taps the row two below (or above) the middle of the wheel and waits for it to settle there. */
    private static int turn(WheelView wheel) {
        // The wheel shows five rows of height/5, so the middle row is the selected one.
        int from = wheel.getSeletedIndex();
        float row = wheel.getHeight() / 5f;
        // Taps two rows from the middle, down when near the top, otherwise up; e.g. height 500
        // gives rows of 100, so from index 0 the tap is at y 450 and the wheel should end on 2,
        // and from 5 at y 50, ending on 3.
        float y = wheel.getHeight() / 2f + (from < 2 ? 2 : -2) * row;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // The wheel scrolls as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ((View) wheel.getParent()).draw(frame);
        }
        assertEquals(from + (from < 2 ? 2 : -2), wheel.getSeletedIndex());
        return wheel.getSeletedIndex();
    }

    /** Opens the picker on a time row, turns both wheels and confirms; gives the time now chosen. */
    private String pick(SetReminderActivity screen, int row) {
        screen.findViewById(row).performClick();
        // The picker is the newest popup the app has shown; it has to be read before idling.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        idle();
        View content = popup.getContentView();
        int hour = turn((WheelView) content.findViewById(R.id.wheelview_popu_reminder_hour));
        int minute = turn((WheelView) content.findViewById(R.id.wheelview_popu_reminder_minute));
        content.findViewById(R.id.txt_popu_reminder_true).performClick();
        // Unpadded hour:minute text, e.g. 2:2; the test compares it with the alarm extras joined
        // the same way.
        return hour + ":" + minute;
    }

    @Test
    public void reminderTimesAreSavedPerShiftAndShownAgain() throws Exception {
        signInComplete("13900001104");
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.android.deskclock";
        clock.activityInfo.name = "SetAlarm";
        // Registers an activity for ACTION_SET_ALARM so the alarm intent resolves and the app's
        // alarm launch is recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SET_ALARM), clock);
        MainActivity main = tab(R.id.tv_punch_clock);
        main.findViewById(R.id.txt_punch_clock_remind).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<SetReminderActivity> first = Robolectric.buildActivity(SetReminderActivity.class, open).setup();
        SetReminderActivity screen = first.get();

        String dayUp = pick(screen, R.id.view_set_reminder_up);
        assertEquals(dayUp, text(screen, R.id.txt_set_reminder_up_time));
        Intent alarm = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        // The alarm label names the day shift and the clock-in direction.
        assertEquals("白班上班打卡", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        assertEquals(dayUp, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) + ":" + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        screen.findViewById(R.id.view_set_reminder_night).performClick();
        // Switching to the night shift clears the day-shift times from the rows.
        assertEquals("请选择时间", text(screen, R.id.txt_set_reminder_up_time));
        String nightOff = pick(screen, R.id.view_set_reminder_off);
        assertEquals("夜班下班打卡", shadowOf(screen).getNextStartedActivity().getStringExtra(AlarmClock.EXTRA_MESSAGE));
        // The saved times are checked only after the screen is destroyed.
        first.pause().stop().destroy();
        assertTrue(PrefsHelper.getInstance().getString("PunchTime").contains(nightOff));

        // A new screen from the same intent reloads the saved times: day clock-in is shown, night
        // clock-out only after switching to the night shift.
        SetReminderActivity again = Robolectric.buildActivity(SetReminderActivity.class, open).setup().get();
        assertEquals(dayUp, text(again, R.id.txt_set_reminder_up_time));
        assertEquals("请选择时间", text(again, R.id.txt_set_reminder_off_time));
        again.findViewById(R.id.view_set_reminder_night).performClick();
        assertEquals(nightOff, text(again, R.id.txt_set_reminder_off_time));
    }

    private Intent nextService() {
        // Consumes the next started service and fails unless it is YYService.
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        assertEquals(YYService.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void push(String json) {
        // Hands raw bytes to MessageCenter as a push payload, then runs whatever handling it
        // posted.
        MessageCenter.getInstance().deliver(json.getBytes());
        idle();
    }

    private void inBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // IMPORTANCE_CACHED makes the process look backgrounded, IMPORTANCE_FOREGROUND makes it
        // look in front; the list holds just this one process.
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushesReachTheAppThroughTheMessageService() throws Exception {
        TestServer.signIn("13900001105");
        inBackground(false);
        // Read before the launch because the lambda below needs a final value; only if the app
        // counted as backgrounded does the launch start the service, and the await waits for it.
        boolean starting = CoreActivity.isAppBackground;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestServer.await(() -> !starting || shadowOf(app).peekNextStartedService() != null);
        while (shadowOf(app).getNextStartedService() != null) ;

        // Leaving the app and coming back start the message service with back=true, then back=false.
        inBackground(true);
        controller.pause().stop();
        Intent leave = nextService();
        assertTrue(leave.getBooleanExtra("back", false));
        // Runs the service with the captured intent so it handles the back=true command; start ids
        // 1 and 2 keep the two commands apart.
        Robolectric.buildService(YYService.class, leave).create().startCommand(0, 1);
        idle();
        inBackground(false);
        // Coming back with the process in the foreground makes the app start the service again,
        // this time with back=false.
        controller.restart().start().resume();
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent back = nextService();
        assertFalse(back.getBooleanExtra("back", true));
        Robolectric.buildService(YYService.class, back).create().startCommand(0, 2);
        idle();
        // With no page recorded (a process the service started), the navigator still starts the service.
        UserManager.getInstance().setCurrentActivity(null);
        AppControllerProvider.getInstance().startBackService(true);
        assertTrue(nextService().getBooleanExtra("back", false));
        // Restored so later pushes that open screens find the current activity.
        UserManager.getInstance().setCurrentActivity(main);

        // The service registered the push handler with MessageCenter.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // A notification push, even with the logout link, leaves the user logged in.
        push("{\"push_type\":\"notification\",\"client_url\":\"app://users/logout\",\"title\":\"t\"}");
        // A transmission push for a position detail opens no screen.
        push("{\"push_type\":\"transmission\",\"client_url\":\"app://positions/detail?id=1\",\"title\":\"t\"}");
        assertTrue(UserManager.getInstance().isLogin());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A transmission push with the logout link logs the user out, clears the token and opens
        // the login screen.
        push("{\"push_type\":\"transmission\",\"client_url\":\"app://users/logout\"}");
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().token);
        assertEquals(PassLogonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
