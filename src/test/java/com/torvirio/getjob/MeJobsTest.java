/*
 * Drives the guest and signed-in account screens end to end under Robolectric against a local test
 * server, checking what each screen shows and which screen it opens next. Each test first creates
 * a user through user(), which signs in and fills a profile over the shared api. It then seeds
 * server data with call() and starts activities with start(). Asynchronous loads are checked with
 * TestServer.await conditions, and navigation is checked by popping started intents with next(),
 * so each click must be followed by exactly one next() for the assertions to line up.
 * Pull-to-refresh lists are unwrapped from their header adapter before rows are counted, and
 * recycled() and addRow() bind rows by hand to expose leftover view state.
 */
package com.torvirio.getjob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.callback.DataCallback;
import com.app.model.data.ItemInfo;
import com.app.model.data.TitleHolder;
import com.app.model.data.ViewState;
import com.app.model.protocol.BankP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.InterviewP;
import com.app.model.protocol.WorkExperienceP;
import com.app.model.protocol.bean.InterviewB;
import com.app.model.protocol.bean.UserB;
import com.app.model.protocol.bean.UserP;
import com.app.model.protocol.bean.UserIdentifyB;
import com.app.model.protocol.bean.WorkExperienceB;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.activity.*;
import com.torvirio.getjob.adapter.ChoiceJobAdapter;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.account.UserServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the Me tab, bank and wage cards, balance, transaction lists, work history, follows and interviews. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * One shared client for all seeding and checking calls; it acts for whichever user
     * TestServer.signIn last set, so user() must run before any call in a test.
     */
    private static final ApiService api = UserServiceImpl.getInstance();
    /**
     * Sixteen-digit card number reused by the binding tests; screens show its last four digits,
     * 7890, after the bank name.
     */
    private static final String CARD = "6222021234567890";

    @BeforeClass
    public static void server() {
        // Runs once before any test, so every test shares one server and relies on distinct phone
        // numbers, not a reset, to keep their data apart.
        TestServer.start();
    }

    @Test
    public void meTabShowsTheUserAndGatesEveryEntry() throws Exception {
        // A null intent and no prior user(), so the Me tab is seen as a guest.
        MainActivity guest = start(MainActivity.class, null).get();
        guest.findViewById(R.id.tv_person).performClick();
        // Switching tabs posts work to the main looper; idling runs it before the name is read.
        idle();
        assertEquals("游客", text(guest, R.id.txt_me_name));
        // All eight entry tiles must send a guest to the logon screen; each tap must start exactly
        // one activity, or next() would return a stale intent for the following tap.
        for (int i = 0; i < 8; i++) {
            tapItem(guest, R.id.noScrollGrid_me_entry_requirements, i);
            assertEquals(PassLogonActivity.class.getName(), next().getComponent().getClassName());
        }
        tapItem(guest, R.id.noScrollGrid_me_other, 0);
        assertEquals(PassLogonActivity.class.getName(), next().getComponent().getClassName());
        tapItem(guest, R.id.noScrollGrid_me_other, 3);
        // Tile 3 is not gated: it opens a web page whose address, carried as the ViewState title,
        // is built from the server's base address returned by TestServer.start().
        ViewState page = param(next());
        assertTrue(page.getTitle(), page.getTitle().startsWith(TestServer.start() + "/client_data/app/business/"));
        tapItem(guest, R.id.noScrollGrid_me_other, 5);
        // The about screen is started from the intent tile 5 produced, so it sees the same extras
        // the app would pass.
        AboutMeActivity about = start(AboutMeActivity.class, next()).get();
        about.findViewById(R.id.txt_about_me_about).performClick();
        assertTrue(((ViewState) param(next())).getTitle().contains("/client_data/app/about/"));

        // Same test, new signed-in user: from here the tab must show that user's data rather than
        // the guest text.
        user("13710100001", false);
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.tv_person).performClick();
        idle();
        // The name arrives from the server, so it is awaited rather than asserted right after the
        // click.
        TestServer.await(() -> text(main, R.id.txt_me_name).equals("张三"));
        assertEquals("20.00", text(main, R.id.txt_me_balance));
        // Tile order in the grid must match this array index by index; reordering the grid breaks
        // the loop's pairing.
        Class<?>[] entries = {MemberCenterActivity.class, JobManagerActivity.class, EntryAwardActivity.class,
                MyWhitestripeActivity.class, HourSubsidyActivity.class, DayReturnActivity.class, BankActivity.class,
                WorkExperienceActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tapItem(main, R.id.noScrollGrid_me_entry_requirements, i);
            assertEquals(entries[i].getName(), next().getComponent().getClassName());
        }
        main.findViewById(R.id.view_me_follow).performClick();
        assertEquals(MyConcernActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.view_me_follow_appointment).performClick();
        assertEquals(MyAppointmentActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.view_me_balance).performClick();
        assertEquals(BalanceActivity.class.getName(), next().getComponent().getClassName());
        tapItem(main, R.id.noScrollGrid_me_other, 0);
        // Signed in, tile 0 opens a web page instead of the logon screen.
        assertTrue(((ViewState) param(next())).getTitle().contains("/client_data/h5/"));
    }

    @Test
    public void memberCenterJobManagerAndWhitestripeOpen() throws Exception {
        user("13710100002", false);
        MemberCenterActivity member = start(MemberCenterActivity.class, null).get();
        // The phone 13710100002 is masked by keeping its first three and last four digits: 137,
        // four stars, 0002.
        assertEquals("137****0002", text(member, R.id.txt_member_center_phone));
        member.findViewById(R.id.txt_member_center_card_return).performClick();
        // find() returns null when no dialog is showing, so a missing dialog fails this assertion
        // instead of throwing.
        assertNotNull(find(dialogView(), "打卡返现"));
        JobManagerActivity manager = start(JobManagerActivity.class, null).get();
        // Only checks that some name loaded; its value is not asserted.
        TestServer.await(() -> !text(manager, R.id.txt_job_manager_name).isEmpty());
        MyWhitestripeActivity stripe = start(MyWhitestripeActivity.class, null).get();
        assertEquals("我的白条", text(stripe, R.id.txt_top_center));
        // A new user has no whitestripe records, so the empty-state view is shown.
        assertEquals(View.VISIBLE, stripe.findViewById(R.id.txt_my_whites_tripe_not).getVisibility());
    }

    @Test
    public void transactionListsPageByTypeAndStopAtTheLastPage() throws Exception {
        user("13710100003", false);
        // Twenty-one work experiences make the award list span two pages: the first load fills 20
        // rows, the next page adds the 21st, and a third request finds nothing.
        for (String position : new String[]{"1", "4", "5", "8", "9", "12", "13", "16", "17", "20", "21", "24", "25", "28",
                "29", "32", "33", "36", "37", "40", "41"}) {
            // Only the position id is set; the other arguments are empty or null.
            call(BaseProtocol.class, cb -> api.addWorkExperience("", position, "", null, cb));
        }
        EntryAwardActivity award = start(EntryAwardActivity.class, null).get();
        PullToRefreshListView list = (PullToRefreshListView) award.findViewById(R.id.list_entry_award);
        TestServer.await(() -> rows(list) == 20);
        // false means a pull up, which asks for the next page.
        pull(list, false);
        TestServer.await(() -> rows(list) == 21);
        pull(list, false);
        // The toast is the only sign that the last page was reached; the row count is then checked
        // to still be 21.
        TestServer.await(() -> "没有更多数据了".equals(toast()));
        assertEquals(21, rows(list));
        // A pull down reloads from the first page, replacing the 21 rows with 20 rather than
        // appending.
        pull(list, true);
        TestServer.await(() -> rows(list) == 20);

        HourSubsidyActivity hour = start(HourSubsidyActivity.class, null).get();
        // No hourly subsidy or daily return data was seeded for this user, so both screens should
        // reach their empty layout.
        TestServer.await(() -> hour.findViewById(R.id.layout_hour_subsidy_not).getVisibility() == View.VISIBLE);
        DayReturnActivity day = start(DayReturnActivity.class, null).get();
        TestServer.await(() -> day.findViewById(R.id.layout_day_return_not).getVisibility() == View.VISIBLE);
    }

    @Test
    public void balanceWithdrawsToTheWageCardAndListsThePayment() throws Exception {
        user("13710100004", true);
        call(BaseProtocol.class, cb -> api.addWorkExperience("", "2", "", null, cb)); // works as 申达精密操作工
        ActivityController<BalanceActivity> balance = start(BalanceActivity.class, null).recreate(); // as after a recreation
        // The balance is loaded after recreation, which checks that the screen keeps enough state
        // to fetch it again.
        TestServer.await(() -> text(balance.get(), R.id.txt_balance_amount).equals("20.00"));
        balance.get().findViewById(R.id.txt_balance_withdraw).performClick();
        Intent withdraw = next();
        // The withdraw screen receives the current balance, 20.00, as the ItemInfo description.
        assertEquals("20.00", ((ItemInfo) param(withdraw)).description);
        WeeklyPayActivity none = start(WeeklyPayActivity.class, withdraw).get();
        // With no bank card bound yet, the bank label shows the prompt text, and submitting only
        // repeats it as a toast.
        TestServer.await(() -> text(none, R.id.txt_weekly_pay_bank).equals("请选择银行卡"));
        none.findViewById(R.id.txt_weekly_pay_ok).performClick();
        assertEquals("请选择银行卡", toast());

        call(BaseProtocol.class, cb -> api.bindBankCard(CARD, cb));
        // A second withdraw screen is started from the same intent after binding, so it picks up
        // the new card on load.
        WeeklyPayActivity pay = start(WeeklyPayActivity.class, withdraw).get();
        TestServer.await(() -> text(pay, R.id.txt_weekly_pay_bank).equals("中国工商银行(7890)"));
        pay.findViewById(R.id.txt_weekly_pay_ok).performClick();
        TestServer.await(() -> pay.findViewById(R.id.view_weekly_pay_state).getVisibility() == View.VISIBLE);
        // Pausing and resuming makes the balance screen reload; after the 20.00 withdrawal it
        // reads 0.00.
        balance.pause().resume();
        TestServer.await(() -> text(balance.get(), R.id.txt_balance_amount).equals("0.00"));

        balance.get().findViewById(R.id.txt_balance_records).performClick();
        PayrollRecordsActivity records = start(PayrollRecordsActivity.class, next()).get();
        PullToRefreshListView recordList = (PullToRefreshListView) records.findViewById(R.id.listview_payrool_records);
        TestServer.await(() -> rows(recordList) == 1);
        // Builds the first record's row directly through the unwrapped adapter, skipping the
        // list's header.
        View row = wrapped(recordList).getView(0, null, recordList.getRefreshableView());
        // The four fields are joined with single spaces so one assertion covers job name, company,
        // amount and state; the time varies per run, so it is only checked to be non-empty.
        assertEquals("申达精密操作工 申达精密 20.00 待处理", text(row, R.id.txt_item_pay_roll_name) + " " + text(row, R.id.txt_pay_roll_company)
                + " " + text(row, R.id.txt_pay_roll_money) + " " + text(row, R.id.txt_pay_roll_state));
        assertFalse(text(row, R.id.txt_item_pay_roll_time).isEmpty());
        balance.get().findViewById(R.id.txt_balance_details).performClick();
        // The details dialog is built after a server reply, so the wait also requires its list
        // view to exist before the count is read.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

        SalaryDetailsActivity details = start(SalaryDetailsActivity.class, null).get();
        details.findViewById(R.id.txt_salary_details_odd_numbers).performClick();
        assertEquals("交易单号复制成功", toast());
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip must equal the order number shown on screen, not just any text.
        assertEquals(text(details, R.id.txt_salary_details_odd_numbers), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weeklyTabListsThisWeeksWages() throws Exception {
        user("13710100005", false);
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.tv_weekly).performClick();
        // The weekly tab posts its setup to the main looper, which runs here before the list is
        // read.
        idle();
        ListView list = (ListView) main.findViewById(R.id.list_weekly_wages);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        // The first row's text is the label, four spaces, the amount with two decimals, then the
        // currency unit.
        assertEquals("本周周薪    20.00元", list.getAdapter().getItem(0));
    }

    @Test
    public void addingACardWaitsForRealNameVerification() throws Exception {
        user("13710100006", false);
        BankActivity bank = start(BankActivity.class, null).get();
        // Both add-card entry points must show the same verification dialog; the latest dialog is
        // read again on each pass, so the second pass sees the new one.
        for (int id : new int[]{R.id.view_bank_add_bank, R.id.txt_bank_add_bank_per_diem}) {
            bank.findViewById(id).performClick();
            assertNotNull(find(dialogView(), "请进行实名认证后才能添加银行卡"));
            find(dialogView(), "去认证").performClick();
            assertEquals(UploadIdentityActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void bindsACardReadFromItsImage() throws Exception {
        // true asks for a verified user, so adding a card goes on to the binding screen instead of
        // the dialog.
        user("13710100007", true);
        ActivityController<BankActivity> bank = start(BankActivity.class, null);
        bank.get().findViewById(R.id.view_bank_add_bank).performClick();
        BindingCardsActivity bind = start(BindingCardsActivity.class, next()).get();
        bind.findViewById(R.id.txt_binding_cards_sub).performClick();
        assertEquals("请输入银行卡号", toast());

        // A picture with no number is refused.
        File blank = new File(bind.getCacheDir(), "blank.jpg");
        // The file's bytes hold text with no digits, so recognition has no card number to find.
        Files.write(blank.toPath(), "风景".getBytes(StandardCharsets.UTF_8));
        bind.findViewById(R.id.txt_binding_cards_bink_account_image).performClick();
        // Feeds the picked file back as the result of the pending pick request, as the system
        // picker would.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        TestServer.await(() -> "识别失败，请上传清晰的银行卡照片".equals(toast()));
        assertEquals("", text(bind, R.id.edit_binding_cards_bink_account));

        bind.findViewById(R.id.txt_binding_cards_bink_account_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        // The second pick must be a content-picker request, the same intent the result is
        // delivered against.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = new File(bind.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(("中国工商银行 6222 0212 3456 7890").getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(bind).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The spaced digits 6222 0212 3456 7890 read from the image come back joined as CARD,
        // 6222021234567890.
        TestServer.await(() -> text(bind, R.id.edit_binding_cards_bink_account).equals(CARD));
        bind.findViewById(R.id.txt_binding_cards_sub).performClick();
        TestServer.await(bind::isFinishing);

        // The bank screen reloads its cards on resume and now finds the one just bound.
        bank.pause().resume();
        ListView cards = (ListView) bank.get().findViewById(R.id.listView_bank);
        TestServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        // A plain ListView with no header, so position 0 is the first card.
        cards.performItemClick(null, 0, 0);
        Intent manage = next();
        assertEquals(BankManagementActivity.class.getName(), manage.getComponent().getClassName());
        // The management screen receives the clicked card as its param, carrying the same number.
        assertEquals(CARD, ((com.app.model.protocol.bean.BankB) param(manage)).getCard_number());
    }

    @Test
    public void unbindsACard() throws Exception {
        user("13710100008", true);
        // The card is bound over the api before the screen opens, so it must come from the server
        // load.
        call(BaseProtocol.class, cb -> api.bindBankCard(CARD, cb));
        // Recreated from its saved state, the screen still knows the user and loads the cards.
        ActivityController<BankActivity> bank = start(BankActivity.class, null).recreate();
        bank.get().findViewById(R.id.view_bank_add_bank).performClick();
        // The add row still opens binding for a verified user; its intent is popped so that the
        // item click below is read next.
        assertEquals(BindingCardsActivity.class.getName(), next().getComponent().getClassName());
        ListView cards = (ListView) bank.get().findViewById(R.id.listView_bank);
        TestServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        cards.performItemClick(null, 0, 0);
        BankManagementActivity manage = start(BankManagementActivity.class, next()).get();
        manage.findViewById(R.id.txt_bank_mange_de).performClick();
        // Deleting the card closes the management screen; the list is then expected to reload
        // empty on resume.
        TestServer.await(manage::isFinishing);
        bank.pause().resume();
        TestServer.await(() -> cards.getAdapter().getCount() == 0);
    }

    @Test
    public void setsTheWageCardAfterConfirming() throws Exception {
        user("13710100009", false);
        // An unverified user who submits the wage card form gets the verification dialog instead.
        PayCardActivity gated = start(PayCardActivity.class, null).get();
        gated.findViewById(R.id.txt_pay_card_sub).performClick();
        assertNotNull(find(dialogView(), "请进行实名认证后才能添加工资卡"));

        // A new verified user with two cards; both end in 7890, so only the bank name in the label
        // tells them apart.
        user("13710100010", true);
        call(BaseProtocol.class, cb -> api.bindBankCard(CARD, cb));
        call(BaseProtocol.class, cb -> api.bindBankCard("6217001234567890", cb));
        PayCardActivity pay = start(PayCardActivity.class, null).get();
        TestServer.await(() -> text(pay, R.id.image_pay_card_bank_name).equals("中国工商银行(7890)"));
        pay.findViewById(R.id.txt_pay_card_sub).performClick();
        // Submitting the card already shown is refused until another one is picked.
        assertEquals("请选择新的银行卡", toast());
        pay.findViewById(R.id.view_pay_card_bank_card).performClick();
        TestServer.await(() -> dialogView().findViewById(R.id.list_popu_choose_wage) != null);
        ListView picker = (ListView) dialogView().findViewById(R.id.list_popu_choose_wage);
        // Picks the second card in the dialog list; the label changes at once, before any server
        // call.
        picker.performItemClick(null, 1, 1);
        assertEquals("中国建设银行(7890)", text(pay, R.id.image_pay_card_bank_name));
        pay.findViewById(R.id.txt_pay_card_sub).performClick();
        // Submission needs a second confirmation in a dialog before it is sent.
        find(dialogView(), "确定").performClick();
        TestServer.await(() -> find(dialogView(), "提交成功") != null);
        // Reads the wage card back from the server to prove that the change was saved, not only
        // shown.
        assertEquals("6217001234567890", call(BankP.class, cb -> api.getSalaryCard(cb)).getData().getCard_number());

        // A card number shorter than four digits is shown whole.
        ReflectionHelpers.setField(picker.getAdapter().getItem(0), "card_number", "890");
        // The 890 suffix keeps all three digits rather than padding or cutting them.
        assertEquals("中国工商银行(890)", text(picker.getAdapter().getView(0, null, picker), R.id.txt_item_choice_bank_name));
    }

    @Test
    public void workHistoryAddsAPositionAndHidesTheAddRowAtTwo() throws Exception {
        user("13710100011", false);
        // Two booked interviews become the positions the choice screen offers.
        call(BaseProtocol.class, cb -> api.bookInterview("1", "", "", cb));
        call(BaseProtocol.class, cb -> api.bookInterview("3", "", "", cb));
        ActivityController<WorkExperienceActivity> work = start(WorkExperienceActivity.class, null);
        RecyclerView list = (RecyclerView) work.get().findViewById(R.id.listView_work_experience);
        // The adapter is set after the server reply, so rows can only be built once it exists.
        TestServer.await(() -> list.getAdapter() != null);
        addRow(list).performClick();
        AddingWorkExperienceActivity adding = start(AddingWorkExperienceActivity.class, next()).get();
        adding.findViewById(R.id.txt_adding_work_company).performClick();
        // Adding a company starts the choice screen for a result; that request is kept so its
        // result can be delivered back.
        ShadowActivity.IntentForResult choose = shadowOf(adding).getNextStartedActivityForResult();
        ChoiceJobActivity choice = start(ChoiceJobActivity.class, choose.intent).get();
        PullToRefreshListView jobs = (PullToRefreshListView) choice.findViewById(R.id.list_choice_job);
        TestServer.await(() -> rows(jobs) == 2);
        // A row recycled for an interview without a position keeps nothing of the one before.
        ((ChoiceJobAdapter) wrapped(jobs)).setData(Arrays.asList((InterviewB) wrapped(jobs).getItem(0), new InterviewB()));
        View bare = recycled(jobs, 1);
        assertEquals("", text(bare, R.id.txt_choice_job_company_name) + text(bare, R.id.txt_choice_job_company_position));
        // Position 1 is the first data row, because the list's position 0 is its header.
        jobs.getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(choice.isFinishing());
        // Delivers the choice screen's result code and intent to the adding screen's pending
        // request, as happens when the chosen screen returns.
        shadowOf(adding).receiveResult(choose.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        adding.findViewById(R.id.txt_adding_work_submit).performClick();
        TestServer.await(adding::isFinishing);
        assertEquals("添加成功", toast());

        work.pause().resume();
        // After the addition through the screens, the adapter reports two items and the last row's
        // add layout stays visible.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, addRow(list).getVisibility());
        // One more entry over the api brings the count to three, and the last row's add layout is
        // then gone.
        call(BaseProtocol.class, cb -> api.addWorkExperience("", "3", "", null, cb));
        work.pause().resume();
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, addRow(list).getVisibility());

        // A row recycled for an entry without a badge shows the placeholder, not the badge before.
        List<WorkExperienceB> entries = call(WorkExperienceP.class, cb -> api.getWorkExperiences(cb)).getData();
        // An entry parsed from JSON with only a position name has no company image.
        entries.set(1, new Gson().fromJson("{\"position\":{\"name\":\"东吴物流质检员\"}}", WorkExperienceB.class));
        // Replaces the list's data directly, without a server round trip.
        work.get().showWorkExperiences(entries);
        RecyclerView.ViewHolder entry = list.getAdapter().createViewHolder(list, 0);
        ImageView badge = (ImageView) entry.itemView.findViewById(R.id.image_work_experience_company);
        list.getAdapter().bindViewHolder(entry, 0);
        // Binding entry 0 first loads its real badge, so the holder has a non-placeholder drawable
        // before it is reused.
        TestServer.await(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() != R.drawable.recommend_preloading);
        list.getAdapter().bindViewHolder(entry, 1);
        assertEquals(R.drawable.recommend_preloading, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followedPositionOpensItsDetail() throws Exception {
        user("13710100012", false);
        // Following position 7 gives this user exactly one followed row.
        call(BaseProtocol.class, cb -> api.toggleFollow("7", cb));
        MyConcernActivity follows = start(MyConcernActivity.class, null).get();
        PullToRefreshListView list = (PullToRefreshListView) follows.findViewById(R.id.list_my_information);
        TestServer.await(() -> rows(list) == 1);
        ListView rows = list.getRefreshableView();
        // Position 1 skips the header, and its item id is passed as the list itself would pass it.
        rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
        Intent detail = next();
        assertEquals(JobDateActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the followed position's id as the TitleHolder value.
        assertEquals("7", ((TitleHolder) param(detail)).getValue());
    }

    @Test
    public void cancelledInterviewLeavesTheList() throws Exception {
        user("13710100013", false);
        call(BaseProtocol.class, cb -> api.bookInterview("2", "1", "", cb));
        MyAppointmentActivity mine = start(MyAppointmentActivity.class, null).get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.list_my_appointment);
        // Also waits for the adapter, since rows() would fail on a list that has none yet.
        TestServer.await(() -> list.getRefreshableView().getAdapter() != null && rows(list) == 1);
        View row = wrapped(list).getView(0, null, list.getRefreshableView());
        assertEquals("松江区人力资源市场1号窗口", text(row, R.id.txt_my_appointment_address));
        // A row recycled for an interview without a position shows no name.
        InterviewB booked = (InterviewB) wrapped(list).getItem(0), bare = new InterviewB();
        bare.setInterview_site(booked.getInterview_site());
        // Shows the two interviews directly, without reloading from the server.
        mine.showInterviews(Arrays.asList(booked, bare));
        assertEquals("", text(recycled(list, 1), R.id.txt_my_appointment_name));
        row.findViewById(R.id.txt_my_appointment_job_details).performClick();
        assertEquals(JobDateActivity.class.getName(), next().getComponent().getClassName());
        row.findViewById(R.id.txt_my_appointment_cancel_reservation).performClick();
        // Cancelling asks for confirmation; confirming removes the booking on the server and
        // empties the list.
        find(dialogView(), "确定取消").performClick();
        TestServer.await(() -> mine.findViewById(R.id.layout_my_appointment_not).getVisibility() == View.VISIBLE);
        assertTrue(call(InterviewP.class, cb -> api.getInterviews(cb)).getData().isEmpty());
    }

    // ---- helpers ----

    private static <T> T call(Class<T> type, Consumer<DataCallback<T>> request) throws Exception {
        // The type argument only fixes T so that the lambda's callback and the returned value
        // agree; it is not otherwise used.
        return TestServer.call(request);
    }

    /** A signed-in user with a complete profile, real-name verified if asked; the app holds it as its current user. */
    private static UserB user(String phone, boolean identified) throws Exception {
        // Signs in first so that every call below acts for this phone's user.
        TestServer.signIn(phone);
        call(BaseProtocol.class, cb -> api.saveUserDetail("张三", "0", "3", "", "", cb));
        if (identified) {
            UserIdentifyB id = new UserIdentifyB();
            id.name = "张三";
            // The last five digits of the phone are appended, so 13710100004 gives 00004 and an
            // 18-character id number that differs per test.
            id.id_card = "1101011990010" + phone.substring(6);
            id.id_card_front = "/uploads/front.jpg";
            id.id_card_back = "/uploads/back.jpg";
            call(BaseProtocol.class, cb -> api.verifyIdentity(id, cb));
        }
        return call(UserP.class, cb -> api.getUserProfile(cb)).getData();
    }

    private static <A extends Activity> ActivityController<A> start(Class<A> c, Intent intent) {
        // setup() takes the activity through create, start and resume before anything is clicked.
        ActivityController<A> controller = Robolectric.buildActivity(c, intent).setup();
        // Runs tasks posted during startup so the views show their first state.
        idle();
        return controller;
    }

    private static void idle() {
        // Runs every task queued on the main looper; the tests rely on this after tab clicks and
        // screen starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text (the app's toasts show it in their own view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Toasts without a custom view fall back to the plain toast text.
        if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    private static Intent next() {
        // Each call removes and returns the oldest started intent not yet read, or null when none
        // remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T> T param(Intent intent) {
        // Every screen here gets its argument under the same extra key; a wrong expected type
        // fails with a cast error at the caller.
        return (T) intent.getSerializableExtra("param");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapItem(Activity a, int grid, int position) {
        ((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, position);
    }

    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The decor view holds the whole dialog, so find() can search its buttons and texts.
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** The view showing exactly this text, or null. */
    private static View find(View v, String text) {
        // Compares the full text exactly, depth first in child order, and returns the first match;
        // a null root matches nothing.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListAdapter wrapped(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // Pull-to-refresh lists wrap their adapter to add header rows; unwrapping leaves only the
        // data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(PullToRefreshListView list) {
        // Counts data rows only, without header or footer.
        return wrapped(list).getCount();
    }

    /** The list's row view first bound to its first item, then reused for the item at position, as scrolling does. */
    private static View recycled(PullToRefreshListView list, int position) {
        ViewGroup parent = list.getRefreshableView();
        // Passing the row built for item 0 as the convert view makes the adapter reuse it, so any
        // field not reset for the new item still shows the old value.
        return wrapped(list).getView(position, wrapped(list).getView(0, null, parent), parent);
    }

    /** What the pull-to-refresh library calls when the user pulls the list down (or up). */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean down) throws Exception {
        // The library keeps its two-way listener in this private field; calling it directly
        // triggers the screen's page load without simulating a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        // The screen must have registered a two-way refresh listener; otherwise the field holds
        // null.
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (down) l.onPullDownToRefresh(list);
        else l.onPullUpToRefresh(list);
    }

    /** The work-history list's trailing add row, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View addRow(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // Needs at least one item, since the add layout is looked up on the last row.
        int last = a.getItemCount() - 1;
        // Creates a fresh holder of the last row's view type, so binding it shows exactly what the
        // list would show at that position.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(last));
        a.bindViewHolder(holder, last);
        return holder.itemView.findViewById(R.id.layout_work_experience_up);
    }
}
