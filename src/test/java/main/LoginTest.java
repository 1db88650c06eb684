/*
 * Robolectric tests for the account login that the game opens through JSBridge.login. They cover
 * the password, quick-register, phone-code and one-key paths, saved accounts, links, the windows
 * shown after login, and failure toasts. The static helpers openLogin, passwordLogin and loggedIn
 * are also used by BridgeTest, and they fix the call order: the script asks for login, the started
 * login activity is taken, the form is filled and submitted, then the test waits for a new
 * /usr/login.do request. Logins reach the page as AppSdk.onLogin('...') scripts, which logins and
 * loginSent collect and decode. tearDown clears the carrier phone so one-key login does not reach
 * later tests.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.ui.BoxDialog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        ServerStandIn.reset();
    }

    @After
    public void tearDown() {
        PhoneNumberAuthHelper.setCarrierPhone(null);
    }

    /**
     * The script's login call starts the login activity; the idle lets that start happen before
     * Screens.startNext returns it.
     */
    static LoginSDKActivity openLogin(MainActivity game) {
        JSBridge.login();
        Screens.idle(300);
        return Screens.startNext(game);
    }

    static void passwordLogin(LoginSDKActivity login, String user, String password) {
        Screens.click(login, "yd_login_common_tip");
        ((EditText) Screens.view(login, "yd_commonlogin_username")).setText(user);
        ((EditText) Screens.view(login, "yd_commonlogin_password")).setText(password);
        ((CheckBox) Screens.view(login, "yd_login_agreement_box")).setChecked(true);
        // The request count is taken first, so the wait ends on this login's own request even when
        // earlier logins already used the path. The idle after it lets the reply be handled.
        int before = ServerStandIn.requests("/usr/login.do").size();
        Screens.click(login, "yd_login_common_btn");
        Screens.until(() -> ServerStandIn.requests("/usr/login.do").size() > before);
        Screens.idle(800);
    }

    /** Logs in as a new account from the game's first login window. */
    static LoginSDKActivity loggedIn(MainActivity game, String user) {
        // The account is registered on the server first, with password secret1 and a phone number,
        // so the password login succeeds.
        ServerStandIn.addAccount(user, "secret1", "13800000001", 18);
        LoginSDKActivity login = openLogin(game);
        passwordLogin(login, user, "secret1");
        return login;
    }

    /**
     * Keeps only the onLogin scripts, in the order they were handed over.
     */
    static List<String> logins() {
        List<String> list = new java.util.ArrayList<>();
        for (String s : Screens.scripts()) if (s.startsWith("AppSdk.onLogin(")) list.add(s);
        return list;
    }

    /** The login data that the script's single-quoted string hands to the game. */
    static JSONObject loginSent(String script) throws Exception {
        // Strips the AppSdk.onLogin(' prefix and the closing '), then unescapes each backslash by
        // taking the next char literally, so o\'brien becomes o'brien. Any unescaped quote means
        // the string would end early and fails the assertion.
        String literal = script.substring("AppSdk.onLogin('".length(), script.length() - 2);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            assertTrue("the string ends early at " + i, c != '\'');
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    @Test
    public void sdkInitChainStoresIdsChannelAndActivation() {
        MainActivity game = Screens.launchAgreed();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        // Launching runs the whole init chain: the oaid is stored, a device id file is written,
        // one channel request and one version request are made, and activation and channel are
        // saved.
        assertFalse(prefs.getString("oaid", "").isEmpty());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/qsdb/y_yddid").exists());
        assertEquals(1, ServerStandIn.requests("/api/v3/device/media/channel").size());
        assertEquals("yd", prefs.getString("channelId", ""));
        assertEquals(1, prefs.getInt("limit_register", -1));
        assertTrue(prefs.getBoolean("is_device_active", false));
        assertEquals(1, ServerStandIn.requests("/api/v3/app/version").size());
        assertTrue(Screens.logged(MainActivity.TAG, "onInitResult: init success"));
    }

    @Test
    public void unreachableChannelRequestStartsPayWithTheLocalChannel() {
        // The server is unreachable before the agreement and launch, so the channel request fails
        // from the start.
        ServerStandIn.setReachable(false);
        Screens.agree();
        MainActivity game = Screens.launch();
        // With the channel request failing, payment starts with the local channel yd, which the
        // logged line shows.
        Screens.until(() -> Screens.logged("hz", "reYunAppKey channeId: yd"));
        assertEquals("yd", PreferenceManager.getDefaultSharedPreferences(game).getString("channelId", ""));
    }

    @Test
    public void passwordLoginBeforeTheScriptIsReadyReachesTheGameOnce() throws Exception {
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = loggedIn(game, "player01");
        assertTrue(login.isFinishing());
        assertTrue(ShadowToast.showedToast("欢迎回来，player01！"));
        // Logging in before the script reports ready sends no onLogin yet and leaves the splash
        // showing.
        assertTrue(logins().isEmpty());
        assertTrue(game.getSplashDialog().isShowing());

        // Two loadFinish calls still deliver the held login only once, and they remove the splash.
        JSBridge.loadFinish();
        JSBridge.loadFinish();
        Screens.idle(200);
        assertNull(game.getSplashDialog());
        assertEquals(1, logins().size());
        JSONObject sent = loginSent(logins().get(0));
        assertEquals("player01", sent.getString("key"));
        assertFalse(sent.getString("uid").isEmpty());
        assertEquals("com.galrarex.fswr", sent.getJSONObject("clientInfo").getString("packageName"));

        // The float ball is the newest view in the window manager. Clicking it opens a user page
        // as a second child of the content view, and that page's second child closes it again.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        View ball = windows.getViews().get(windows.getViews().size() - 1);
        ball.findViewById(Screens.id("yd_float_iv")).performClick();
        Screens.idle(200);
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        android.view.ViewGroup page = (android.view.ViewGroup) content.getChildAt(1);
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.getChildAt(0)).getLastLoadedUrl()
                .startsWith("https://user.sdkhost.example/center/v41_coupon/index.html?userName=player01&appID="));
        page.getChildAt(1).performClick();
        Screens.idle(100);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void loginAfterTheScriptIsReadyGoesStraightToTheGame() {
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        loggedIn(game, "player02");
        assertEquals(1, logins().size());
        assertTrue(logins().get(0).contains("\"key\":\"player02\""));
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        MainActivity game = Screens.launchAgreed();
        loggedIn(game, "player01");
        // A second account with no phone number, logged in after the first, becomes the most
        // recent one.
        ServerStandIn.addAccount("player02", "secret2", "", 18);
        LoginSDKActivity login = openLogin(game);
        passwordLogin(login, "player02", "secret2");
        JSBridge.logout();
        Screens.idle(300);

        login = openLogin(game);
        // The form opens filled with the most recent account, player02.
        assertEquals("player02", ((EditText) Screens.view(login, "yd_commonlogin_username")).getText().toString());
        Screens.click(login, "yd_commonlogin_recoreded_username");
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The list shows the latest account first, so deleting entry 0 removes player02 and leaves
        // one entry in account_password.
        first.findViewById(Screens.id("yd_userinfo_item_delete_btn")).performClick();
        JSONObject saved = new JSONObject(PreferenceManager.getDefaultSharedPreferences(game).getString("account_password", ""));
        assertEquals(1, saved.length());

        // After the deletion, entry 0 is player01, and picking it fills the form so the button
        // logs in without typing a password.
        shadowOf(list).performItemClick(0);
        assertEquals("player01", ((EditText) Screens.view(login, "yd_commonlogin_username")).getText().toString());
        ((CheckBox) Screens.view(login, "yd_login_agreement_box")).setChecked(true);
        Screens.click(login, "yd_login_common_btn");
        Screens.idle(1000);
        JSBridge.loadFinish();
        Screens.idle(200);
        assertTrue(logins().get(logins().size() - 1).contains("\"key\":\"player01\""));
    }

    @Test
    public void savedAccountLogsInByItself() {
        MainActivity game = Screens.launchAgreed();
        loggedIn(game, "player03");
        JSBridge.loadFinish();
        Screens.idle(200);
        // A saved account logs in again without the form: the activity finishes at once, and a
        // second onLogin arrives.
        LoginSDKActivity again = openLogin(game);
        assertTrue(again.isFinishing());
        assertEquals(2, logins().size());
    }

    @Test
    public void quickRegisterLogsInWithTheNewAccount() throws Exception {
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = openLogin(game);
        ((CheckBox) Screens.view(login, "yd_login_agreement_box")).setChecked(true);
        Screens.click(login, "yd_login_tourist_btn");
        Screens.idle(1500);
        assertEquals(1, logins().size());
        assertTrue(logins().get(0).contains("\"key\":\"yd"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("is_quick_register", false));

        // The generated password is read from the quick-register login request, and it must appear
        // neither in the saved accounts nor in the y_uid file.
        String password = new JSONObject(ServerStandIn.requests("/usr/login.do").get(0).params.get("json")).getString("passwd");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getString("account_password", "").contains(password));
        assertFalse(new String(java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Android/qsdb/y_uid").toPath())).contains(password));
        // The quick-registered account then logs in by itself the next time the window opens.
        assertTrue(openLogin(game).isFinishing());
        assertEquals(2, logins().size());
    }

    @Test
    public void phoneCodeLoginCreatesAndLogsInTheAccount() {
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = openLogin(game);
        ((EditText) Screens.view(login, "yd_phonelogin_username")).setText("13912345678");
        // With a phone number entered, this control requests a verification code, which the server
        // keeps for that number.
        Screens.click(login, "yd_commonlogin_forget_password");
        Screens.idle(500);
        String code = ServerStandIn.verifyCode("13912345678");
        assertNotNull(code);
        ((EditText) Screens.view(login, "yd_phonelogin_password")).setText(code);
        ((CheckBox) Screens.view(login, "yd_login_agreement_box")).setChecked(true);
        // The first submit fails while unreachable and shows the generic error toast. The retry
        // succeeds, and the key is p followed by the number.
        ServerStandIn.setReachable(false);
        Screens.click(login, "yd_login_common_btn");
        Screens.idle(500);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        ServerStandIn.setReachable(true);
        Screens.click(login, "yd_login_common_btn");
        Screens.idle(1500);
        assertEquals(1, logins().size());
        assertTrue(logins().get(0).contains("\"key\":\"p13912345678\""));
    }

    @Test
    public void linksOpenTheAgreementMoreGamesAndQq() {
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = openLogin(game);
        Screens.click(login, "yd_login_agreement_text");
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(YdWebPayActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("user-agreement.html"));
        Screens.click(login, "yd_login_yinsi_text");
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").endsWith("private-policy.html"));

        Screens.click(login, "yd_login_more_game");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BoxDialog);
        Screens.click(login, "yd_login_qq_num");
        Intent qq = shadowOf(login).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("mqqwpa://"));
    }

    /** A finger down at one screen x and up at another, the window following so it stays on the view. */
    private static void touch(View view, int fromX, int toX) {
        // Each event keeps its screen x, while offsetLocation moves its local position to (10, 10)
        // inside the view. With fromX 500, x is shifted by -490.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fromX, 100, 0);
        down.offsetLocation(10 - fromX, -90);
        view.dispatchTouchEvent(down);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, toX, 100, 0);
        up.offsetLocation(10 - toX, -90);
        view.dispatchTouchEvent(up);
        Screens.idle(200);
    }

    @Test
    public void noticeAndInvitationShowAfterLogin() {
        ServerStandIn.setNotice("公告", "<p>新区开放</p>");
        ServerStandIn.setInvitation("https://user.sdkhost.example/invite/fswr", "邀请好友一起修仙");
        MainActivity game = Screens.launchAgreed();
        loggedIn(game, "player04");

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertNotNull(notice.findViewById(Screens.id("yd_announcement_page")));

        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        View share = null;
        for (View v : windows.getViews()) if (v.getId() == Screens.id("yd_share_float")) share = v;
        assertNotNull(share);
        // A drag from 500 to 300 moves the float and opens no new dialog. A touch that starts and
        // ends at 300 is a click, which opens the share dialog with its copy button.
        touch(share, 500, 300);
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
        touch(share, 300, 300);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Screens.view(dialog, "yd_share_copy_btn").performClick();
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://user.sdkhost.example/invite/fswr", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oneKeyLoginUsesTheCarrierNumber() {
        // The carrier phone is set before launch, so opening login goes through one-key login
        // without the form.
        PhoneNumberAuthHelper.setCarrierPhone("13700000007");
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        openLogin(game);
        Screens.until(() -> !logins().isEmpty());
        assertEquals(1, logins().size());
        assertTrue(logins().get(0).contains("\"key\":\"p13700000007\""));
    }

    @Test
    public void oneKeyLoginOfAnAccountAwaitingRealNameReachesTheGameAndBackReturnsToTheLoginForm() throws Exception {
        // The quote in the user name checks that the onLogin string escapes it, since loginSent
        // fails on any unescaped quote.
        ServerStandIn.addAccount("o'brien", "secret1", "13700000008", 16);
        ServerStandIn.setIdentity(true, 0);
        PhoneNumberAuthHelper.setCarrierPhone("13700000008");
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = openLogin(game);
        Screens.until(() -> !logins().isEmpty());
        assertEquals("o'brien", loginSent(logins().get(0)).getString("key"));
        // The game already has the login while the binding button is still shown on the login
        // window.
        assertNotNull(Screens.view(login, "yd_btn_binding"));
        // Back here returns to the login form, and a password login request follows instead of the
        // window closing.
        login.onBackPressed();
        Screens.until(() -> !ServerStandIn.requests("/usr/login.do").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closingTheLoginWindowReportsCancelAndKeepsNoLogin() {
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        JSBridge.login();
        Screens.idle(300);
        // The started login activity is built directly and destroyed without a login. This reports
        // a login result in the game's log but sends no onLogin.
        org.robolectric.Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().pause().stop().destroy();
        Screens.idle(300);
        assertTrue(Screens.logged(MainActivity.TAG, "onLoginResult"));
        assertTrue(logins().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        ServerStandIn.addAccount("player05", "secret1", "", 18);
        MainActivity game = Screens.launchAgreed();
        passwordLogin(openLogin(game), "player05", "wrong12");
        // The server's error text for a wrong password is shown as the toast.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureShowsTheErrorCodesText() {
        ServerStandIn.addAccount("player06", "secret1", "", 18);
        MainActivity game = Screens.launchAgreed();
        LoginSDKActivity login = openLogin(game);
        // The server becomes unreachable only after the form is open, so the submit fails and
        // shows the generic error text.
        ServerStandIn.setReachable(false);
        passwordLogin(login, "player06", "secret1");
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }
}
