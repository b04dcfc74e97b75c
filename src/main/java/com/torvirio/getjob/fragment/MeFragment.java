/*
 * Shows the user center tab: a header with name, VIP badge and expiry, balance, follow and
 * interview counts, plus two grids of menu cells that open other screens or web pages. Widgets are
 * found in onViewCreated, and bindListeners wires clicks only once those widgets exist. Each time
 * the tab starts or is shown again, a logged-in user triggers presenter.loadUser(), while a
 * logged-out user gets reset() with guest defaults. showUser, the UserView callback, fills the
 * header from a UserB. The presenter is created lazily in createPresenter and shared by these
 * calls, and most clicks navigate only when checkLogin() returns true.
 */
package com.torvirio.getjob.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.model.UserManager;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.UserB;
import com.app.presenter.Presenter;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.AboutMeActivity;
import com.torvirio.getjob.activity.BalanceActivity;
import com.torvirio.getjob.activity.BankActivity;
import com.torvirio.getjob.activity.DayReturnActivity;
import com.torvirio.getjob.activity.EntryAwardActivity;
import com.torvirio.getjob.activity.HourSubsidyActivity;
import com.torvirio.getjob.activity.JobManagerActivity;
import com.torvirio.getjob.activity.MemberCenterActivity;
import com.torvirio.getjob.activity.MyAppointmentActivity;
import com.torvirio.getjob.activity.MyConcernActivity;
import com.torvirio.getjob.activity.MyInformationActivity;
import com.torvirio.getjob.activity.MyWhitestripeActivity;
import com.torvirio.getjob.activity.WorkExperienceActivity;
import com.torvirio.getjob.adapter.MenuAdapter;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.UserPresenter;
import com.torvirio.getjob.util.MenuData;
import com.torvirio.getjob.view.UserView;
import com.torvirio.getjob.widget.CircleImageView;
import com.torvirio.getjob.widget.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的(User center).
 */
public class MeFragment extends LazyFragment implements View.OnClickListener, UserView{

    //会员中心
    private static final int POSITION_VIP_CENTER = 0;
    //职位管理
    private static final int POSITION_JOB_MANAGER = 1;
    //报名奖励
    private static final int POSITION_PRIZE_FOR_ENROLL = 2;
    //我的白条
    private static final int POSITION_MY_WHITE_STRIPE = 3;
    //小时补贴
    private static final int POSITION_CLOCK_ON_SUBSIDY = 4;
    //每日返款
    private static final int POSITION_CLOCK_ON_RETURN = 5;
    //我的银行
    private static final int POSITION_MY_BANK = 6;
    //工作经验
    private static final int POSITION_WORK_EXPERIENCE = 7;

    /**
     * Cell positions in the second grid, indexing the list from MenuData.getMenusWithLinks(). They
     * share the values 0 to 5 with the first grid's constants, but they are compared only in the
     * second grid's listener, so the two sets never clash.
     */
    private static final int POSITION_ACCUMULATIVE_SIGN_IN = 0;
    private static final int POSITION_EXPERIENCE_RANK = 1;
    private static final int POSITION_INCOME_RANK = 2;
    private static final int POSITION_COURSE = 3;
    private static final int POSITION_HOT_JOB = 4;
    //关于我们
    private static final int POSITION_ABOUT_US = 5;

    /**
     * Inflated once and kept across view recreations, so onViewCreated looks up widgets in the
     * same layout instance each time.
     */
    private View rootView;

    //用户头像
    private CircleImageView headImage;

    //用户名
    private TextView nameText;

    //vip
    private TextView vipText;

    //vip到期时间
    private TextView vipTimeText;

    //余额
    private TextView balanceText;

    //关注
    private TextView followText;

    //约面
    private TextView appointmentText;

    //功能菜单
    private NoScrollGridView entryGrid;

    //其他
    private NoScrollGridView otherGrid;

    //关注外部点击区域
    private View followView;

    //约面外部点击区域
    private View followAppointmentView;

    //余额外部点击区域
    private View balanceView;

    //用户模块(My information)
    private View allView;

    /**
     * Set only by createPresenter and null until that runs, which is why onStart checks it before
     * loading.
     */
    private UserPresenter presenter;

    /**
     * List backing the second grid. Its click handler reads the URL and name by clicked position,
     * so it must be the same list the adapter was given.
     */
    private List<Menu> menus;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls skip inflation and return the cached view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_me,container,false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup relies on an id in fragment_me, and a missing id leaves its field null. The
        // guard in bindListeners checks only followView.
        headImage = (CircleImageView) view.findViewById(R.id.image_head);
        nameText = (TextView) view.findViewById(R.id.txt_me_name);
        vipText = (TextView) view.findViewById(R.id.txt_me_vip);
        vipTimeText = (TextView) view.findViewById(R.id.txt_me_vip_time);
        balanceText = (TextView) view.findViewById(R.id.txt_me_balance);
        followText = (TextView) view.findViewById(R.id.txt_me_follow);
        appointmentText = (TextView) view.findViewById(R.id.txt_me_follow_appointment);
        entryGrid = (NoScrollGridView) view.findViewById(R.id.noScrollGrid_me_entry_requirements);
        otherGrid = (NoScrollGridView) view.findViewById(R.id.noScrollGrid_me_other);
        followView = view.findViewById(R.id.view_me_follow);
        followAppointmentView = view.findViewById(R.id.view_me_follow_appointment);
        balanceView = view.findViewById(R.id.view_me_balance);
        allView = view.findViewById(R.id.view_fragment_me_all);
    }

    @Override
    public void onStart() {
        super.onStart();
        //加载用户信息
        if(UserManager.getInstance().isLogin()) {
            // If createPresenter has not run yet, nothing loads and the header keeps whatever it
            // already shows.
            if(presenter != null){
                presenter.loadUser();
            }
        }else{
            // Logged-out users see guest defaults rather than data left from an earlier session.
            reset();
        }
    }

    //将所有控件都重置为初始值
    private void reset(){
        // Shows the guest label and zero counts and hides the VIP views until showUser makes them
        // visible again.
        nameText.setText("游客");
        vipText.setVisibility(View.GONE);
        vipTimeText.setVisibility(View.GONE);
        balanceText.setText("0");
        followText.setText("0");
        appointmentText.setText("0");
    }

    /**
     * 绑定监听器.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        // followView stands in for all widgets from onViewCreated: it is null until that has run,
        // and nothing is wired before then.
        if(followView != null) {
            followView.setOnClickListener(this);
            followAppointmentView.setOnClickListener(this);
            balanceView.setOnClickListener(this);
            headImage.setOnClickListener(this);
            allView.setOnClickListener(this);
            // Positions in the first grid index MenuData.getMineMenus(), and the POSITION_*
            // constants 0 to 7 map each cell to a screen, so reordering that list changes where
            // each cell leads.
            MenuAdapter adapter = new MenuAdapter(MenuData.getMineMenus());
            entryGrid.setAdapter(adapter);
            entryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every case requires checkLogin() to be true before goTo, and positions
                    // outside 0 to 7 do nothing. For example, position 4 opens HourSubsidyActivity
                    // and position 5 opens DayReturnActivity, following the constant values rather
                    // than the order in which the cases are written.
                    switch (position){
                        case POSITION_VIP_CENTER:
                            if(checkLogin()){
                                goTo(MemberCenterActivity.class);
                            }
                            break;
                        case POSITION_JOB_MANAGER:
                            if(checkLogin()){
                                goTo(JobManagerActivity.class);
                            }
                            break;
                        case POSITION_PRIZE_FOR_ENROLL:
                            if(checkLogin()){
                                goTo(EntryAwardActivity.class);
                            }
                            break;
                        case POSITION_MY_WHITE_STRIPE:
                            if(checkLogin()){
                                goTo(MyWhitestripeActivity.class);
                            }
                            break;
                        case POSITION_CLOCK_ON_RETURN:
                            if(checkLogin()){
                                goTo(DayReturnActivity.class);
                            }
                            break;
                        case POSITION_CLOCK_ON_SUBSIDY:
                            if(checkLogin()){
                                goTo(HourSubsidyActivity.class);
                            }
                            break;
                        case POSITION_MY_BANK:
                            if(checkLogin()){
                                goTo(BankActivity.class);
                            }
                            break;
                        case POSITION_WORK_EXPERIENCE:
                            if(checkLogin()){
                                goTo(WorkExperienceActivity.class);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // The second grid keeps its list in the menus field so the listener below can look up
            // each cell's URL and name.
            menus = MenuData.getMenusWithLinks();
            adapter = new MenuAdapter(menus);
            otherGrid.setAdapter(adapter);
            otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 2 need login and a non-empty URL, positions 3 and 4 need only
                    // a non-empty URL, and position 5 opens the about screen with neither check.
                    // For example, tapping position 1 when checkLogin() returns false does
                    // nothing, even if the URL is set.
                    switch (position){
                        case POSITION_ACCUMULATIVE_SIGN_IN:
                            if(checkLogin() && !TextUtils.isEmpty(menus.get(position).getUrl())) {
                                // Opens the cell's URL through the app router with the cell's
                                // name, passing false as the third argument.
                                AppController.getInstance().getRouter().openWeb(menus.get(position).getUrl(), menus.get(position).getName(), false);
                            }
                            break;
                        case POSITION_EXPERIENCE_RANK:
                            if(checkLogin() && !TextUtils.isEmpty(menus.get(position).getUrl())) {
                                AppController.getInstance().getRouter().openWeb(menus.get(position).getUrl(), menus.get(position).getName(), false);
                            }
                            break;
                        case POSITION_INCOME_RANK:
                            if(checkLogin() && !TextUtils.isEmpty(menus.get(position).getUrl())) {
                                AppController.getInstance().getRouter().openWeb(menus.get(position).getUrl(), menus.get(position).getName(), false);
                            }
                            break;
                        case POSITION_COURSE:
                        case POSITION_HOT_JOB:
                            //无需登录即可打开
                            if(!TextUtils.isEmpty(menus.get(position).getUrl())){
                                AppController.getInstance().getRouter().openWeb(menus.get(position).getUrl(),menus.get(position).getName(),false);
                            }
                            break;
                        case POSITION_ABOUT_US:
                            // No login or URL check applies to this cell.
                            goTo(AboutMeActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected Presenter createPresenter() {
        // Reuses a single UserPresenter, so onStart, onHiddenChanged and the view callbacks all
        // work with the same instance.
        if(presenter == null){
            presenter = new UserPresenter(this);
        }
        return presenter;
    }

    /**
     * 隐藏回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads, and hiding the tab does nothing. This path calls
        // presenter without a null check, so createPresenter must already have run.
        if(!hidden){
            if(UserManager.getInstance().isLogin()){
                presenter.loadUser();
            }else{
                reset();
            }
        }
    }

    /**
     * 监听控件
     */
    @Override
    public void onClick(View v) {
        // Each listed id maps to one screen behind checkLogin(), and any other id falls through
        // with no effect.
        switch (v.getId()){
            case R.id.image_head:
                // The result is ignored, so tapping the head image leads to no screen of its own.
                checkLogin();
                break;
            case R.id.view_me_follow:
                if(checkLogin()){
                    goTo(MyConcernActivity.class);
                }
                break;
            case R.id.view_me_follow_appointment:
                if(checkLogin()){
                    goTo(MyAppointmentActivity.class);
                }
                break;
            case R.id.view_me_balance:
                if(checkLogin()){
                    goTo(BalanceActivity.class);
                }
                break;
            case R.id.view_fragment_me_all:
                if(checkLogin()){
                    goTo(MyInformationActivity.class);
                }
                break;
        }
    }

    /**
     * 显示用户信息
     */
    @Override
    public void showUser(UserB userB) {
        // Makes the VIP views visible again after reset() hid them.
        vipText.setVisibility(View.VISIBLE);
        vipTimeText.setVisibility(View.VISIBLE);
        // The expiry is shortened by formatVipDate, and an empty value leaves only the '会员有效期:'
        // label.
        vipTimeText.setText("会员有效期:"+formatVipDate(userB.getVip_end_date()));
        nameText.setText(userB.getName());
        // Empty money, follow or interview strings show as '0', matching what reset() displays.
        balanceText.setText(TextUtils.isEmpty(userB.getMoney())?"0":userB.getMoney());
        followText.setText(TextUtils.isEmpty(userB.getFollow_num())?"0":userB.getFollow_num());
        appointmentText.setText(TextUtils.isEmpty(userB.getInterview_num())?"0":userB.getInterview_num());
    }

    //格式化vip时间
    private String formatVipDate(String vipTime){
        // Empty or null input yields an empty string.
        if(TextUtils.isEmpty(vipTime)){
            return "";
        }
        // Input is read as yyyy-MM-dd HH:mm:ss and written back as yyyy-MM-dd, which drops the
        // time of day. parse reads from the start of the string, so extra text after the seconds
        // does not cause a failure.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(vipTime);
            format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match the pattern is shown unchanged rather than blank.
            return vipTime;
        }
    }
}
