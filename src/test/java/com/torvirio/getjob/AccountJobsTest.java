/*
 * Robolectric tests that drive the login, code-login, registration, password-reset,
 * profile-completion, personal-information, logout and real-name screens the way a user would,
 * against the stub server that TestServer starts before the tests. Each test builds screens with
 * Robolectric, fills fields with type, taps with click, then follows the Intent the app started
 * through next and open. Server answers arrive later, so their effects are checked through
 * TestServer.await rather than directly. signOut runs before every test, and each test uses its
 * own phone number so that accounts created on the server don't meet.
 */
package com.torvirio.getjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.data.TitleHolder;
import com.app.model.data.ViewState;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.activity.ForgetPassActivity;
import com.torvirio.getjob.activity.JobDateActivity;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.activity.MyInformationActivity;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.activity.PerfectInformationActivity;
import com.torvirio.getjob.activity.RegisterActivity;
import com.torvirio.getjob.activity.RetrievePassActivity;
import com.torvirio.getjob.activity.UploadIdentityActivity;
import com.torvirio.getjob.activity.WebActivity;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.account.UserServiceImpl;
import com.torvirio.getjob.widget.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubserver.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the account jobs A1-A7, the login gates and ForgetPassActivity, run as a user against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The app's singleton user service; tests call it directly both to prepare accounts and to
     * read server state behind the screens.
     */
    private final ApiService api = UserServiceImpl.getInstance();
    /**
     * Set by logIn to the password screen it used, so a5 can wait for that screen to close once
     * the profile is complete.
     */
    private PassLogonActivity login;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void signOut() {
        // Clears the token and the cached user so the app counts as logged out; tests also call it
        // mid-way, after a helper signed in, to log out again while the account stays registered.
        UserManager.getInstance().setAccessToken("");
        api.saveUser(null);
    }

    @Test
    public void a1PasswordLogin() throws Exception {
        String phone = "13700070001";
        // The account is created with a complete profile and then signed out, so the password
        // screen faces a registered user.
        registerWithProfile(phone);
        signOut();
        PassLogonActivity a = start(PassLogonActivity.class);
        // A number the app rejects locally: the toast comes at once and no progress dialog
        // appears, which shows no request was sent.
        type(a, R.id.edit_pass_logon_phone, "12000000000");
        type(a, R.id.edit_pass_logon_pass, "secret12");
        click(a, R.id.txt_pass_logon_sub);
        assertEquals("请输入正确的手机号", toast());
        assertNull("no request, so no progress", ShadowDialog.getLatestDialog());

        // A well-formed but unregistered number, and then a wrong password, do reach the server,
        // so their toasts arrive later and need awaitToast.
        type(a, R.id.edit_pass_logon_phone, "13700070099");
        click(a, R.id.txt_pass_logon_sub);
        awaitToast("账户不存在，请先注册");
        type(a, R.id.edit_pass_logon_phone, phone);
        type(a, R.id.edit_pass_logon_pass, "wrongpass");
        click(a, R.id.txt_pass_logon_sub);
        awaitToast("手机号或密码错误");
        // After both failures the user is still logged out and the screen stays open for another
        // try.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(a.isFinishing());

        type(a, R.id.edit_pass_logon_pass, "secret12");
        click(a, R.id.txt_pass_logon_sub);
        // Success means three things together: a token, a cached user, and the login screen
        // finishing.
        TestServer.await(() -> UserManager.getInstance().isLoggedIn() && api.getCurrentUser() != null && a.isFinishing());
        assertEquals(phone, api.getCurrentUser().getPhone());
    }

    @Test
    public void a2CodeLogin() throws Exception {
        String phone = "13700070002";
        registerWithProfile(phone);
        signOut();
        PassLogonActivity a = start(PassLogonActivity.class);
        // Switches the screen to code login, which shows the verification-code panel.
        click(a, R.id.txt_pass_logon_code_logon);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_pass_verification_code).getVisibility());
        TextView getCode = a.findViewById(R.id.txt_code_logon_phone_getcode);
        type(a, R.id.edit_pass_logon_phone, "12000000000");
        // With an invalid number no code is requested: the toast is immediate, the button stays
        // enabled and no dialog shows.
        click(a, R.id.txt_code_logon_phone_getcode);
        assertEquals("请输入正确的手机号", toast());
        assertTrue("not sent", getCode.isEnabled());
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.edit_pass_logon_phone, phone);
        click(a, R.id.txt_code_logon_phone_getcode);
        // Once a code has been sent, the button shows a countdown matching "(Ns)重新获取"; that text
        // is the sign the request went through.
        TestServer.await(() -> getCode.getText().toString().matches("\\(\\d+s\\)重新获取"));
        // ApiServer.lastCode reads the code the stub server issued for this phone.
        String code = ApiServer.lastCode(phone);
        // Chooses a six-digit value that surely differs from the real code, so this first attempt
        // must fail.
        type(a, R.id.edit_code_logon_verification_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.txt_pass_logon_sub);
        awaitToast("验证码错误");
        assertFalse(UserManager.getInstance().isLoggedIn());

        type(a, R.id.edit_code_logon_verification_code, code);
        click(a, R.id.txt_pass_logon_sub);
        TestServer.await(() -> UserManager.getInstance().isLoggedIn() && api.getCurrentUser() != null && a.isFinishing());
        assertEquals(phone, api.getCurrentUser().getPhone());
        // Advancing the main looper by 60 seconds lets the countdown run out; the button then
        // shows its initial label again.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void a3Register() throws Exception {
        String phone = "13700070003";
        PassLogonActivity login = start(PassLogonActivity.class);
        // The sign-up link opens RegisterActivity. Its two agreement links open WebActivity, with
        // the page address carried in the ViewState title.
        click(login, R.id.txt_code_pass_sign);
        RegisterActivity a = open(RegisterActivity.class);
        click(a, R.id.txt_sign_verification_agement_user);
        assertTrue(((ViewState) next(WebActivity.class).getSerializableExtra("param")).getTitle().contains("/client_data/app/user/"));
        click(a, R.id.txt_sign_verification_agement_privacy);
        assertTrue(((ViewState) next(WebActivity.class).getSerializableExtra("param")).getTitle().contains("/client_data/app/privacy/"));

        type(a, R.id.edit_sign_phone, phone);
        click(a, R.id.txt_sign_phone_getcode);
        TextView getCode = a.findViewById(R.id.txt_sign_phone_getcode);
        // Waits for the countdown text, which starts with "(", before reading the issued code.
        TestServer.await(() -> getCode.getText().toString().startsWith("("));
        type(a, R.id.edit_sign_verification_code, ApiServer.lastCode(phone));
        type(a, R.id.edit_sign_pass, "secret12");
        click(a, R.id.txt_sign_verification_sub);
        // Submitting before the agreement is ticked is refused at once with a toast, before any
        // request.
        assertEquals("请同意协议", toast());
        click(a, R.id.txt_sign_verification_agement);
        click(a, R.id.txt_sign_verification_sub);
        awaitToast("注册成功");
        // After registration the app goes on to PerfectInformationActivity. There the education
        // dialog's confirm button accepts the wheel's current choice.
        PerfectInformationActivity p = open(PerfectInformationActivity.class);
        type(p, R.id.edit_perfect_information_name, "赵六");
        click(p, R.id.txt_perfect_information_wonman);
        click(p, R.id.txt_perfect_information_education);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_enducation_true).performClick();
        click(p, R.id.txt_perfect_information_go);
        // The completed profile's user closes the register and login forms under it.
        TestServer.await(() -> a.isFinishing() && login.isFinishing());
        // Reading the profile through the service confirms the new account is stored on the server
        // under this phone.
        UserP user = call(cb -> api.getUserProfile(cb));
        assertEquals(phone, user.getData().getPhone());
    }

    @Test
    public void a4ResetPassword() throws Exception {
        String phone = "13700070004";
        // TestServer.signIn leaves an account whose password is secret12, as the login checks
        // below show. Only the account is needed here, so the test signs out again.
        TestServer.signIn(phone);
        signOut();
        PassLogonActivity login = start(PassLogonActivity.class);
        click(login, R.id.txt_pass_logon_find_pass);
        RetrievePassActivity a = open(RetrievePassActivity.class);
        type(a, R.id.edit_retrieve_pass_phone, phone);
        click(a, R.id.txt_retrieve_pass_phone_getcode);
        TextView getCode = a.findViewById(R.id.txt_retrieve_pass_phone_getcode);
        TestServer.await(() -> getCode.getText().toString().startsWith("("));
        type(a, R.id.edit_retrieve_pass_verification_code, ApiServer.lastCode(phone));
        type(a, R.id.edit_retrieve_pass, "newpass12");
        click(a, R.id.txt_retrieve_verification_sub);
        // A successful reset closes the retrieve screen and starts the password login screen.
        TestServer.await(a::isFinishing);
        next(PassLogonActivity.class);
        // Checked straight against the service: the old password must now fail and the new one
        // must log in.
        assertEquals("手机号或密码错误", this.<RegistrationB>call(cb -> api.login(phone, "secret12", cb)).getMessage());
        assertNotNull(this.<RegistrationB>call(cb -> api.login(phone, "newpass12", cb)).getData());
    }

    @Test
    public void a5CompleteProfileAfterLoginOrGiveUp() throws Exception {
        String phone = "13700070005";
        TestServer.signIn(phone);
        signOut();
        // logIn lands on PerfectInformationActivity because this account's profile is still
        // incomplete.
        PerfectInformationActivity p = open(logIn(phone));
        // Backing out asks for confirmation. Choosing 放弃 closes the screen, returns to login and
        // empties the token.
        p.onBackPressed();
        clickText(ShadowDialog.getLatestDialog(), "放弃");
        assertTrue(p.isFinishing());
        next(PassLogonActivity.class);
        assertEquals("", UserManager.getInstance().getUserToken());

        p = open(logIn(phone));
        click(p, R.id.txt_perfect_information_go);
        // Validation runs name first, then the ID number when one is typed, then education; each
        // refusal is an immediate toast.
        assertEquals("请输入名字", toast());
        type(p, R.id.edit_perfect_information_name, "李四");
        type(p, R.id.edit_perfect_information_id, "110101199003071235");
        click(p, R.id.txt_perfect_information_go);
        assertEquals("请输入正确的身份证号", toast());
        // An empty ID field passes the ID check, so clearing it moves validation on to sex and
        // education.
        type(p, R.id.edit_perfect_information_id, "");
        click(p, R.id.txt_perfect_information_man);
        click(p, R.id.txt_perfect_information_go);
        assertEquals("请选择学历", toast());
        click(p, R.id.txt_perfect_information_education);
        Dialog education = ShadowDialog.getLatestDialog();
        ((WheelView) education.findViewById(R.id.wheel_dialog_enducation)).setSeletion(6);
        // The wheel was set to index 6 just above; confirming copies that choice, 本科, into the
        // education label.
        education.findViewById(R.id.txt_dialog_enducation_true).performClick();
        assertEquals("本科", ((TextView) p.findViewById(R.id.txt_perfect_information_education)).getText().toString());
        click(p, R.id.txt_perfect_information_go);
        TestServer.await(p::isFinishing);
        TestServer.await(login::isFinishing); // the login form under it closes with the completed user
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The name typed on the screen is the one stored on the server.
        assertEquals("李四", this.<UserP>call(cb -> api.getUserProfile(cb)).getData().getName());
    }

    @Test
    public void a6MyInformationAndLogout() throws Exception {
        String phone = "13700070006";
        registerWithProfile(phone);
        MyInformationActivity a = start(MyInformationActivity.class);
        TextView phoneView = a.findViewById(R.id.txt_my_information_phone);
        // The phone label fills only once the profile request answers, hence the wait.
        TestServer.await(() -> phone.equals(phoneView.getText().toString()));
        assertEquals("去认证", ((TextView) a.findViewById(R.id.txt_my_information_authentication)).getText().toString());
        // The token is kept so that after logout it can be put back and shown to be refused with
        // 401, proving logout ended it on the server too.
        String token = UserManager.getInstance().getUserToken();
        click(a, R.id.txt_my_information_logout);
        TestServer.await(a::isFinishing);
        assertEquals("", UserManager.getInstance().getUserToken());
        assertNull(api.getCurrentUser());
        UserManager.getInstance().setAccessToken(token);
        assertEquals(401, this.<UserP>call(cb -> api.getUserProfile(cb)).getStatus_code());
    }

    @Test
    public void a7RealNameVerification() throws Exception {
        TestServer.forgetFolders();
        registerWithProfile("13700070007");
        // Kept as a controller so the information screen can be paused and stopped while
        // UploadIdentityActivity runs, then resumed to show the new status.
        ActivityController<MyInformationActivity> info = Robolectric.buildActivity(MyInformationActivity.class).setup();
        TextView verified = info.get().findViewById(R.id.txt_my_information_authentication);
        TestServer.await(() -> verified.getText().toString().equals("去认证"));
        click(info.get(), R.id.view_my_information_authentication);
        info.pause().stop();
        UploadIdentityActivity a = open(UploadIdentityActivity.class);
        // Camera permission is granted in advance, so tapping a frame starts the capture Intent
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.txt_sign_upload_identity_sub);
        assertEquals("请上传身份证正面", toast());

        TextView name = a.findViewById(R.id.txt_upload_identity_name);
        // The written text stands in for the front of the card; recognition fills the name and the
        // ID number from it.
        photograph(a, R.id.layout_upload_identity_positive, "王小明，11010119900307123X");
        TestServer.await(() -> name.getText().toString().equals("王小明"));
        assertEquals("11010119900307123X", ((TextView) a.findViewById(R.id.txt_upload_identity_identity)).getText().toString());
        click(a, R.id.txt_sign_upload_identity_sub);
        assertEquals("请上传身份证反面", toast());
        TextView time = a.findViewById(R.id.txt_upload_identity_time);
        // The back side's text fills the validity period.
        photograph(a, R.id.layout_upload_identity_opposite, "有效期限 2015.03.01-2035.03.01");
        TestServer.await(() -> time.getText().toString().equals("2015.03.01-2035.03.01"));

        click(a, R.id.txt_upload_identity_name);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_dialog_name)).setText("王晓明");
        // The dialog's new name replaces the recognised one and is what gets submitted, as the
        // final checks on the information screen show.
        input.findViewById(R.id.txt_dialog_true).performClick();
        assertEquals("王晓明", name.getText().toString());

        click(a, R.id.txt_sign_upload_identity_sub);
        TestServer.await(a::isFinishing);
        assertEquals("实名认证成功", toast());
        // Resuming the information screen makes it reload, so the verified status, ID number and
        // corrected name appear.
        info.start().resume();
        TestServer.await(() -> verified.getText().toString().equals("已实名认证"));
        assertEquals("11010119900307123X", ((TextView) info.get().findViewById(R.id.txt_my_information_identity)).getText().toString());
        assertEquals("王晓明", ((TextView) info.get().findViewById(R.id.txt_my_information_name)).getText().toString());
    }

    @Test
    public void loginGatesAndForgetPass() throws Exception {
        // Selecting the person tab and idling builds the "me" page whose entry the gate taps.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_person);
        shadowOf(Looper.getMainLooper()).idle();
        // JobDateActivity gets a TitleHolder as its "param" extra, in the same form the feed
        // passes it when a job row opens detail.
        TitleHolder position = new TitleHolder();
        position.setValue("1");
        JobDateActivity job = Robolectric.buildActivity(JobDateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobDateActivity.class).putExtra("param", position)).setup().get();
        // Logged out, both gated views open the password login screen.
        gate(main, R.id.view_fragment_me_all, PassLogonActivity.class);
        gate(job, R.id.image_job_date_collection, PassLogonActivity.class);

        TestServer.signIn("13700070008");
        // Signed in without a profile, they open profile completion instead; once the profile is
        // complete, the "me" entry opens MyInformationActivity.
        gate(main, R.id.view_fragment_me_all, PerfectInformationActivity.class);
        gate(job, R.id.image_job_date_collection, PerfectInformationActivity.class);
        completeProfile();
        gate(main, R.id.view_fragment_me_all, MyInformationActivity.class);

        // ForgetPassActivity is only checked to show its 忘记密码 title.
        ForgetPassActivity forget = start(ForgetPassActivity.class);
        assertNotNull(findText(forget.getWindow().getDecorView(), "忘记密码"));
    }

    // ---- helpers ----

    private void registerWithProfile(String phone) throws Exception {
        // Signs the phone in, then completes the profile, so the user passes every login gate.
        TestServer.signIn(phone);
        completeProfile();
    }

    private void completeProfile() throws Exception {
        // Saves fixed profile details, then reloads the profile so the app's cached user sees it
        // as complete.
        this.<BaseProtocol>call(cb -> api.saveUserDetail("张三", "0", "5", "", "", cb));
        call(api::getUserProfile);
    }

    /** Logs the registered phone (profile not yet complete) in on the password screen; gives the screen it opens. */
    private Intent logIn(String phone) throws Exception {
        // Also kept in the field so a5 can await this screen's finishing.
        PassLogonActivity a = login = start(PassLogonActivity.class);
        type(a, R.id.edit_pass_logon_phone, phone);
        type(a, R.id.edit_pass_logon_pass, "secret12");
        click(a, R.id.txt_pass_logon_sub);
        // The login answer arrives later. peekNextStartedActivity waits for a started screen
        // without taking it, so next can still check it below.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(UserManager.getInstance().getUserToken().isEmpty());
        return next(PerfectInformationActivity.class);
    }

    /** Taps a frame, lets the camera write a picture whose content the recognition reads, and returns it. */
    private void photograph(UploadIdentityActivity a, int frame, String content) throws Exception {
        click(a, frame);
        // Taking the capture Intent consumes it; its EXTRA_OUTPUT Uri tells where the camera would
        // write.
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the FileProvider's "cache" path: the camera writes into the activity's cache dir
        Files.write(new File(a.getCacheDir(), out.getLastPathSegment()).toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Delivering RESULT_OK makes the activity read the file it asked the camera to fill.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private <T> T call(Consumer<DataCallback<T>> request) throws Exception {
        // Runs one service request through TestServer and hands back the result its callback
        // received.
        return TestServer.call(request);
    }

    private static <T extends Activity> T start(Class<T> c) {
        // setup takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        // Checks that the next started Intent targets c, then launches that same Intent so its
        // extras reach the new screen.
        return open(next(c));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // The class is read from the Intent's own component, so the built activity matches the
            // Intent that was started.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the Intent, so each started screen is checked once and
        // in the order it was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a view behind a login gate and checks the screen it opens. */
    private static void gate(Activity a, int id, Class<? extends Activity> expected) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop just above drains Intents left by earlier steps, so next sees only what this
        // tap starts.
        click(a, id);
        next(expected);
    }

    /**
     * setText runs the field's text watchers as typing would, but sends no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // tap on an inert view.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void awaitToast(String text) throws Exception {
        // Polls until the latest toast shows exactly this text.
        TestServer.await(() -> text.equals(toast()));
    }

    /** The text of the latest toast (the screens show it in their own toast view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // null before any toast; otherwise the message is read from the toast's own message view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    private static void clickText(Dialog dialog, String text) {
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static View findText(View v, String text) {
        // Depth-first search: contentEquals compares characters, so styled text matches too. The
        // first match in child order wins, and null is returned when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
