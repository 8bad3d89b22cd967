/*
 * Robolectric tests that drive the account screens through AppDriver against a backend that is set
 * up once for the class. Each test walks a user flow by typing, clicking and waiting. It then
 * checks both the screen it reached and the records read back from the store with user() or
 * store().by. A restart is simulated by closing the app, clearing MyConfig.appUserID and starting
 * the welcome screen again. Tests that change shared records, or the static host, put them back in
 * finally blocks.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.com.torvivex.rlinfoplatform.activity.ChangePasswordActivity;
import cn.com.torvivex.rlinfoplatform.activity.GuidePagesActivity;
import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.NewMainActivity;
import cn.com.torvivex.rlinfoplatform.activity.RegisterActivity;
import cn.com.torvivex.rlinfoplatform.activity.RegisterAwaitActivity;
import cn.com.torvivex.rlinfoplatform.activity.SMSVerificationActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.activity.TFPLoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.TFPLoginRegisterActivity;
import cn.com.torvivex.rlinfoplatform.activity.WelcomeActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

/** The start, logging in and out, the device check, registering, the TFP login, the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * This runs once for the class, not once per test. Tests that alter shared users therefore
     * undo the change themselves.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    /**
     * Starts the welcome screen, lets 3100 ms pass, and returns the screen it started next. That
     * is the guide on a first run, login otherwise, or the main screen when a login is saved.
     */
    private Activity welcome() {
        Activity welcome = app.start(WelcomeActivity.class);
        app.idleFor(3100);
        return app.next(welcome);
    }

    /**
     * The returned record is used directly. Tests read it, write to it (Devices, Password), and
     * take a null result to mean a registration has not reached the store yet.
     */
    private static JSONObject user(String loginId) {
        return AppDriver.store().by("Users", "AppLoginID", loginId);
    }

    // ---- the start ----

    @Test
    public void firstRunShowsTheGuideOnce() {
        // Setting the first-run flag makes the welcome screen open the guide instead of the login
        // screen.
        Pref_utils.putBoolean(RuntimeEnvironment.getApplication(), "isFirstLogin", true);
        Activity guide = welcome();
        assertEquals(GuidePagesActivity.class, guide.getClass());
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(4);
        app.click(guide, R.id.btn_guide_go);
        assertEquals(NewMainActivity.class, app.next(guide).getClass());
        // A second start goes to login, not the guide, so finishing the guide cleared the
        // first-run flag.
        assertEquals(LoginActivity.class, welcome().getClass());
    }

    @Test
    public void savedLoginLogsInAutomatically() {
        Activity main = app.login();
        assertEquals(NewMainActivity.class, main.getClass());
        app.close();
        // Clearing the in-memory id means the restart must restore it from the saved login. Here
        // it is awaited, while after an SMS login it is already set when start returns.
        MyConfig.appUserID = "";
        Activity welcome = app.start(WelcomeActivity.class);
        app.await(() -> "u1".equals(MyConfig.appUserID));
        app.idleFor(3100);
        assertEquals(NewMainActivity.class, app.next(welcome).getClass());
    }

    // ---- logging in and out ----

    @Test
    public void passwordLoginGreetsOpensTheMainScreenOnceAndLogsOut() {
        Activity login = welcome();
        // Waits for any of the four time-of-day greetings, since which one shows depends on the
        // clock.
        app.await(() -> AppDriver.find(login.getWindow().getDecorView(), "早上好") != null
                || AppDriver.find(login.getWindow().getDecorView(), "中午好") != null
                || AppDriver.find(login.getWindow().getDecorView(), "下午好") != null
                || AppDriver.find(login.getWindow().getDecorView(), "晚上好") != null);
        app.type(login, R.id.et_user, "zhangsan");
        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.btn_login);
        Activity main = app.awaitNext(login);
        assertEquals(NewMainActivity.class, main.getClass());
        // After awaitNext has taken the main screen, a null here means the login queued no second
        // start.
        assertNull("the main screen starts once", shadowOf(login).getNextStartedActivity());
        assertEquals("张三", MyConfig.appUserName);

        // Tab index 4 is the mine tab, which holds logout, change password and the registration
        // state.
        app.tab(main, 4);
        app.click(main, R.id.fl_mine_logout);
        app.clickDialog("确定");
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("账号已经退出"));
        assertEquals("", MyConfig.appUserID);
        // Logging out clears both the in-memory id and the saved userId preference.
        assertEquals("", Pref_utils.getString(main, "userId", ""));
        assertEquals(LoginActivity.class, app.next(main).getClass());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordGetTheirMessages() {
        Activity login = welcome();
        app.click(login, R.id.btn_login);
        assertEquals("请输入账号和密码", AppDriver.toast());
        app.type(login, R.id.et_user, "zhangsan");
        app.click(login, R.id.btn_login);
        assertEquals("请输入密码", AppDriver.toast());
        // Typing an empty string clears the account field while the password stays filled.
        app.type(login, R.id.et_user, "");
        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.btn_login);
        assertEquals("请输入账号", AppDriver.toast());
        app.type(login, R.id.et_user, "zhangsan");
        app.type(login, R.id.et_password, "654321");
        app.click(login, R.id.btn_login);
        app.await(() -> "用户名或密码错误".equals(AppDriver.toast()));
        // No screen is started after a refused login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginOpensTheMainScreenAndIsKeptForTheNextStart() {
        Activity login = welcome();
        app.click(login, R.id.btn_to_phoneLogin);
        app.type(login, R.id.et_phoneNum, "13800000001");
        app.click(login, R.id.tv_sms_resend);
        app.settle();
        // The code is read from the SMS record the backend stored for this number after the
        // request settled.
        String code = AppDriver.store().by("SmsMessages", "Mobile", "13800000001").getString("Code");
        app.type(login, R.id.et_verificationCode, code);
        app.click(login, R.id.btn_login);
        assertEquals(NewMainActivity.class, app.awaitNext(login).getClass());
        assertEquals("u1", MyConfig.appUserID);
        // An SMS login keeps no password in preferences, yet the restart below still logs in.
        assertEquals("", Pref_utils.getString(login, "password", ""));

        app.close();
        MyConfig.appUserID = "";
        Activity welcome = app.start(WelcomeActivity.class);
        // The id is set by the time start returns, so it is asserted without waiting.
        assertEquals("u1", MyConfig.appUserID);
        app.idleFor(3100);
        assertEquals(NewMainActivity.class, app.next(welcome).getClass());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheBackArrowReturnsToPasswordLogin() {
        Activity login = welcome();
        app.click(login, R.id.btn_to_phoneLogin);
        app.type(login, R.id.et_phoneNum, "13800000001");
        app.click(login, R.id.tv_sms_resend);
        app.settle();
        String code = AppDriver.store().by("SmsMessages", "Mobile", "13800000001").getString("Code");
        // Picks a six-digit value that always differs from the real code: 111111 if the code is
        // 000000, otherwise 000000.
        app.type(login, R.id.et_verificationCode, code.equals("000000") ? "111111" : "000000");
        app.click(login, R.id.btn_login);
        app.await(() -> "验证码不正确".equals(AppDriver.toast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The back arrow switches the same activity back to the password fields typed next.
        app.click(login, R.id.iv_toolbar_naviIcon);
        app.type(login, R.id.et_user, "zhangsan");
        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.btn_login);
        assertEquals(NewMainActivity.class, app.awaitNext(login).getClass());
    }

    // ---- the device check ----

    @Test
    public void aNewDeviceIsCheckedBySmsCode() {
        // An IMEI not in the user's Devices list triggers the check. The login screen first
        // reveals a verify layout, and a second tap on login opens the SMS check screen.
        app.setImei("865000000000999");
        Activity login = welcome();
        app.type(login, R.id.et_user, "zhangsan");
        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.btn_login);
        app.await(() -> login.findViewById(R.id.ll_login_verifyLayout).getVisibility() == View.VISIBLE);
        app.click(login, R.id.btn_login);
        Activity check = app.next(login);
        assertEquals(SMSVerificationActivity.class, check.getClass());
        // The device-check code is read from the SMSSDK log, not from the store.
        String code = smsCodeLogged();
        EditText input = firstEditText(check.findViewById(R.id.pc_sms_code));
        app.type(input, code);
        app.click(check, R.id.btn_submit);
        assertEquals(NewMainActivity.class, app.awaitNext(login).getClass());
        // Passing the check adds the new IMEI to the user's Devices.
        assertTrue(user("zhangsan").getJSONArray("Devices").contains("865000000000999"));
    }

    /**
     * Returns the six trailing digits of the first SMSSDK log line that ends in six digits; for
     * example, a message ending in 482913 gives 482913. The test fails if no line matches.
     */
    private static String smsCodeLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{6})$").matcher(item.msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS code was sent");
    }

    /**
     * Depth-first search that checks v itself first, then its children in order, and returns null
     * when no EditText is found. The loop condition stops at once for a view that is not a group.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    // ---- registering ----

    @Test
    public void registeringStoresTheUserWhoThenLogsInAsPending() {
        Activity login = welcome();
        app.click(login, R.id.btn_to_regis);
        Activity register = app.next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        app.type(register, R.id.et_regis_login_name, "wangwu");
        app.type(register, R.id.et_regis_password, "abc123");
        app.type(register, R.id.et_regis_verification, "abc123");
        app.type(register, R.id.et_regis_user_name, "王五");
        app.type(register, R.id.et_regis_IDnum, "50011219900303123X");
        app.type(register, R.id.et_regis_phone_num, "13800000005");
        // Submitting before a department is chosen is refused with a toast.
        app.click(register, R.id.tv_toolbar_rightBtn);
        assertEquals("请选择您所属的部门", AppDriver.toast());

        // The community is picked after the department; the second TFP test shows that changing
        // the department clears it.
        pickDepartment(register, R.id.tv_regis_department, "和平村");
        pickCommunity(register, R.id.tv_regis_community, "和平村二社");

        app.click(register, R.id.tv_toolbar_rightBtn);
        app.await(() -> user("wangwu") != null);
        assertEquals("c2", user("wangwu").getString("CommunityID"));
        // The new record carries the picked community and starts with IsVerifyed 0.
        assertEquals(0, user("wangwu").getIntValue("IsVerifyed"));
        app.clickDialog("确定");
        // Confirming the dialog returns to login with the new account name already filled in.
        assertEquals("wangwu", ((EditText) login.findViewById(R.id.et_user)).getText().toString());

        // Adds the test device's IMEI so the login below skips the SMS device check.
        user("wangwu").put("Devices", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList(AppDriver.IMEI)));
        app.click(login, R.id.btn_login);
        Activity main = app.awaitNext(login);
        app.tab(main, 4);
        assertEquals(View.VISIBLE, registerView(main).findViewById(R.id.ll_reply_awaitLayout).getVisibility());
    }

    /**
     * Opens the department tree, waits for its top level to load, clicks down to the given name
     * and confirms. The picked result is then handed back to the calling screen.
     */
    private void pickDepartment(Activity from, int id, String name) {
        app.click(from, id);
        Activity tree = app.next(from);
        assertEquals(SelectDepartTreeActivity.class, tree.getClass());
        app.await(() -> AppDriver.find(tree.getWindow().getDecorView(), "人和区") != null);
        app.clickText(tree.getWindow().getDecorView(), "人和镇");
        app.clickText(tree.getWindow().getDecorView(), name);
        app.click(tree, R.id.toolbar_right_layout);
        app.returnResult(from, tree);
    }

    /**
     * The host is saved and restored in finally because RLIapi.HOST_PORT is static and later tests
     * need the real backend.
     */
    @Test
    public void submittingADepartmentTreeThatHasNotLoadedAsksForAPlace() throws Exception {
        Activity login = welcome();
        app.click(login, R.id.btn_to_regis);
        Activity register = app.next(login);
        String host = RLIapi.HOST_PORT;
        try {
            // the tree's request gets no answer
            RLIapi.HOST_PORT = AppDriver.unreachable();
            app.click(register, R.id.tv_regis_department);
            Activity tree = app.next(register);
            assertEquals(SelectDepartTreeActivity.class, tree.getClass());
            app.click(tree, R.id.toolbar_right_layout);
            assertEquals("请选择一个地点", AppDriver.toast());
            // The tree screen stays open when nothing has been chosen.
            assertFalse(tree.isFinishing());
        } finally {
            RLIapi.HOST_PORT = host;
        }
    }

    /** The mine tab of a user whose registration is pending or rejected. */
    private static View registerView(Activity main) {
        // The fragment is found by its class-name tag. If the tab has not added it, getView is
        // called on null and the test fails with an exception.
        return ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(cn.com.torvivex.rlinfoplatform.fragment.RegisterFragment.class.getName()).getView();
    }

    /**
     * Works like pickDepartment, but on a flat list: the community is clicked by its text and
     * returned without a confirm button.
     */
    private void pickCommunity(Activity from, int id, String name) {
        app.click(from, id);
        Activity community = app.next(from);
        assertEquals(SelectDepartActivity.class, community.getClass());
        app.clickText(community.getWindow().getDecorView(), name);
        app.returnResult(from, community);
    }

    @Test
    public void aRejectedRegistrationIsResubmitted() {
        Activity main = app.login("lisi", "123456");
        app.tab(main, 4);
        View mine = registerView(main);
        // Waits until the form has been filled from the stored registration before reading the
        // rejection reason.
        app.await(() -> "lisi".equals(((EditText) mine.findViewById(R.id.et_regis_login_name)).getText().toString()));
        assertTrue(AppDriver.texts(mine).contains("身份证号与姓名不符，请核对后重新提交"));
        app.type((EditText) mine.findViewById(R.id.et_regis_IDnum), "500112198502021235");
        app.click(mine.findViewById(R.id.tv_toolbar_rightBtn));
        // Resubmitting resets IsVerifyed to 0 and stores the corrected ID number.
        app.await(() -> user("lisi").getIntValue("IsVerifyed") == 0);
        assertEquals("500112198502021235", user("lisi").getString("IDNum"));
        app.clickDialog("确定");
        assertEquals(View.VISIBLE, registerView(main).findViewById(R.id.ll_reply_awaitLayout).getVisibility());
    }

    @Test
    public void thePendingScreenLogsOut() {
        // The id is set by hand instead of logging in, since only the pending screen's logout is
        // under test.
        MyConfig.appUserID = "u1";
        Activity await = app.start(RegisterAwaitActivity.class);
        app.click(await, R.id.toolbar_right_layout);
        app.clickDialog("确定");
        assertEquals("", MyConfig.appUserID);
        // Logging out from the pending screen leads to the main screen, not to login.
        assertEquals(NewMainActivity.class, app.next(await).getClass());
    }

    // ---- the TFP login ----

    @Test
    public void tfpLoginCompletesTheProfileAndIsKeptForTheNextStart() throws Exception {
        Activity login = welcome();
        app.click(login, R.id.btn_to_identityLogin);
        TFPLoginActivity tfp = (TFPLoginActivity) app.next(login);
        WebView web = tfp.findViewById(R.id.wv_web);
        // The web view opens the page at the /TFP/Login path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/TFP/Login"));
        // Feeds TFPLogin a successful JSON reply with tfp_ fields; a login unknown to the store
        // then goes to the profile screen.
        tfp.TFPLogin("{\"IsSuccess\":true,\"ReturnData\":{\"tfp_UserName\":\"赵六\",\"tfp_LoginID\":\"zhaoliu\","
                + "\"tfp_IDNum\":\"500112199104041234\",\"tfp_TelPhone\":\"13800000006\",\"tfp_Sex\":\"男\","
                + "\"tfp_UserLevel\":1,\"tfp_Address\":\"\",\"tfp_Email\":\"\",\"tfp_Birthday\":\"1991-04-04\"}}");
        Activity profile = app.awaitNext(tfp);
        assertEquals(TFPLoginRegisterActivity.class, profile.getClass());
        pickDepartment(profile, R.id.ll_regis_department, "新民村");
        pickCommunity(profile, R.id.ll_regis_community, "新民村一社");
        app.click(profile, R.id.tv_regis_political);
        // Choosing this political status is what makes MyConfig.isMember true below.
        app.clickDialog("党员");
        app.click(profile, R.id.btn_regis);
        Activity main = app.awaitNext(profile);
        assertEquals(NewMainActivity.class, main.getClass());
        assertEquals("d112", user("zhaoliu").getString("DeptID"));
        assertTrue(MyConfig.isMember);

        app.close();
        MyConfig.appUserID = "";
        Activity welcome = app.start(WelcomeActivity.class);
        // The expected id is read back from the store, because the new user's ID is not known in
        // advance.
        assertEquals(user("zhaoliu").getString("ID"), MyConfig.appUserID);
        app.idleFor(3100);
        assertEquals(NewMainActivity.class, app.next(welcome).getClass());
    }

    @Test
    public void tfpProfileClearsTheCommunityWhenAnotherDepartmentIsPicked() {
        // The finally block closes the app and deletes the user this test created, so the same
        // login can be registered again.
        try {
            Activity login = welcome();
            app.click(login, R.id.btn_to_identityLogin);
            TFPLoginActivity tfp = (TFPLoginActivity) app.next(login);
            tfp.TFPLogin("{\"IsSuccess\":true,\"ReturnData\":{\"tfp_UserName\":\"钱八\",\"tfp_LoginID\":\"qianba\","
                    + "\"tfp_IDNum\":\"500112199205051234\",\"tfp_TelPhone\":\"13800000008\",\"tfp_Sex\":\"男\","
                    + "\"tfp_UserLevel\":1,\"tfp_Address\":\"\",\"tfp_Email\":\"\",\"tfp_Birthday\":\"1992-05-05\"}}");
            Activity profile = app.awaitNext(tfp);
            pickDepartment(profile, R.id.ll_regis_department, "和平村");
            pickCommunity(profile, R.id.ll_regis_community, "和平村二社");
            app.click(profile, R.id.tv_regis_political);
            app.clickDialog("群众");
            // another department: the community of the first is no longer chosen
            pickDepartment(profile, R.id.ll_regis_department, "新民村");
            android.widget.TextView community = profile.findViewById(R.id.tv_regis_community);
            // Re-picking the department empties the community text and leaves the hint showing.
            assertEquals("", community.getText().toString());
            assertEquals("点击选择", community.getHint().toString());
            app.click(profile, R.id.btn_regis);
            // Submitting without a community is refused and no screen is started.
            assertEquals("请选择您所属的经济社", AppDriver.toast());
            assertNull(shadowOf(profile).getNextStartedActivity());
            pickCommunity(profile, R.id.ll_regis_community, "新民村一社");
            app.click(profile, R.id.btn_regis);
            assertEquals(NewMainActivity.class, app.awaitNext(profile).getClass());
            // Both ids are checked in one assert by concatenating the department and the community
            // picked after it.
            assertEquals("d112c3", user("qianba").getString("DeptID") + user("qianba").getString("CommunityID"));
        } finally {
            app.close();
            AppDriver.store().remove("Users", u -> "qianba".equals(u.getString("AppLoginID")));
        }
    }

    // ---- the password ----

    @Test
    public void changingThePasswordChecksTheOldOne() {
        // The record is fetched first so the same object can be reset in finally.
        JSONObject zhang = user("zhangsan");
        Activity main = app.login();
        app.tab(main, 4);
        app.click(main, R.id.tv_mine_changePassword);
        Activity change = app.next(main);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        app.type(change, R.id.et_changePassword_newPw, "new456");
        app.type(change, R.id.et_changePassword_affirmPw, "new456");
        app.click(change, R.id.toolbar_right_layout);
        // The old password is checked for emptiness first, then by the server.
        assertEquals("请输入原密码", AppDriver.toast());
        app.type(change, R.id.et_changePassword_pw, "wrong");
        app.click(change, R.id.toolbar_right_layout);
        app.await(() -> "原密码不正确".equals(AppDriver.toast()));
        app.type(change, R.id.et_changePassword_pw, "123456");
        app.click(change, R.id.toolbar_right_layout);
        // The screen finishes itself once the change is accepted.
        app.await(change::isFinishing);
        try {
            assertEquals("new456", zhang.getString("Password"));
        } finally {
            // The password is restored even if the assert fails, since other tests log in with
            // 123456.
            zhang.put("Password", "123456");
        }
    }
}
