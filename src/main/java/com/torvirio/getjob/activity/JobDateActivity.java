/*
 * Shows the full detail of one job position, whose id arrives as a TitleHolder intent parameter.
 * setContentLayout binds the views and asks the presenter to load the position. The result comes
 * back in showPositionDetail, which stores it in detail and fills the banners, tags and text
 * sections. onStart loads the adviser for logged-in users, and showAdminUser keeps it for the call
 * dialog. The click handlers read detail, adviser and params, and hand sign-up, follow and share
 * to the presenter or to other screens.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.ConfirmDialog;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.PositionDetailP;
import com.app.model.protocol.bean.AdminUserB;
import com.app.model.protocol.bean.AdminUserP;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.PositionDetail;
import com.youku.barragelibrary.BarrageMessage;
import com.youku.barragelibrary.BarrageView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.ProcedureAdapter;
import com.torvirio.getjob.dialog.WageStatementDialog;
import com.torvirio.getjob.popupWindow.SharePopupWindow;
import com.torvirio.getjob.presenter.PositionDetailPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.util.MenuData;
import com.torvirio.getjob.view.PositionDetailView;
import com.torvirio.getjob.widget.CircleImageView;
import com.torvirio.getjob.widget.MySpannableTextView;
import com.torvirio.getjob.widget.NoScrollGridView;
import com.torvirio.getjob.widget.XCFlowLayout;
import com.torvirio.getjob.widget.bannerViewPager.BannerAdapter;
import com.torvirio.getjob.widget.bannerViewPager.BannerViewPager;
import com.torvirio.getjob.widget.bannerViewPager.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class JobDateActivity extends BaseActivity implements View.OnClickListener, PositionDetailView {

    private TextView jobNameText;
    private TextView jobNumText;
    private TextView wagesText;
    private TextView wagesCompanyText;
    private TextView wagesExplainText;
    private TextView sexText;
    private TextView rewardDateText;
    private TextView jobRequirementsText;
    private TextView jobNecessitiesText;
    private TextView jobContentText;
    private TextView jobTimeText;
    private TextView interviewRequirementsText;
    private TextView workAddressText;
    private TextView mattersAttentionText;
    private TextView adviserNameText;
    private MySpannableTextView companyProfileView;
    private NoScrollGridView signUpGrid;
    private XCFlowLayout labelLayout;

    private View signUpView;
    private View signCallView;
    private View scrollView;
    private View rewardTitleView;
    private View rewardView;
    private View adviserView;
    private View typeView;

    private CircleImageView adviserHead;
    private ImageView collectionImage;
    private ImageView shareImage;
    private ImageView returnImage;

    private TextView backText;
    private TextView companyNameText;
    private TextView typeNameText;
    private TextView typeExplainText;
    private TextView wagesDetailsText;

    private PositionDetailPresenter presenter;
    /**
     * Holds the position id as its value. The id is sent to loadPositionDetail and toggleFollow,
     * and passed on to PlaceInterviewActivity.
     */
    private TitleHolder params;
    private BannerViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private ImageLoader imageLoader;
    private BarrageView barrageView;
    /**
     * Null until showAdminUser receives data. While it is null, onStart and showCallDialog request
     * it again.
     */
    private AdminUserB adviser;
    /**
     * Filled by showBanners. Pages are added to it and never removed in this class.
     */
    final List<View> bannerViews = new ArrayList<>();
    List<BarrageMessage> barrageItems = new ArrayList<>();

    /**
     * Null until showPositionDetail runs. Most click actions check it before reading from it.
     */
    private PositionDetail detail;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_job_date);
        super.setContentLayout(savedInstanceState);
        imageLoader = new ImageLoader(-1);
        // Views are bound before the load starts, so showPositionDetail can fill them when the
        // result arrives.
        initViews();
        params = (TitleHolder) getIntentParam();
        if (params != null) {
            // Only asked for when a parameter exists. The position's data is delivered to
            // showPositionDetail.
            presenter.loadPositionDetail(params.getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no position to show, the activity closes. The login check below still runs in this
        // same call.
        if (params == null) {
            finish();
        }
        // onStart runs each time the screen comes back to the foreground. As long as adviser is
        // still null, a missing adviser is requested again.
        if (UserManager.getInstance().isLoggedIn() && adviser == null) {
            if (presenter != null) {
                presenter.loadAdminUser();
            }
        }
    }

    /**
     * Created lazily so that createPresenter and this class share one instance in presenter.
     */
    public PositionDetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PositionDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * Caches every view this class uses. It must run after setContentView, or every lookup returns
     * null.
     */
    private void initViews() {
        bannerPager = (BannerViewPager) findViewById(R.id.viewpager_job_date_banner);
        barrageView = (BarrageView) findViewById(R.id.barrageview_job_date);
        backText = (TextView) findViewById(R.id.text_job_date_back);
        companyNameText = (TextView) findViewById(R.id.text_job_date_name);
        shareImage = (ImageView) findViewById(R.id.image_job_date_share);
        collectionImage = (ImageView) findViewById(R.id.image_job_date_collection);
        jobNameText = (TextView) findViewById(R.id.txt_job_date_name);
        jobNumText = (TextView) findViewById(R.id.txt_job_date_num);
        labelLayout = (XCFlowLayout) findViewById(R.id.flowlayout_job_date_label);
        wagesText = (TextView) findViewById(R.id.txt_job_date_wages);
        wagesCompanyText = (TextView) findViewById(R.id.txt_job_date_wages_company);
        wagesExplainText = (TextView) findViewById(R.id.txt_job_date_wages_explain);
        sexText = (TextView) findViewById(R.id.txt_job_date_sex);
        rewardDateText = (TextView) findViewById(R.id.txt_job_date_reward_date);
        jobRequirementsText = (TextView) findViewById(R.id.txt_job_date_job_requirements);
        jobNecessitiesText = (TextView) findViewById(R.id.txt_job_date_job_necessities_life);
        jobContentText = (TextView) findViewById(R.id.txt_job_date_job_content);
        jobTimeText = (TextView) findViewById(R.id.txt_job_date_job_time);
        interviewRequirementsText = (TextView) findViewById(R.id.txt_job_date_interview_requirements);
        workAddressText = (TextView) findViewById(R.id.txt_job_date_work_address);
        mattersAttentionText = (TextView) findViewById(R.id.txt_job_date_matters_attention);
        signUpGrid = (NoScrollGridView) findViewById(R.id.gridview_job_date_sign_up);
        adviserHead = (CircleImageView) findViewById(R.id.image_job_date_adviser_head);
        adviserNameText = (TextView) findViewById(R.id.txt_job_date_adviser_name);
        signUpView = findViewById(R.id.view_job_date_sign_up);
        signCallView = findViewById(R.id.view_job_date_sign_call);
        companyProfileView = (MySpannableTextView) findViewById(R.id.tv_job_date_company_profile);
        scrollView = findViewById(R.id.scrollview_job_date);
        rewardTitleView = findViewById(R.id.view_job_date_title);
        rewardView = findViewById(R.id.view_job_date);
        adviserView = findViewById(R.id.view_job_date_adviser);
        returnImage = (ImageView) findViewById(R.id.image_job_card_return);
        typeView = findViewById(R.id.view_job_date_type);
        typeNameText = (TextView) findViewById(R.id.txt_job_date_type_name);
        typeExplainText = (TextView) findViewById(R.id.txt_job_date_type_explain);
        wagesDetailsText = (TextView) findViewById(R.id.txt_job_date_wages_see_details);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        signUpView.setOnClickListener(this);
        backText.setOnClickListener(this);
        signCallView.setOnClickListener(this);
        collectionImage.setOnClickListener(this);
        rewardDateText.setOnClickListener(this);
        wagesDetailsText.setOnClickListener(this);
        // The sign-up steps grid comes from fixed menus in MenuData and does not depend on the
        // loaded position.
        List<Menu> signUpList = MenuData.getSignUpMenus();
        ProcedureAdapter procedureAdapter = new ProcedureAdapter(signUpList);
        signUpGrid.setAdapter(procedureAdapter);
        shareImage.setOnClickListener(this);
        wagesExplainText.setOnClickListener(this);
        adviserView.setOnClickListener(this);

    }

    /**
     * A null or empty profile hides the view entirely. Otherwise the text is set first, so
     * ellipsizeText works on the new text.
     */
    private void setCompanyProfile(String info) {
        if (!TextUtils.isEmpty(info)) {
            companyProfileView.setText(info);
            companyProfileView.ellipsizeText();
        } else {
            companyProfileView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanners() {
        // A null or empty banner array leaves the pager with no adapter.
        if (detail.getBanners() != null && detail.getBanners().length > 0) {
            for (int i = 0; i < detail.getBanners().length; i++) {
                // Passing false keeps the page unattached. bannerPager only supplies the layout
                // params, and the adapter gets the view.
                View view = LayoutInflater.from(this).inflate(R.layout.home_banner_item, bannerPager, false);
                ImageView image = (ImageView) view.findViewById(R.id.loan_item_lis_image);
                String imageUrl = detail.getBanners()[i];
                // A page is still added when its URL is empty, just without an image, so the page
                // count always equals the array length.
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageLoader.displayImage(imageUrl, image, null);
                }
                bannerViews.add(view);
            }
            bannerAdapter = new BannerAdapter(bannerViews, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            bannerPager.setAdapter(bannerAdapter);
        }
    }

    @Override
    public void toggleCollection() {
        if (TextUtils.equals(detail.getStatus(), "0")) {
            detail.setStatus("1");
            collectionImage.setImageResource(R.drawable.image_job_date_collection);
        } else if (TextUtils.equals(detail.getStatus(), "1")) {
            detail.setStatus("0");
            collectionImage.setImageResource(R.drawable.image_job_date_uncollection);
        }

    }

    @Override
    public void showPositionDetail(PositionDetailP detailP) {
        scrollView.setVisibility(View.VISIBLE);
        // detail must be assigned before showBanners and addTags, because both read it directly.
        detail = detailP.getData();
        showBanners();
        updateDetails();
        addTags();
        if (detail.getCompany() != null) {
            companyNameText.setText(detail.getCompany().getName());
            // For example, company name A with staff size 50 shows "A/50人".
            jobNumText.setText(detail.getCompany().getName() + "/" + detail.getCompany().getStaff_size() + "人");
            setCompanyProfile(detail.getCompany().getInfo());
        }
        jobNameText.setText(detail.getName());
        // For example, 3000 and 5000 become "3000-5000".
        wagesText.setText(detail.getMin_salary() + "-" + detail.getMax_salary());
        // "0" hides the reward title and block. "1" fills them. Any other value leaves them as the
        // layout defines them.
        if (TextUtils.equals(detail.getIs_reward(), "0")) {
            rewardTitleView.setVisibility(View.GONE);
            rewardView.setVisibility(View.GONE);
        } else if (TextUtils.equals(detail.getIs_reward(), "1")) {
            // Each sex gets a small label followed by its amount in a larger size. When both
            // amounts are empty, the text becomes empty.
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(detail.getReward_man())) {
                buffer.append("<font color='#FFEF3500' size='12'>男</font>");
                buffer.append("<font color='#FFEF3500' size='16'>" + detail.getReward_man() + "</font>");
            }
            if (!TextUtils.isEmpty(detail.getReward_woman())) {
                buffer.append("<font color='#FFEF3500' size='12'>女</font>");
                buffer.append("<font color='#FFEF3500' size='16'>" + detail.getReward_woman() + "</font>");
            }
            sexText.setText(Html.fromHtml(buffer.toString()));
            rewardDateText.setText(detail.getReward_conditions());
        }

        // Each HTML section is set only when its field is non-empty. Otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(detail.getDuty_desc())) {
            jobRequirementsText.setText(Html.fromHtml(detail.getDuty_desc()));
        }
        if (!TextUtils.isEmpty(detail.getRight_desc())) {
            jobNecessitiesText.setText(Html.fromHtml(detail.getRight_desc()));
        }
        if (!TextUtils.isEmpty(detail.getWork_content())) {
            jobContentText.setText(Html.fromHtml(detail.getWork_content()));
        }
        if (!TextUtils.isEmpty(detail.getWork_time())) {
            jobTimeText.setText(Html.fromHtml(detail.getWork_time()));
        }
        if (!TextUtils.isEmpty(detail.getInterview_requirement())) {
            interviewRequirementsText.setText(Html.fromHtml(detail.getInterview_requirement()));
        }

        if (!TextUtils.isEmpty(detail.getInterview_requirement())) {
            interviewRequirementsText.setText(Html.fromHtml(detail.getInterview_requirement()));
        }
        if (!TextUtils.isEmpty(detail.getInterview_requirement())) {
            workAddressText.setText(Html.fromHtml(detail.getInterview_requirement()));
        }
        // Joins city, area and address with no separator. Java string concatenation turns a null
        // part into the text "null".
        workAddressText.setText(detail.getCity_name() + detail.getArea() + detail.getAddress());
        if (!TextUtils.isEmpty(detail.getNotice())) {
            mattersAttentionText.setText(Html.fromHtml(detail.getNotice()));
        }
        // Sets the starting icon from status, using the same two values that toggleCollection
        // switches between.
        if (TextUtils.equals(detail.getStatus(), "0")) {
            collectionImage.setImageResource(R.drawable.image_job_date_uncollection);
        } else if (TextUtils.equals(detail.getStatus(), "1")) {
            collectionImage.setImageResource(R.drawable.image_job_date_collection);
        }
        // Only salary types "1" and "2" show the type row. Any other value, including null, hides
        // it.
        if (TextUtils.equals(detail.getSalary_type(), "1")) {
            typeNameText.setText("日薪");
            typeNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.image_zhou_xin, 0, 0, 0);
            typeExplainText.setText(detail.getWeek_salary_desc());
        } else if (TextUtils.equals(detail.getSalary_type(), "2")) {
            typeNameText.setText("周薪");
            typeNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.image_zhou_xin, 0, 0, 0);
            typeExplainText.setText(detail.getWeek_salary_desc());
        } else {
            typeView.setVisibility(View.GONE);
        }
        // Only the exact string "0" hides the badge. INVISIBLE keeps its space in the layout. Any
        // other value, including null, shows it.
        if (TextUtils.equals(detail.getCard_return_amount(), "0")) {
            returnImage.setVisibility(View.INVISIBLE);
        } else {
            returnImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdminUser(AdminUserP adminUserP) {
        // Null data leaves adviser null, so the next onStart or call tap requests it again.
        if (adminUserP.getData() != null) {
            adviser = adminUserP.getData();
            if (!TextUtils.isEmpty(adviser.getAvatar())) {
                imageLoader.displayImage(adviser.getAvatar(), adviserHead);
            }
            adviserNameText.setText(adviser.getName());
        }
    }

    @Override
    public void onSignedUp() {
       showToast("报名成功");
    }

    @Override
    public void showEmpty() {

    }

    public void updateDetails() {


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each view that this class registers in
        // onWidgetReady has a case here.
        switch (v.getId()) {
            case R.id.text_job_date_back:
                finish();
                break;
            case R.id.view_job_date_sign_call:
                // Like the sign-up, follow and share cases below, this goes ahead only when
                // checkLoginAndProfile returns true.
                if (checkLoginAndProfile()) {
                    showCallDialog();
                }
                break;
            case R.id.view_job_date_sign_up:
                if (checkLoginAndProfile() && detail != null) {
                    // "0" registers directly through the presenter. Any other value sends the
                    // position id and company name (empty without a company) on to
                    // PlaceInterviewActivity.
                    if (TextUtils.equals(detail.has_interview_site, "0")) {
                        presenter.signUp(detail.getId());
                    } else {
                        BaseForm param = new BaseForm();
                        param.id = params.getValue();
                        param.name = detail.getCompany() != null ? detail.getCompany().getName() : "";
                        openActivityWithParam(PlaceInterviewActivity.class, param);
                    }
                }
                break;
            case R.id.image_job_date_collection:
                if (checkLoginAndProfile()) {
                    // Sends the position id from params, not from detail, so this works before the
                    // detail has loaded. The icon changes later, in toggleCollection.
                    presenter.toggleFollow(params.getValue());
                }
                break;
            case R.id.image_job_date_share:
                if (checkLoginAndProfile()) {
                    // The share window gets the presenter and is placed relative to the share
                    // icon.
                    new SharePopupWindow(this, presenter, shareImage).showAtCenter();
                }
                break;
            case R.id.txt_job_date_reward_date:
                if (detail != null && !TextUtils.isEmpty(detail.getReward_des())) {
                    new WageStatementDialog(this, "入职奖励", detail.getReward_des()).show();
                }
                break;
            case R.id.txt_job_date_wages_see_details:
                // The dialog title depends on salary_type: "1" gives the first title and any other
                // value the second.
                if (detail != null && !TextUtils.isEmpty(detail.getSalary_condition())) {
                    new WageStatementDialog(this, TextUtils.equals(detail.getSalary_type(), "1") ? "日薪详情" : "周薪详情",
                            detail.getSalary_condition()).show();
                }
                break;
            case R.id.txt_job_date_wages_explain:
                if (detail != null && !TextUtils.isEmpty(detail.getSalary_desc())) {
                    new WageStatementDialog(this, "工资说明", detail.getSalary_desc()).show();
                }
                break;
            case R.id.view_job_date_adviser:
                //用户经理页
                openActivity(JobManagerActivity.class);
                break;
        }
    }

    private void addTags() {
        // A null or empty tag array hides the whole label row.
        if (detail.getTags() == null || detail.getTags().length <= 0) {
            labelLayout.setVisibility(View.GONE);
            return;
        }

        // All tags share this one params object. Margins in MarginLayoutParams are raw pixels.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 3;
        params.bottomMargin = 3;

        for (int i = 0; i < detail.getTags().length; i++) {
            TextView child = new TextView(this);
            child.setText(detail.getTags()[i]);
            // A plain setTextSize value is read as sp.
            child.setTextSize(12);
            // Styles cycle by index modulo 3. For example, five tags get styles 1, 2, 3, 1, 2.
            switch (i % 3) {
                case 0:
                    child.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_find_label_1));
                    child.setTextColor(Color.parseColor("#FF8652"));
                    break;
                case 1:
                    child.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_find_label_2));
                    child.setTextColor(Color.parseColor("#6E9AC9"));
                    break;
                case 2:
                    child.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_find_label_3));
                    child.setTextColor(Color.parseColor("#5DB970"));
                    break;
            }
            labelLayout.addView(child, params);
        }

    }

    private void showCallDialog() {
        // Without an adviser phone, the tap only requests the adviser. The dialog opens on a later
        // tap, once showAdminUser has stored the data.
        if (adviser == null || TextUtils.isEmpty(adviser.getPhone())) {
            presenter.loadAdminUser();
        } else {
            // The dialog shows the adviser's phone number as its message. The left button only
            // dismisses it, and the right button dismisses it and dials.
            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                    adviser.getPhone(),
                    "取消",
                    "#FFA1A1A1",
                    "咨询", "#FD6E19");
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void customLeftListener(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void customRightListener(Dialog dialog) {
                    dialog.dismiss();
                    // Reads adviser again at tap time and dials the number through
                    // ClipboardUtils.callPhone.
                    ClipboardUtils.callPhone(adviser.getPhone(), JobDateActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

}
