/*
 * End-to-end Robolectric tests for the position detail page and the pages it leads to: the follows
 * list, the adviser page, sharing, sign-up, booking an interview site on a time wheel, map routes
 * and the reservation page. They all run against the shared stub server. Each test signs in its
 * own phone number, so server-side state such as follows and bookings belongs to that user only.
 * Helpers start activities with a "param" extra and find toasts, dialogs and popup windows through
 * Robolectric shadows. They wait through TestServer.await because answers from the server arrive
 * asynchronously.
 */
package com.torvirio.getjob.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.data.LocationInfo;
import com.app.model.data.NavigationBase;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.InterviewP;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.InterviewB;
import com.app.model.protocol.bean.InterviewSiteB;
import com.app.model.protocol.bean.AdminUserB;
import com.app.model.protocol.bean.AdminUserP;
import com.app.model.protocol.bean.UserP;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.TestServer;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.account.UserServiceImpl;
import com.torvirio.getjob.widget.WheelView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionDetailJobsTest {

    @BeforeClass
    public static void server() {
        // Only the first call in the JVM starts the server; later calls just return its URL.
        TestServer.start();
    }

    @Test
    public void p1DetailShowsThePositionAndTheAdviser() throws Exception {
        // The adviser returned here is the one the server assigned to this user, and the detail
        // page must show the same one.
        AdminUserB adviser = signInWithProfile("13900000901");
        final JobDateActivity a = detail("1");
        // Waiting on the name stands in for the whole detail answer; the fields after it are read
        // without a wait, so they must be filled in the same pass.
        TestServer.await(() -> text(a, R.id.txt_job_date_name).equals("华越电子普工"));
        assertEquals("4137-5196", text(a, R.id.txt_job_date_wages));
        assertEquals("华越电子/3000人", text(a, R.id.txt_job_date_num));
        assertEquals("上海松江松江区工业大道11号", text(a, R.id.txt_job_date_work_address));
        assertEquals("在职满45天发放", text(a, R.id.txt_job_date_reward_date));
        assertEquals("男371女253", text(a, R.id.txt_job_date_sex));
        ViewGroup tags = a.findViewById(R.id.flowlayout_job_date_label);
        assertEquals(3, tags.getChildCount());
        assertEquals("美女多", ((TextView) tags.getChildAt(0)).getText().toString());
        // The banner pager's adapter count is the number of banner pages the server sent for this
        // position.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager_job_date_banner)).getAdapter().getCount());
        // The adviser is loaded separately from the position, so it needs its own wait.
        TestServer.await(() -> text(a, R.id.txt_job_date_adviser_name).equals(adviser.getName()));
        // Row i holds the expected title and body of the dialog opened by taps[i]; the third
        // dialog shows the same text as its title and its body.
        String[][] dialogs = {{"工资说明", "综合月薪4137-5196元，日薪每日结算"}, {"日薪详情", "底薪加加班费，时薪19元，按实际出勤计算。"},
                {"入职奖励", "入职奖励"}};
        int[] taps = {R.id.txt_job_date_wages_explain, R.id.txt_job_date_wages_see_details, R.id.txt_job_date_reward_date};
        for (int i = 0; i < taps.length; i++) {
            a.findViewById(taps[i]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(dialogs[i][0], ((TextView) d.findViewById(R.id.txt_dialog_wage_title)).getText().toString());
            assertEquals(dialogs[i][1], ((TextView) d.findViewById(R.id.txt_dialog_wage_context)).getText().toString());
            // Dismisses each dialog through its button before the next tap opens another one.
            d.findViewById(R.id.txt_dialog_wage_now).performClick();
        }
    }

    @Test
    public void p2FollowShowsInMyFollowsAndUnfollowRemovesIt() throws Exception {
        signInWithProfile("13900000902");
        final JobDateActivity a = detail("2");
        TestServer.await(() -> text(a, R.id.txt_job_date_name).equals("申达精密操作工"));
        // icon compares the resource id the drawable was created from, not its pixels.
        assertEquals(R.drawable.image_job_date_uncollection, icon(a, R.id.image_job_date_collection));
        a.findViewById(R.id.image_job_date_collection).performClick();
        TestServer.await(() -> icon(a, R.id.image_job_date_collection) == R.drawable.image_job_date_collection);
        assertEquals("关注成功", toast());

        MyConcernActivity follows = start(MyConcernActivity.class, null);
        final ListView list = ((PullToRefreshListView) follows.findViewById(R.id.list_my_information)).getRefreshableView();
        // The adapter count includes the pull-to-refresh header and footer views, so the wait ends
        // only once at least one data row exists beyond them.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        // A fresh user who followed one position must have exactly one data row.
        assertEquals(1, list.getAdapter().getCount() - row - list.getFooterViewsCount());
        // Position row is the first data row, just after the headers.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        final JobDateActivity again = startNext(follows, JobDateActivity.class);
        TestServer.await(() -> icon(again, R.id.image_job_date_collection) == R.drawable.image_job_date_collection);
        again.findViewById(R.id.image_job_date_collection).performClick();
        TestServer.await(() -> icon(again, R.id.image_job_date_collection) == R.drawable.image_job_date_uncollection);
        assertEquals("已取消关注", toast());

        // A new instance reloads the list; the empty-state layout becoming visible proves that the
        // unfollow reached the server.
        final MyConcernActivity none = start(MyConcernActivity.class, null);
        TestServer.await(() -> none.findViewById(R.id.layout_work_experience_not).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutFollowGoesToLogin() throws Exception {
        // Precondition: no user is signed in within this test.
        assertFalse(UserManager.getInstance().isLoggedIn());
        final JobDateActivity a = detail("2");
        TestServer.await(() -> text(a, R.id.txt_job_date_name).equals("申达精密操作工"));
        a.findViewById(R.id.image_job_date_collection).performClick();
        // A follow tap while logged out starts the login page instead, and the icon stays on the
        // unfollowed drawable.
        assertEquals(PassLogonActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.image_job_date_uncollection, icon(a, R.id.image_job_date_collection));
    }

    @Test
    public void p3CallTheAdviser() throws Exception {
        final AdminUserB adviser = signInWithProfile("13900000903");
        final JobDateActivity a = detail("3");
        TestServer.await(() -> text(a, R.id.txt_job_date_adviser_name).equals(adviser.getName()));
        a.findViewById(R.id.view_job_date_sign_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // find walks the dialog's view tree for a TextView showing exactly the adviser's phone.
        assertNotNull(find(d.getWindow().getDecorView(), adviser.getPhone()));
        find(d.getWindow().getDecorView(), "咨询").performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The page opens the dialer with a tel: URI rather than placing the call itself.
        assertEquals("tel:" + adviser.getPhone(), dial.getDataString());
    }

    @Test
    public void p4JobManagerDialsAndCopies() throws Exception {
        final AdminUserB adviser = signInWithProfile("13900000904");
        JobDateActivity a = detail("3");
        a.findViewById(R.id.view_job_date_adviser).performClick();
        // Tapping the adviser block starts JobManagerActivity, which loads the adviser itself.
        final JobManagerActivity m = startNext(a, JobManagerActivity.class);
        TestServer.await(() -> text(m, R.id.txt_job_manager_name).equals(adviser.getName()));
        assertEquals(adviser.getPhone(), text(m, R.id.txt_job_manager_phone));

        m.findViewById(R.id.view_job_manager_title_phone).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫").performClick();
        assertEquals("tel:" + adviser.getPhone(), shadowOf(m).getNextStartedActivity().getDataString());

        ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        m.findViewById(R.id.view_job_manager_wx).performClick();
        // Each tap replaces the clipboard, so item 0 always holds the latest copy.
        assertEquals(adviser.getWechat(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        m.findViewById(R.id.view_job_manager_qq).performClick();
        assertEquals(adviser.getQq(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        String service = text(m, R.id.txt_job_manager_customer_service_telephone);
        // The customer-service number must be at least 7 digits or dashes before it is dialled.
        assertTrue(service, service.matches("[0-9-]{7,}"));
        m.findViewById(R.id.txt_job_manager_customer_service_telephone).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫").performClick();
        assertEquals("tel:" + service, shadowOf(m).getNextStartedActivity().getDataString());
    }

    @Test
    public void p5ShareReachesThePlatform() throws Exception {
        signInWithProfile("13900000905");
        JobDateActivity a = detail("3");
        a.findViewById(R.id.image_job_date_share).performClick();
        // The share menu is a separate window, so it is looked up through the window manager
        // rather than in the activity's views.
        View popup = popupWith(a, R.id.txt_share_qq_friend);
        popup.findViewById(R.id.txt_share_qq_friend).performClick();
        ShareAction share = UMShareAPI.get(a).getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        // The shared link is built on the server base URL, which TestServer.start returns again
        // here without restarting.
        assertEquals(TestServer.start() + "/client_data/app/share/", share.getMedia().toUrl());
        assertEquals("成功了", toast());
    }

    @Test
    public void p6SignUpWhereThereIsNoInterviewSite() throws Exception {
        signInWithProfile("13900000906");
        final JobDateActivity a = detail("13");
        // A non-empty name means the detail has loaded; position 13 has no interview site.
        TestServer.await(() -> !text(a, R.id.txt_job_date_name).isEmpty());
        a.findViewById(R.id.view_job_date_sign_up).performClick();
        // The null check comes first because toast() dereferences the latest toast.
        TestServer.await(() -> ShadowToast.getLatestToast() != null && toast().equals("报名成功"));
        // Without an interview site, sign-up completes in place and starts no site-picking page.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.view_job_date_sign_up).performClick();
        // A second sign-up for the same position is refused by the server.
        TestServer.await(() -> toast().equals("您已报名该岗位"));
    }

    @Test
    public void p7BookAnInterviewAtASite() throws Exception {
        signInWithProfile("13900000907");
        final JobDateActivity a = detail("1");
        TestServer.await(() -> !text(a, R.id.txt_job_date_name).isEmpty());
        a.findViewById(R.id.view_job_date_sign_up).performClick();
        // For a position with sites, sign-up opens the site picker instead of signing up at once.
        final PlaceInterviewActivity place = startNext(a, PlaceInterviewActivity.class);
        assertEquals("已择华越电子", text(place, R.id.text_place_interview_select_palace));
        View row = siteRow(place);
        assertEquals("闵行区人力资源市场2号窗口", ((TextView) row.findViewById(R.id.txt_pace_interview_dress)).getText().toString());
        // The distance is shown with one decimal place, as in "直线距离3.2km".
        assertTrue(((TextView) row.findViewById(R.id.txt_pace_interview_distance)).getText().toString().matches("直线距离\\d+\\.\\dkm"));
        // The sites shown again (as a pull to refresh does) reuse the rows; one reused for a site
        // without interview times shows no time.
        ListView sites = ((PullToRefreshListView) place.findViewById(R.id.list_place_interview)).getRefreshableView();
        int first = sites.getHeaderViewsCount();
        // Lists the first real site together with an empty InterviewSiteB, which has no interview
        // times.
        place.showInterviewSites(Arrays.asList((InterviewSiteB) sites.getAdapter().getItem(first), new InterviewSiteB()));
        // Idling lets the adapter update that was posted to the main thread take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The row built for the first site is passed as convertView for the second, which is how a
        // list recycles rows.
        View recycled = sites.getAdapter().getView(first + 1, sites.getAdapter().getView(first, null, sites), sites);
        assertEquals("", ((TextView) recycled.findViewById(R.id.txt_pace_interview_time)).getText().toString());
        row.findViewById(R.id.view_item_place_all).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("闵行区人力资源市场2号窗口", ((TextView) d.findViewById(R.id.txt_dialog_address)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.txt_dialog_distance)).getText().toString().matches("距离\\d+\\.\\dkm"));
        final WheelView wheel = d.findViewById(R.id.wheel_dialog_afternoon);
        // The wheel has no height until it is laid out, and the tap position below is computed
        // from that height.
        TestServer.await(() -> wheel.getHeight() > 0);
        // A tap on the row under the middle one scrolls it to the middle and selects it.
        float y = wheel.getHeight() / 2f + 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // Let the scroll run its 250 ms and draw a frame (drawing is what moves a scrolling view).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View decor = d.getWindow().getDecorView();
        // The bitmap matches the decor size; createBitmap throws if either side is zero.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Index 1 is the row that was below the middle one before the tap.
        assertEquals(1, wheel.getSeletedIndex());
        String time = wheel.getSeletedItem();
        // The selected entry is a date followed by one of the two site times, 10:00 or 14:00.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d (10:00|14:00):00"));
        d.findViewById(R.id.txt_dialog_sub).performClick();
        // Confirming books the slot, closes the picker and opens the reservation page.
        TestServer.await(() -> place.isFinishing());
        assertEquals(ReservationActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());

        final AtomicReference<InterviewP> booked = new AtomicReference<InterviewP>();
        // Reads the booking back from the server to check what was actually stored.
        UserServiceImpl.getInstance().getInterviews(new DataCallback<InterviewP>() {
            @Override
            public void dataCallback(InterviewP result) {
                booked.set(result);
            }
        });
        TestServer.await(() -> booked.get() != null);
        InterviewB b = booked.get().getData().get(0);
        assertEquals("1", b.getPosition().getId());
        assertEquals("上海第二面试点", b.getInterview_site().getName());
        // The stored interview time must equal the time the wheel selected.
        assertEquals(time, b.getInterview_at());
    }

    @Test
    public void p8RouteToTheSiteAndOpenAMapApp() throws Exception {
        // as in a fresh process: no location engine bound to an earlier test's application
        org.robolectric.util.ReflectionHelpers.setField(com.app.navigation.AppNavigator.getInstance(), "locationManager", null);
        // Location permissions are granted before the page first asks for a location fix.
        signInWithProfile("13900000908");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The place page's parameter gives the position id and the company name.
        BaseForm form = new BaseForm();
        form.id = "1";
        form.name = "华越电子";
        final PlaceInterviewActivity place = start(PlaceInterviewActivity.class, form);
        // The fix is placed at 31.20,121.40; every route should start there and end at the site,
        // 31.25,121.45.
        final MapActivity map = mapFrom(place, 31.20, 121.40);
        final MapView mapView = map.findViewById(R.id.bmapView_map);
        int[] tabs = {R.id.txt_map_transit, R.id.txt_map_drive, R.id.txt_map_walk, R.id.txt_map_riding};
        for (final int tab : tabs) {
            // Transit is already selected when the map opens, so only the other tabs are clicked.
            if (tab != R.id.txt_map_transit) map.findViewById(tab).performClick();
            TestServer.await(() -> route(mapView) != null);
            assertTrue(map.findViewById(tab).isSelected());
            List<LatLng> line = route(mapView).getPoints();
            // A tolerance of 1e-9 means the end points must match the coordinates exactly.
            assertEquals(31.20, line.get(0).latitude, 1e-9);
            assertEquals(121.40, line.get(0).longitude, 1e-9);
            assertEquals(31.25, line.get(line.size() - 1).latitude, 1e-9);
            assertEquals(121.45, line.get(line.size() - 1).longitude, 1e-9);
        }

        ShadowPackageManager pm = shadowOf(map.getPackageManager());
        // Registers two map apps as installed; the popup then shows only the entries for installed
        // apps, so the third one is GONE.
        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            pm.installPackage(info);
        }
        // A tap on the info window above the site.
        Method shown = BaiduMap.class.getDeclaredMethod("getInfoWindow");
        shown.setAccessible(true);
        // getInfoWindow and the listener field are private, so reflection fetches the info
        // window's click listener and calls it directly.
        Field listener = InfoWindow.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((InfoWindow.OnInfoWindowClickListener) listener.get(shown.invoke(mapView.getMap()))).onInfoWindowClick();
        View popup = popupWith(map, R.id.view_popu_map_baidu);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.view_popu_map_baidu).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.view_popu_map_gaode).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.txt_popu_map_tenxun).getVisibility());
        popup.findViewById(R.id.view_popu_map_baidu).performClick();
        Uri link = shadowOf(map).getNextStartedActivity().getData();
        // The destination carries the site's name and coordinates; the mode is riding because the
        // riding tab was the last one selected.
        assertEquals("name:闵行区人力资源市场2号窗口|latlng:31.25,121.45", link.getQueryParameter("destination"));
        assertEquals("riding", link.getQueryParameter("mode"));

        // An address with # and & reaches the map app whole.
        LocationInfo site = (LocationInfo) map.getIntent().getSerializableExtra("param");
        // Changes the site inside the current intent's extra, then starts a fresh MapActivity from
        // a copied intent carrying it.
        site.address = "长宁路1号#3栋&B座";
        MapActivity odd = Robolectric.buildActivity(MapActivity.class, new Intent(map.getIntent()).putExtra("param", site)).setup().get();
        ((InfoWindow.OnInfoWindowClickListener) listener.get(shown.invoke(((MapView) odd.findViewById(R.id.bmapView_map)).getMap()))).onInfoWindowClick();
        popupWith(odd, R.id.view_popu_map_baidu).findViewById(R.id.view_popu_map_baidu).performClick();
        link = shadowOf(odd).getNextStartedActivity().getData();
        // getQueryParameter returns the whole address only if # and & were encoded when the link
        // was built.
        assertEquals("name:长宁路1号#3栋&B座|latlng:31.25,121.45", link.getQueryParameter("destination"));
        assertEquals("bd09ll", link.getQueryParameter("coord_type"));

        // Standing at the site itself there is no route.
        MapActivity here = mapFrom(place, 31.25, 121.45);
        // With the fix at the site itself no route is found, a toast reports it and no line is
        // drawn.
        TestServer.await(() -> ShadowToast.getLatestToast() != null && toast().equals("没有找到合适的路线"));
        assertNull(route((MapView) here.findViewById(R.id.bmapView_map)));
    }

    @Test
    public void p9ReservationCopiesSavesAndGoesHome() throws Exception {
        final AdminUserB adviser = signInWithProfile("13900000909");
        final ReservationActivity r = start(ReservationActivity.class, null);
        final ImageView qr = r.findViewById(R.id.image_reservation_erweima);
        // The QR image loads asynchronously, and the copy and save actions need it to be present.
        TestServer.await(() -> qr.getDrawable() != null);
        r.findViewById(R.id.txt_reservation_erweima_cope).performClick();
        ClipboardManager clip = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(adviser.getWechat(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功,快前往微信添加吧", toast());
        r.findViewById(R.id.txt_reservation_erweima_baocun).performClick();
        TestServer.await(() -> toast().equals("已经保存到相册,快前往微信添加吧"));
        // The saved image is named after the adviser's WeChat id inside the yingtan folder in
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "yingtan/" + adviser.getWechat() + ".jpg");
        assertTrue(saved.length() > 0);
        r.findViewById(R.id.txt_reservation_back_man).performClick();
        Intent home = shadowOf(r).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent clears the task, and the reservation page finishes itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(r.isFinishing());
    }

    // ---- helpers ----

    private static JobDateActivity detail(String id) {
        // The detail page reads the position id from the TitleHolder value.
        TitleHolder holder = new TitleHolder();
        holder.setValue(id);
        return start(JobDateActivity.class, holder);
    }

    private static <T extends Activity> T start(Class<T> c, NavigationBase param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // A null param means the intent carries no "param" extra.
        if (param != null) intent.putExtra("param", param);
        // setup runs the activity through create, start, resume and visible, so its views and
        // first requests exist on return.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the newest toast (pages show their own toast view). */
    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        // Pages that set their own toast view hold the message in txt_toast_message; plain toasts
        // fall back to the shadow's text.
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.txt_toast_message)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The view showing exactly this text under root, or null. */
    private static View find(View root, String text) {
        // Depth-first search that returns the first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The newest popup window of the activity holding a view with this id. */
    private static View popupWith(Activity a, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        // Searches from the newest window down, so the most recently shown popup wins.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id) != null) return views.get(i);
        }
        throw new AssertionError("no popup shown");
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /** The first interview site row, once the list has loaded. */
    private static View siteRow(PlaceInterviewActivity place) throws Exception {
        final ListView list = ((PullToRefreshListView) place.findViewById(R.id.list_place_interview)).getRefreshableView();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Builds a fresh row with no convertView; clicks on it reach the same listeners as the
        // visible row.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /** Taps the first site's route button, gets a location fix at lat/lng and opens the map it starts. */
    private static MapActivity mapFrom(PlaceInterviewActivity place, final double lat, double lng) throws Exception {
        // The route button starts the map intent, which is captured before the fix and inspected
        // later.
        siteRow(place).findViewById(R.id.txt_pace_interview_view_line).performClick();
        Intent next = shadowOf(place).getNextStartedActivity();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the app's location listener; the wait checks only the latitude
        // stored in UserManager.
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.await(() -> UserManager.getInstance().currentLocation != null && UserManager.getInstance().currentLocation.latitude == lat);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MapActivity.class, next).setup().get();
    }

    /** The route line drawn on the map, or null. */
    private static Polyline route(MapView map) {
        // Returns the first Polyline among the overlays, or null when none is drawn.
        for (Overlay o : map.getMap().getOverlays()) if (o instanceof Polyline) return (Polyline) o;
        return null;
    }

    /** Signs in, fills the profile and returns the adviser the server gave the user. */
    private static AdminUserB signInWithProfile(String phone) throws Exception {
        TestServer.signIn(phone);
        ApiService api = UserServiceImpl.getInstance();
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        // Any answer ends the following wait, whether the save succeeded or not.
        api.saveUserDetail("张三", "1", "3", "", "", new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                answer.set(result);
            }
        });
        TestServer.await(() -> answer.get() != null);
        api.getUserProfile(new DataCallback<UserP>());
        // Once the profile is fetched and complete, pages that need a full profile stop asking for
        // one.
        TestServer.await(() -> UserManager.getInstance().isProfileComplete());
        // Clears the profile answer so the wait below only ends on the adviser answer.
        answer.set(null);
        api.getAdminUser(new DataCallback<AdminUserP>() {
            @Override
            public void dataCallback(AdminUserP result) {
                answer.set(result);
            }
        });
        TestServer.await(() -> answer.get() != null);
        return ((AdminUserP) answer.get()).getData();
    }
}
