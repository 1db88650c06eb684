/*
 * Robolectric tests that drive the account SDK screens from the game activity: password retrieval,
 * the phone-bind offer, coupons, real-name checks, the minors' heartbeat and logout. Each test
 * seeds ServerStandIn with accounts and switches, then works the screens by view-id name through
 * Screens helpers. It checks toasts, field errors, dialogs, the requests ServerStandIn recorded
 * and the script calls sent to the game. setUp resets ServerStandIn and the static heartbeat
 * timer, which outlive a single test and would otherwise leak into the next.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.HeartBeatReport;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.ui.InfoDialog;
import com.bravitor.account.ui.TipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        ServerStandIn.reset();
        // cancel stops the pending ticks of a timer left by an earlier test; nulling it lets tests
        // see whether login started a new one.
        if (HeartBeatReport.countDownTimer != null) HeartBeatReport.countDownTimer.cancel();
        HeartBeatReport.countDownTimer = null;
    }

    private static String text(android.app.Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    private static void type(android.app.Activity a, String id, String value) {
        ((EditText) Screens.view(a, id)).setText(value);
    }

    /**
     * Counts script calls to the game that start with the prefix; passing a whole call string
     * counts exact sends, so 1 means sent once and not repeated.
     */
    private static long count(String prefix) {
        return Screens.scripts().stream().filter(s -> s.startsWith(prefix)).count();
    }

    /**
     * Retrieval is reached from the login screen through the common-tip link and then the
     * forgot-password link, in that order.
     */
    private static LoginSDKActivity openRetrieve(MainActivity game) {
        LoginSDKActivity login = LoginTest.openLogin(game);
        Screens.click(login, "yd_login_common_tip");
        Screens.click(login, "yd_commonlogin_forget_password");
        return login;
    }

    @Test
    public void retrievedPasswordReplacesTheOldOne() {
        // The old credentials are set up so that, after the reset, they can be shown to fail.
        ServerStandIn.addAccount("player11", "oldpass1", "13811112222", 18);
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = openRetrieve(game);
        type(login, "yd_reset_phone", "13811112222");
        // The code is requested first, and the idle lets the reply arrive; verifyCode then returns
        // the code issued for that number.
        Screens.click(login, "yd_reset_btn_code");
        Screens.idle(500);
        type(login, "yd_reset_verifyCode", ServerStandIn.verifyCode("13811112222"));
        type(login, "yd_reset_password", "newpass1");
        Screens.click(login, "yd_reset_confirm_btn");
        Screens.idle(800);
        // The toast confirms the reset. The old password must now bring the wrong-credentials
        // toast, and the new one must finish the login screen, which marks a successful login.
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        LoginTest.passwordLogin(login, "player11", "oldpass1");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        LoginTest.passwordLogin(login, "player11", "newpass1");
        assertTrue(login.isFinishing());
    }

    @Test
    public void retrieveRefusesABadPhoneOrShortPasswordBeforeAnyRequest() {
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = openRetrieve(game);
        // "12345" is not an 11-digit mobile number and "abc" is under the 6-character minimum, so
        // each field shows an error. The idle gives any request time to appear before the test
        // asserts that none went out.
        type(login, "yd_reset_phone", "12345");
        Screens.click(login, "yd_reset_btn_code");
        assertEquals("手机号格式不正确", ((EditText) Screens.view(login, "yd_reset_phone")).getError().toString());
        type(login, "yd_reset_phone", "13811112222");
        type(login, "yd_reset_verifyCode", "123456");
        type(login, "yd_reset_password", "abc");
        Screens.click(login, "yd_reset_confirm_btn");
        assertEquals("密码为6-16位字母、数字或下划线", ((EditText) Screens.view(login, "yd_reset_password")).getError().toString());
        Screens.idle(300);
        assertTrue(ServerStandIn.requests("/common/sendVerifyCode.do").isEmpty());
        assertTrue(ServerStandIn.requests("/usr/resetPasswd.do").isEmpty());
    }

    @Test
    public void codeRefusalAfterLeavingTheRetrieveScreenIsDropped() {
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = openRetrieve(game);
        type(login, "yd_reset_phone", "13811112222");
        // With refusing set, the code request fails. Pressing back before the reply lands checks
        // that the late refusal does not disturb the screen that was left.
        ServerStandIn.setRefusing(true);
        Screens.view(login, "yd_reset_btn_code").performClick();
        login.onBackPressed();
        login.getSupportFragmentManager().executePendingTransactions();
        // Waits until the request reached ServerStandIn, so the refusal has been produced. The
        // login tip view is still found afterwards, showing the screen went back intact.
        Screens.until(() -> !ServerStandIn.requests("/common/sendVerifyCode.do").isEmpty());
        assertNotNull(Screens.view(login, "yd_login_common_tip"));
    }

    @Test
    public void accountWithoutPhoneIsOfferedTheBindPage() {
        // An empty phone keeps login open with a bind offer. Accepting closes login and lays a
        // WebView page over the game's content as its last child. That page's URL carries the user
        // name and ends with the Bindtel page.
        ServerStandIn.addAccount("player12", "secret1", "", 18);
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = LoginTest.openLogin(game);
        LoginTest.passwordLogin(login, "player12", "secret1");
        assertFalse(login.isFinishing());
        Screens.click(login, "yd_bind_yes");
        assertTrue(login.isFinishing());
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        WebView web = (WebView) page.getChildAt(0);
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("userName=player12"));
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("page=Bindtel"));
    }

    @Test
    public void offeredCouponsAreReceivedOrNeverShownAgain() {
        // One offered coupon plus an image URL makes the coupon screen appear after login.
        // Receiving it sends the list containing the coupon's name, shows the success toast and
        // closes login.
        ServerStandIn.setCoupons("[{\"couponName\":\"新手券\",\"couponAmount\":100,\"couponShow\":\"减1元\",\"uidKey\":\"k1\"}]",
                "https://user.sdkhost.example/coupon.png");
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = LoginTest.loggedIn(game, "player13");
        assertNotNull(Screens.view(login, "yd_coupon_fragment_image"));
        Screens.click(login, "yd_coupon_fragment_receive");
        Screens.idle(800);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(ServerStandIn.requests("/api/v3/user/coupon/receive").get(0).params.get("userCoupons").contains("新手券"));
    }

    @Test
    public void neverShowStopsLaterOffers() {
        // Never-show stores false under canshow_coupon_list. The read's default of true makes the
        // test fail if nothing was written.
        ServerStandIn.setCoupons("[{\"couponName\":\"新手券\",\"couponAmount\":100,\"couponShow\":\"减1元\",\"uidKey\":\"k1\"}]",
                "https://user.sdkhost.example/coupon.png");
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = LoginTest.loggedIn(game, "player14");
        Screens.click(login, "yd_coupon_fragment_nevershow");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("canshow_coupon_list", true));
    }

    /**
     * Turns identity checking on with the given forced flag, adds a 16-year-old account with a
     * phone and logs it in.
     */
    private static LoginSDKActivity minorLogin(MainActivity game, String user, int forced) {
        ServerStandIn.setIdentity(true, forced);
        ServerStandIn.addAccount(user, "secret1", "13800000002", 16);
        LoginSDKActivity login = LoginTest.openLogin(game);
        LoginTest.passwordLogin(login, user, "secret1");
        return login;
    }

    @Test
    public void realNameFormSendsTheNameAndTheAnswerReachesTheGame() {
        // The server will report age 30. loadFinish runs first, as in every test here that counts
        // script calls.
        ServerStandIn.setRealNameAge(30);
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = minorLogin(game, "player15", 0);
        assertEquals("您的账号:player15", text(login, "yd_realname_account"));
        Screens.click(login, "yd_btn_binding");
        type(login, "yd_realname_edit", "张三");
        type(login, "yd_realname_number", "110101199001011234");
        Screens.click(login, "yd_realname_binding");
        Screens.idle(800);
        ServerStandIn.Request sent = ServerStandIn.requests("/api/v3/user/identity/submit").get(0);
        assertEquals("张三", sent.params.get("realName"));
        // The game gets exactly one onUserCert call, carrying the server's age and result 1.
        assertEquals(1, count("AppSdk.onUserCert('{\"age\":30,\"result\":1}')"));
    }

    @Test
    public void forcedRealNameNoticeShowsOnlyItsOneButton() {
        MainActivity game = Screens.launchAgreed();
        // With forced set to 1, only the single binding button is visible, and the layout holding
        // the usual choice is invisible.
        LoginSDKActivity login = minorLogin(game, "player16", 1);
        assertEquals(View.VISIBLE, Screens.view(login, "yd_realname_binding2").getVisibility());
        assertEquals(View.INVISIBLE, Screens.view(login, "yd_binding_layout").getVisibility());
    }

    @Test
    public void scriptOpensTheRealNameForm() {
        // The form opened by script checks its fields in order: an empty name is refused first,
        // then an empty ID number, and neither refusal sends a submit request.
        MainActivity game = Screens.launchAgreed();
        JSBridge.showUserCertView();
        Screens.idle(300);
        LoginSDKActivity form = Screens.startNext(game);
        Screens.click(form, "yd_realname_binding");
        assertTrue(ShadowToast.showedToast("请输入真实姓名"));
        type(form, "yd_realname_edit", "张三");
        Screens.click(form, "yd_realname_binding");
        assertTrue(ShadowToast.showedToast("请输入身份证号"));
        assertTrue(ServerStandIn.requests("/api/v3/user/identity/submit").isEmpty());
    }

    @Test
    public void heartbeatRefusalSwitchesTheAccount() {
        // With anti-addiction on, a 16-year-old's login starts the heartbeat timer with a 60000 ms
        // period once the login screen is destroyed. A 401 refusal then brings an InfoDialog,
        // whose tips link opens a TipsDialog and whose yes button switches the account and starts
        // login again.
        ServerStandIn.setAntiAddiction(1);
        ServerStandIn.addAccount("player17", "secret1", "13800000003", 16);
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = LoginTest.openLogin(game);
        LoginTest.passwordLogin(login, "player17", "secret1");
        Screens.destroyLast();
        Screens.until(() -> HeartBeatReport.countDownTimer != null);
        assertNotNull(HeartBeatReport.countDownTimer);
        assertEquals(60000, HeartBeatReport.timer);

        ServerStandIn.setHeartbeatRefusal(401, "今日游戏时间已用完");
        // Message 0 triggers a heartbeat at once instead of after a minute; the count of 2
        // includes the one sent when the timer started.
        HeartBeatReport.handler.sendEmptyMessage(0);
        Screens.idle(800);
        assertEquals(2, ServerStandIn.requests("/api/v3/device/heartbeat/monitor").size());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof InfoDialog);
        Screens.view(notice, "yd_info_dialog_tips").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        // notice still refers to the InfoDialog, so its yes button is clicked even though the tips
        // dialog opened over it.
        Screens.view(notice, "yd_info_dialog_yes").performClick();
        Screens.idle(500);
        assertEquals(1, count("AppSdk.onSwitchAccount()"));
        assertEquals(LoginSDKActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minorsHeartbeatGoesOutAgainWhenItsCountdownEnds() {
        ServerStandIn.setAntiAddiction(1);
        ServerStandIn.addAccount("player20", "secret1", "13800000005", 16);
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = LoginTest.openLogin(game);
        LoginTest.passwordLogin(login, "player20", "secret1");
        // Frames no longer move the clock, so each tick of the countdown comes on time.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Screens.destroyLast();
        Screens.until(() -> HeartBeatReport.countDownTimer != null);
        // Only the heartbeat sent when the timer started has gone out so far.
        assertEquals(1, ServerStandIn.requests("/api/v3/device/heartbeat/monitor").size());
        // Idling 61 seconds passes the 60-second countdown, so its finish sends the second
        // heartbeat.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        Screens.until(() -> ServerStandIn.requests("/api/v3/device/heartbeat/monitor").size() == 2);
        assertEquals(2, ServerStandIn.requests("/api/v3/device/heartbeat/monitor").size());
    }

    @Test
    public void heartbeatCode463LeadsToRealName() {
        // Code 463 makes the notice's yes button open the real-name form, shown with its close
        // button gone.
        ServerStandIn.setAntiAddiction(1);
        ServerStandIn.addAccount("player18", "secret1", "13800000004", 16);
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = LoginTest.openLogin(game);
        LoginTest.passwordLogin(login, "player18", "secret1");
        Screens.destroyLast();
        ServerStandIn.setHeartbeatRefusal(463, "请先完成实名认证");
        HeartBeatReport.handler.sendEmptyMessage(0);
        Screens.idle(800);
        Screens.view(ShadowDialog.getLatestDialog(), "yd_info_dialog_yes").performClick();
        Screens.idle(300);
        LoginSDKActivity form = Screens.startNext(game);
        assertNotNull(Screens.view(form, "yd_realname_number"));
        assertEquals(View.GONE, Screens.view(form, "yd_realname_close").getVisibility());
    }

    @Test
    public void adultAccountRunsNoHeartbeatTimer() {
        // The account from loggedIn gets no timer even with anti-addiction on; the timer stays
        // null, as setUp left it, after the login screen is destroyed.
        ServerStandIn.setAntiAddiction(1);
        MainActivity game = Screens.launchAgreed();
        LoginTest.loggedIn(game, "player19");
        Screens.destroyLast();
        assertNull(HeartBeatReport.countDownTimer);
    }

    @Test
    public void logoutIsReportedAndReachesTheGame() {
        // Logout is reported with a non-empty token, and the game hears onLogout exactly once; the
        // latest report is the one checked.
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginTest.loggedIn(game, "player20");
        JSBridge.logout();
        Screens.idle(800);
        List<ServerStandIn.Request> reports = ServerStandIn.requests("/api/v3/device/log/logout");
        assertFalse(reports.isEmpty());
        assertFalse(reports.get(reports.size() - 1).params.get("token").isEmpty());
        assertEquals(1, count("AppSdk.onLogout()"));
    }
}
