/*
 * Robolectric tests of the find-job tab, run against TestServer's stub server, whose seed data
 * fixes every expected count. They cover the MainActivity feed with paging, pull-to-refresh and
 * the login gate to detail, city choice from the list or by location, the home buttons,
 * recommended collections, sort and filter popups, the banner, and keyword search with history and
 * result paging. Each test acts on views the way a user would, follows the Intents the app starts,
 * and waits with TestServer.await whenever an answer comes from the server. Helpers fake finger
 * drags with real view animations, read toasts and popups, and make a signed-in member with a
 * complete profile so gates let taps through.
 */
package com.torvirio.getjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.data.TitleHolder;
import com.app.model.data.ViewState;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.PositionB;
import com.app.model.protocol.bean.SearchB;
import com.app.model.protocol.bean.UserP;
import com.app.navigation.AppNavigator;
import com.app.util.PrefsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.activity.JobDateActivity;
import com.torvirio.getjob.activity.JobListActivity;
import com.torvirio.getjob.activity.LocationActivity;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.activity.SearchActivity;
import com.torvirio.getjob.activity.SearchResultActivity;
import com.torvirio.getjob.activity.WebActivity;
import com.torvirio.getjob.adapter.JobSearchAdapter;
import com.torvirio.getjob.controller.account.UserServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1-H8 of the find-job tab (issue 8), run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The device's geocoding service: answers every fix with the city the test names. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so a test can set the answer without reaching the shadow instance Robolectric
         * creates for each Geocoder.
         */
        static String city;

        @Implementation
        protected static boolean isPresent() {
            // Reporting the service as present lets code that checks Geocoder.isPresent go on to
            // geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and the limit, and returns one address whose locality is the
            // chosen city.
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    // ---- helpers ----

    private static boolean busy() {
        // The app's progress dialog is taken as the sign that a request is running; only a dialog
        // that is showing counts.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The text of the latest toast; activities show theirs in a toast_msg view. */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Falls back to the plain toast text when the toast has no view or no txt_toast_message
        // inside it.
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.txt_toast_message);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within the given span and advances the clock by that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home counts as ready once the feed has rows and no progress dialog shows.
        TestServer.await(() -> feed(main).getItemCount() > 0 && !busy());
        return main;
    }

    private static JobSearchAdapter feed(MainActivity main) {
        // The feed's RecyclerView adapter, whose positions list mirrors the rows shown.
        return (JobSearchAdapter) ((RecyclerView) main.findViewById(R.id.rv_room_list)).getAdapter();
    }

    /** Drags the feed up a little at a time until the app starts loading (its dialog stops the user). */
    private static void scrollToEnd(MainActivity main) throws Exception {
        RecyclerView rv = main.findViewById(R.id.rv_room_list);
        int before = rv.getAdapter().getItemCount();
        int toasts = ShadowToast.shownToastCount();
        // Stops as soon as a dialog appears, the row count changes, or a toast such as the
        // no-more-data one is shown; 800 steps of 20 px bound the loop.
        for (int i = 0; i < 800 && !busy() && rv.getAdapter().getItemCount() == before
                && ShadowToast.shownToastCount() == toasts; i++) {
            rv.scrollBy(0, 20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the loop ended on a dialog, this waits for the load to finish.
        TestServer.await(() -> !busy());
    }

    /** A finger drag on the view from near its top (dy > 0) or bottom (dy < 0); the screen then draws frames. */
    private static void drag(View v, float dy) {
        // Real animations are on only during the drag; finally restores the default even if the
        // gesture throws.
        ShadowView.setUseRealViewAnimations(true);
        try {
            touch(v, dy);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    private static void touch(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the horizontal centre, 10 px inside the top edge for a downward drag or 10 px
        // above the bottom for an upward one.
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart spread dy evenly: dy 600 moves 60 px per step, and the up event at
        // 176 ms ends at y + dy.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
        View root = v.getRootView();
        // Draws the root 40 times, 25 ms apart (one second in all), into an off-screen bitmap the
        // size of the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Object frame = ReflectionHelpers.getField(root, "mAttachInfo");
        for (int i = 0; i < 40; i++) {
            idle(25);
            // Setting mDrawingTime to the current clock before each draw lets time-based drawing
            // move on between frames.
            ReflectionHelpers.setField(frame, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }
    }

    private static Intent next() {
        // The next Intent started through the application, consumed; null when none is pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The parameter of a page the app opened, after checking which page it is. */
    @SuppressWarnings("unchecked")
    private static <T> T opened(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page parameter travels as the Serializable "param" extra; the caller picks its type.
        return (T) intent.getSerializableExtra("param");
    }

    private static <A extends Activity> A start(Class<A> c, Intent intent) {
        // Verifies the Intent targets c before building the activity from that same Intent.
        opened(c, intent);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A signed-in user with a complete profile (name, sex, education), so the login gates let them through. */
    private static void member(String phone) throws Exception {
        // Waits for the detail save to answer, then reloads the profile with a callback that
        // ignores the result. The last wait is on UserManager reporting complete info, which the
        // gates check.
        TestServer.signIn(phone);
        AtomicReference<Object> answer = new AtomicReference<>();
        UserServiceImpl.getInstance().saveUserDetail("张三", "1", "3", "", "", new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                answer.set(result);
            }
        });
        TestServer.await(() -> answer.get() != null);
        UserServiceImpl.getInstance().getUserProfile(new DataCallback<UserP>());
        TestServer.await(() -> UserManager.getInstance().isInfoComplete());
    }

    /** Taps a list row (header rows counted) of the screen; the page it opens must be the position's detail. */
    private static void opensDetail(Activity a, ListView list, int position) {
        // The item is read before the tap so the opened detail can be matched against its id.
        PositionB p = (PositionB) list.getAdapter().getItem(position);
        // ListView children exist only for visible rows, so the child index is the position minus
        // the first visible one.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
        assertEquals(p.getId(), ((TitleHolder) opened(JobDateActivity.class, shadowOf(a).getNextStartedActivity())).getValue());
    }

    private static ListView rows(Activity a, int id) {
        // The pull-to-refresh widget wraps the ListView; this returns the inner list, whose
        // adapter includes header and footer rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView list) {
        // Removes header and footer rows from the adapter count; for example, 22 adapter rows with
        // one header and one footer give 20 jobs.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of a job row's tag labels. */
    private static List<String> tags(View row) {
        ViewGroup labels = row.findViewById(R.id.flowlayout_item_search_label);
        List<String> texts = new ArrayList<>();
        // Each child of the row's tag flow is a TextView holding one tag.
        for (int i = 0; i < labels.getChildCount(); i++) texts.add(((TextView) labels.getChildAt(i)).getText().toString());
        return texts;
    }

    private static View popup(MainActivity main) {
        // The last view added to the window manager is the topmost window; finding the sort list
        // in it proves it is the sort and filter popup.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View top = views.get(views.size() - 1);
        assertNotNull("no popup showing", top.findViewById(R.id.list_popu_sort));
        return top;
    }

    // ---- H1 ----

    @Test
    public void feedPagesBy20RefreshesStopsAtTheLastPageAndOpensDetailThroughTheGate() throws Exception {
        MainActivity main = home();
        JobSearchAdapter feed = feed(main);
        // The first page holds 20 jobs.
        assertEquals(20, feed.getItemCount());
        RecyclerView rv = main.findViewById(R.id.rv_room_list);
        TextView name = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_item_search_name);
        assertEquals("华越电子普工", name.getText().toString());

        // Logged out, a row tap hits the login gate instead of opening detail.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        opened(PassLogonActivity.class, next());

        // Scrolling to the end loads page two for 40 rows. A downward drag from the top then
        // refreshes back to one page of 20.
        scrollToEnd(main);
        assertEquals(40, feed.getItemCount());
        rv.scrollToPosition(0);
        drag(main.findViewById(R.id.swipe_refresh_layout), 600);
        TestServer.await(() -> !busy() && feed.getItemCount() == 20);

        // Two more scrolls reach 45: 40 after the first, then a last page of 5. A further scroll
        // only toasts that there is no more data.
        scrollToEnd(main);
        scrollToEnd(main);
        assertEquals(45, feed.getItemCount());
        scrollToEnd(main);
        assertEquals("没有更多数据了", toast());
        assertEquals(45, feed.getItemCount());

        // As a complete member, the same tap opens JobDateActivity with the first job's id as its
        // TitleHolder value.
        member("13900000801");
        rv.scrollToPosition(0);
        // A short idle lets the scroll settle, so the holder for position 0 is bound again.
        idle(10);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(feed.getPositions().get(0).getId(), ((TitleHolder) opened(JobDateActivity.class, next())).getValue());
    }

    // ---- H2 ----

    @Test
    @Config(shadows = CityGeocoder.class)
    public void cityChoiceFromTheListOrTheLocatedRowNarrowsTheFeed() throws Exception {
        // as in a fresh process: no location engine bound to an earlier test's application
        ReflectionHelpers.setField(AppNavigator.getInstance(), "locationManager", null);
        // Location permissions are granted so the app requests locations without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager service = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // with location off no fix comes back: the located row locates again instead of picking
        shadowOf(service).setLocationEnabled(false);
        // A LocationActivity opened with location off: its located row answers with the locating
        // toast, and the screen stays open.
        LocationActivity none = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle(10);
        none.findViewById(R.id.view_gps_city).performClick();
        assertEquals("定位中", toast());
        assertFalse(none.isFinishing());
        shadowOf(service).setLocationEnabled(true);
        // Any coordinates will do, since CityGeocoder ignores them and answers with
        // CityGeocoder.city.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        CityGeocoder.city = "苏州";
        MainActivity main = home();
        TextView label = main.findViewById(R.id.txt_find_job_location);
        // Delivering the location once home is up turns the location label to the geocoded city.
        shadowOf(service).simulateLocation(fix);
        TestServer.await(() -> label.getText().toString().equals("苏州"));

        // the located row: tapped before a fix it locates again; after the fix it picks that city
        label.performClick();
        // The label starts LocationActivity for a result. Robolectric doesn't hand that result
        // back by itself, so receiveResult passes it on later.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationActivity cities = start(LocationActivity.class, open);
        ListView list = cities.findViewById(R.id.list_location_city);
        // Waits for the city list to load its four rows.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        cities.findViewById(R.id.view_gps_city).performClick();
        assertEquals("定位中", toast());
        assertFalse(cities.isFinishing());
        shadowOf(service).simulateLocation(fix);
        TextView located = cities.findViewById(R.id.txt_location_city);
        TestServer.await(() -> located.getText().toString().equals("苏州"));
        cities.findViewById(R.id.view_gps_city).performClick();
        assertTrue(cities.isFinishing());
        // Passes back the result code the city screen set, with no data; the feed then reloads for
        // that city, 12 jobs in 苏州.
        shadowOf(main).receiveResult(open, shadowOf(cities).getResultCode(), null);
        TestServer.await(() -> !busy() && feed(main).getItemCount() == 12);
        for (PositionB p : feed(main).getPositions()) assertEquals("苏州", p.getCity_name());

        // a listed city
        label.performClick();
        open = shadowOf(main).getNextStartedActivityForResult().intent;
        cities = start(LocationActivity.class, open);
        ListView list2 = cities.findViewById(R.id.list_location_city);
        TestServer.await(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 4);
        assertEquals("昆山", ((TextView) list2.getChildAt(2).findViewById(R.id.txt_item_city)).getText().toString());
        // Row 2 is 昆山, as just asserted. Tapping it ends the screen with a result, and the feed
        // narrows to that city's 8 jobs.
        list2.performItemClick(list2.getChildAt(2), 2, 2);
        shadowOf(main).receiveResult(open, shadowOf(cities).getResultCode(), null);
        TestServer.await(() -> !busy() && feed(main).getItemCount() == 8);
        assertEquals("昆山", label.getText().toString());
        for (PositionB p : feed(main).getPositions()) assertEquals("昆山", p.getCity_name());
    }

    // ---- H3 ----

    @Test
    public void homeButtonsOpenTheirWebPageOrTheJobListWithTheirParameters() throws Exception {
        MainActivity main = home();
        AdapterView<?> grid = main.findViewById(R.id.noScrollGrid_main);
        // The grid of home buttons has 5 entries once its data loads.
        TestServer.await(() -> grid.getAdapter() != null && grid.getChildCount() == 5);
        assertEquals("新手指南", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_item_hear_name)).getText().toString());

        // The first button opens WebActivity. The ViewState title carries the page address, built
        // on the server base address that TestServer.start returns.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = next();
        ViewState page = opened(WebActivity.class, web);
        assertEquals(TestServer.start() + "/client_data/app/user/", page.getTitle());
        WebActivity shown = start(WebActivity.class, web);
        // The WebView is the first child of widget_web; it must have loaded the same address that
        // was passed in.
        assertEquals(page.getTitle(), shadowOf((android.webkit.WebView) ((ViewGroup) shown.findViewById(R.id.widget_web)).getChildAt(0)).getLastLoadedUrl());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent jobs = next();
        // The second button opens JobListActivity with its SearchB.parameters set to is_urgent.
        assertEquals("is_urgent", ((SearchB) opened(JobListActivity.class, jobs)).parameters);
        JobListActivity list = start(JobListActivity.class, jobs);
        ListView rows = rows(list, R.id.listview_job_list);
        TestServer.await(() -> count(rows) > 0 && !busy());
        assertEquals(11, count(rows)); // the seed's urgent positions
        // A row recycled for another job shows that job's tags.
        int h = rows.getHeaderViewsCount();
        // The row built for position h is passed as convertView for position h + 1, so a recycled
        // row must show only the new job's tags, not keep the old ones or add to them.
        View recycled = rows.getAdapter().getView(h + 1, rows.getAdapter().getView(h, null, rows), rows);
        assertEquals(Arrays.asList(((PositionB) rows.getAdapter().getItem(h + 1)).getTags()), tags(recycled));
    }

    // ---- H4 ----

    @Test
    public void recommendedCollectionOpensItsPositionsAndARowOpensDetail() throws Exception {
        MainActivity main = home();
        AdapterView<?> recommends = main.findViewById(R.id.HorizontalListView_recommend);
        // Three recommended collections show once loaded; the first carries recommends 1 to the
        // job list.
        TestServer.await(() -> recommends.getAdapter() != null && recommends.getChildCount() == 3);
        recommends.performItemClick(recommends.getChildAt(0), 0, 0);
        Intent intent = next();
        assertEquals("1", ((SearchB) opened(JobListActivity.class, intent)).recommends);
        JobListActivity list = start(JobListActivity.class, intent);
        // The list screen's title is the collection's name.
        assertEquals("高薪好岗", ((TextView) list.findViewById(R.id.txt_top_center)).getText().toString());
        ListView rows = rows(list, R.id.listview_job_list);
        TestServer.await(() -> count(rows) > 0 && !busy());
        assertEquals(15, count(rows)); // positions in collection 1

        member("13900000802");
        // After signing in, the first job row below the headers opens its detail.
        opensDetail(list, rows, rows.getHeaderViewsCount());
    }

    // ---- H5 ----

    @Test
    public void sortChoiceReachesTheServerAsSortTypeAndOrdersTheFeed() throws Exception {
        MainActivity main = home();
        TextView sortTab = main.findViewById(R.id.txt_intelligent_sorting);
        // The sort tab opens the popup with 5 choices and keeps its 智能排序 label until one is
        // picked.
        sortTab.performClick();
        View panel = popup(main);
        ListView sorts = panel.findViewById(R.id.list_popu_sort);
        assertEquals(View.VISIBLE, sorts.getVisibility());
        assertEquals(5, sorts.getAdapter().getCount());
        assertEquals("智能排序", sortTab.getText().toString());
        // Picking row 1 relabels the tab and reloads the feed in that order.
        sorts.performItemClick(sorts.getChildAt(1), 1, sorts.getAdapter().getItemId(1));
        assertEquals("工资最高", sortTab.getText().toString());
        TestServer.await(() -> !busy());
        List<PositionB> shown = feed(main).getPositions();
        assertEquals(20, shown.size());
        // Salaries come as strings and are parsed to compare; the first job has 8528, and each
        // next one is no higher.
        assertEquals("8528", shown.get(0).getMax_salary());
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(Integer.parseInt(shown.get(i - 1).getMax_salary()) >= Integer.parseInt(shown.get(i).getMax_salary()));
        }
        // The first row, bound before the sort, shows the tags of the job now first.
        idle(10);
        RecyclerView rv = main.findViewById(R.id.rv_room_list);
        assertEquals(Arrays.asList(shown.get(0).getTags()), tags(rv.findViewHolderForAdapterPosition(0).itemView));
    }

    // ---- H6 ----

    @Test
    public void filterTagsAreChosenAndResetAndDoneSearchesPositionsWithEveryChosenTag() throws Exception {
        MainActivity main = home();
        // The first job's id is kept to show that the unfiltered feed comes back at the end.
        String first = feed(main).getPositions().get(0).getId();
        TextView filterTab = main.findViewById(R.id.txt_screen);
        // Opening the filter panel selects the tab.
        filterTab.performClick();
        View panel = popup(main);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_popu_screen).getVisibility());
        assertTrue(filterTab.isSelected());
        // The mask behind the popup is visible after a 300 ms idle; maskLayout is read straight
        // from MainActivity.
        idle(300);
        assertEquals(View.VISIBLE, main.maskLayout.getVisibility());
        ViewGroup welfare = panel.findViewById(R.id.flow_popu_screen_welfare);
        ViewGroup characteristic = panel.findViewById(R.id.flow_popu_screen_characteristic);
        ViewGroup region = panel.findViewById(R.id.flow_popu_screen_region);
        // Tapping a tag selects it, and reset clears the selection.
        welfare.getChildAt(3).performClick();
        assertTrue(welfare.getChildAt(3).isSelected());
        panel.findViewById(R.id.txt_popu_screen_reset).performClick();
        assertFalse(welfare.getChildAt(3).isSelected());

        // Chooses the third welfare tag, the first characteristic tag and the first region, 松江. 完成
        // then closes the panel, deselects the tab, hides the mask and searches.
        welfare.getChildAt(2).performClick();
        characteristic.getChildAt(0).performClick();
        region.getChildAt(0).performClick();
        assertEquals("松江", ((TextView) region.getChildAt(0)).getText().toString());
        panel.findViewById(R.id.txt_popu_screen_over).performClick();
        assertFalse(filterTab.isSelected());
        assertEquals(View.GONE, main.maskLayout.getVisibility());
        // Waits for any count other than 20, because the filtered result is smaller; 2 jobs match
        // all the choices.
        TestServer.await(() -> feed(main).getItemCount() != 20 && !busy());
        List<PositionB> shown = feed(main).getPositions();
        assertEquals(2, shown.size()); // the seed's positions in 松江 with 有宿舍 and 工友推荐
        for (PositionB p : shown) {
            assertTrue(p.getArea().equals("松江") && Arrays.asList(p.getTags()).containsAll(Arrays.asList("有宿舍", "工友推荐")));
        }

        // Chosen tags stay until reset; with none chosen, 完成 searches without tags.
        filterTab.performClick();
        // The region chosen before is still selected when the panel reopens.
        assertTrue(((ViewGroup) popup(main).findViewById(R.id.flow_popu_screen_region)).getChildAt(0).isSelected());
        popup(main).findViewById(R.id.txt_popu_screen_reset).performClick();
        popup(main).findViewById(R.id.txt_popu_screen_over).performClick();
        // With every tag reset, 完成 brings back the full first page, led by the same job as before.
        TestServer.await(() -> feed(main).getItemCount() == 20 && !busy());
        assertEquals(first, feed(main).getPositions().get(0).getId());
    }

    // ---- H7 ----

    @Test
    public void bannerOpensItsUriThroughTheRouterAfterTheGate() throws Exception {
        MainActivity main = home();
        View banner = main.findViewById(R.id.image_find_job_red);
        // The banner becomes visible once its data has loaded.
        TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
        // Logged out, the banner tap hits the login gate.
        banner.performClick();
        opened(PassLogonActivity.class, next());

        // As a member, the banner opens WebActivity at its page under the server base address.
        member("13900000807");
        banner.performClick();
        assertTrue(((ViewState) opened(WebActivity.class, next())).getTitle().startsWith(TestServer.start() + "/client_data/h5/#/pages/yqhy/yqhy"));
    }

    // ---- H8 ----

    @Test
    public void keywordSearchKeepsHistoryNarrowsTheResultsAndOpensDetail() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_find_job_search).performClick();
        SearchActivity search = start(SearchActivity.class, next());
        ViewGroup hot = search.findViewById(R.id.flow_search_all);
        // The hot-word flow shows 10 words; tapping one opens results with that word as
        // SearchB.name.
        TestServer.await(() -> hot.getChildCount() == 10);
        hot.getChildAt(0).performClick();
        assertEquals(((TextView) hot.getChildAt(0)).getText().toString(), ((SearchB) opened(SearchResultActivity.class, next())).name);

        EditText input = search.findViewById(R.id.edit_input_search);
        TextView prompt = search.findViewById(R.id.txt_search_cotent);
        // The prompt follows typing only after a delay: not yet visible at 300 ms, and showing
        // 搜索"电子" by 600 ms.
        input.setText("电子");
        idle(300);
        assertNotEquals(View.VISIBLE, prompt.getVisibility());
        idle(300);
        assertEquals("搜索\"电子\"", prompt.getText().toString());
        // Tapping the prompt opens results, stores the keyword in the "history" preference list,
        // and adds one history chip.
        prompt.performClick();
        Intent results = next();
        assertEquals(Collections.singletonList("电子"), PrefsHelper.getInstance().getList("history"));
        ViewGroup history = search.findViewById(R.id.flow_search_history);
        assertEquals(1, history.getChildCount());

        SearchResultActivity found = start(SearchResultActivity.class, results);
        ListView rows = rows(found, R.id.list_serch_result);
        TestServer.await(() -> count(rows) > 0 && !busy());
        // 7 of the 45 seed jobs have 电子 in their name.
        assertEquals(7, count(rows)); // of 45
        for (int i = 0; i < 7; i++) {
            assertTrue(((PositionB) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).getName().contains("电子"));
        }
        member("13900000808");
        opensDetail(found, rows, rows.getHeaderViewsCount());

        // A history chip searches its keyword again.
        history.getChildAt(0).performClick();
        assertEquals("电子", ((SearchB) opened(SearchResultActivity.class, next())).name);
        // The delete button empties both the chips and the stored list.
        search.findViewById(R.id.image_search_de_history).performClick();
        assertEquals(0, history.getChildCount());
        assertTrue(PrefsHelper.getInstance().getList("history").isEmpty());
        // a blank field: neither the keyboard's search key nor the prompt searches or keeps it
        input.setText("  ");
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(600);
        prompt.performClick();
        assertTrue(PrefsHelper.getInstance().getList("history").isEmpty());

        // A keyword with no match still opens results, which then show the empty layout.
        input.setText("没有这个岗位");
        idle(600);
        prompt.performClick();
        SearchResultActivity empty = start(SearchResultActivity.class, next());
        TestServer.await(() -> empty.findViewById(R.id.layout_serch_result_not).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchResultsPageUpToTheLastPage() throws Exception {
        // Opens results directly with the keyword 工; the first page holds 20.
        SearchB search = new SearchB();
        search.name = "工";
        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("param", search)).setup().get();
        ListView rows = rows(found, R.id.list_serch_result);
        TestServer.await(() -> count(rows) == 20 && !busy());
        View ptr = found.findViewById(R.id.list_serch_result);
        // Selecting the last row puts the list at its end, so an upward drag from the bottom loads
        // more; the next page adds 16, for 36 in all.
        rows.setSelection(19 + rows.getHeaderViewsCount());
        idle(10);
        drag(ptr, -600);
        TestServer.await(() -> count(rows) == 36 && !busy());
        rows.setSelection(35 + rows.getHeaderViewsCount());
        idle(10);
        // At 36 the next upward drag finds no more data and only toasts, so the count stays the
        // same.
        drag(ptr, -600);
        TestServer.await(() -> "没有更多数据了".equals(toast()));
        assertEquals(36, count(rows));
        // Back at the top, a downward drag refreshes to the first page of 20.
        rows.setSelection(0);
        idle(10);
        drag(ptr, 600);
        TestServer.await(() -> count(rows) == 20 && !busy());
    }
}
