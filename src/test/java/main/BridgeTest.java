/*
 * Robolectric tests that drive the game activity through the static JSBridge calls the page script
 * makes, then check what comes back out. The outputs checked are requests recorded under
 * ServerStandIn paths, scripts handed back through Screens.scripts(), dialogs, window flags,
 * started intents and killed processes. Each test starts from Screens.launchAgreed(), and several
 * first log in with LoginTest.loggedIn, so those helpers fix the launch and login sequence for the
 * whole class. setUp resets ServerStandIn and the killed-process list before every test, because
 * both are reached statically and would otherwise carry results from one test into the next.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bravitor.account.Privacyactivity;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDTool;
import com.bravitor.account.ui.BoxDialog;
import com.u8.control.PrivacyDialog;
import com.u8.control.WebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import eldetia.game.browser.video.VideoRenderTarget;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * One createRole report as the script sends it. Tests compare the sent params against these
     * fields: the gender text becomes "2" and power 3400 becomes powerValue "3400". They also
     * compare the stored role_info with this exact string, so changing a field here means changing
     * those assertions.
     */
    private static final String ROLE = "{\"type\":\"createRole\",\"gender\":\"女\",\"zoneid\":3,\"zonename\":\"青云\",\"roleid\":\"r9\",\"rolename\":\"小白\",\"rolelevel\":12,\"vip\":1,\"power\":3400}";

    @Before
    public void setUp() {
        ServerStandIn.reset();
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Matches whole script strings only, so a callback with an argument must be spelled out in
     * full, such as onLogging(false).
     */
    private static boolean scripted(String script) {
        return Screens.scripts().contains(script);
    }

    @Test
    public void roleDataIsStoredAndReported() throws Exception {
        MainActivity game = Screens.launchAgreed();
        LoginTest.loggedIn(game, "player31");
        JSBridge.submitRoleData(ROLE);
        // The role log is sent in the background, so the test waits for the first request on that
        // path before reading its params.
        Screens.until(() -> !ServerStandIn.requests("/api/v3/device/log/role").isEmpty());
        java.util.Map<String, String> sent = ServerStandIn.requests("/api/v3/device/log/role").get(0).params;
        // A createRole report sends actionType 1. The checks after it map ROLE's zonename,
        // rolename, gender and power fields onto the server's param names.
        assertEquals("1", sent.get("actionType"));
        assertEquals("青云", sent.get("zoneName"));
        assertEquals("小白", sent.get("roleName"));
        assertEquals("2", sent.get("gender"));
        assertEquals("3400", sent.get("powerValue"));
        assertFalse(sent.get("uid").isEmpty());
        assertNotNull(sent.get("createRoleTimestamp"));
        // The raw JSON is kept unchanged under role_info in the default shared preferences, so the
        // exact ROLE text is compared.
        assertEquals(ROLE, android.preference.PreferenceManager.getDefaultSharedPreferences(game).getString("role_info", ""));
    }

    @Test
    public void roleDataOfUnknownTypeOrWithoutGenderSendsNothing() throws Exception {
        Screens.launchAgreed();
        // A report whose type is neither createRole nor known is dropped.
        JSBridge.submitRoleData(ROLE.replace("createRole", "dance"));
        // Setting gender to JSONObject.NULL and then cutting the text "gender":null, removes the
        // key entirely. It works because gender follows type in ROLE, and the insertion order is
        // kept in toString, so the comma-terminated pattern matches.
        JSBridge.submitRoleData(new JSONObject(ROLE).put("gender", JSONObject.NULL).toString().replace("\"gender\":null,", ""));
        // Nothing positive can be awaited, so the test idles long enough for a background send to
        // show up before asserting that none did.
        Screens.idle(800);
        assertTrue(ServerStandIn.requests("/api/v3/device/log/role").isEmpty());
    }

    @Test
    public void clientAndDeviceInfoAndLoggingReachTheScript() throws Exception {
        MainActivity game = Screens.launchAgreed();
        JSBridge.clientInfo("onClient");
        JSBridge.deviceInfo("onDevice");
        JSBridge.isLogging("onLogging");
        Screens.idle(200);
        // Each callback arrives as name('json'). The substring drops the 10-character prefix
        // onClient(' and the trailing '), leaving only the JSON text; onDevice(' is also 10
        // characters long.
        String client = Screens.scripts().stream().filter(s -> s.startsWith("onClient('")).findFirst().get();
        JSONObject info = new JSONObject(client.substring(10, client.length() - 2));
        assertEquals("修真", info.getString("appName"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals("ydsdk", info.getString("sdkName"));
        assertEquals("fswr", info.getString("sdkChannel"));
        String device = Screens.scripts().stream().filter(s -> s.startsWith("onDevice('")).findFirst().get();
        JSONObject deviceInfo = new JSONObject(device.substring(10, device.length() - 2));
        // 100 is the installed version code that the update tests compare against: 101 counts as
        // newer and 100 as the same.
        assertEquals(100, deviceInfo.getInt("versionCode"));
        assertFalse(deviceInfo.getString("uuid").isEmpty());
        // With no log file present at launch, the logging callback receives false.
        assertTrue(scripted("onLogging(false)"));
    }

    @Test
    public void logFileAtLaunchTurnsLoggingOn() throws Exception {
        // An empty file named log is created in the app's external files folder before the
        // activity is launched.
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "log");
        assertTrue(log.createNewFile());
        Screens.launchAgreed();
        JSBridge.isLogging("onLogging");
        assertTrue(scripted("onLogging(true)"));
    }

    /**
     * Update list with an ios entry first and one android entry whose versionCode is filled in by
     * String.format. The ios entry's 300 is above the installed 100, yet %d = 100 shows nothing,
     * which proves that only the android entry is compared.
     */
    private static final String UPDATES = "[{\"platform\":\"ios\",\"versionCode\":300},"
            + "{\"platform\":\"android\",\"versionCode\":%d,\"updateTitle\":\"新版本\",\"updateContent\":\"新增门派玩法\",\"downloadUrl\":\"https://cdn.gamehost.example/fswr.apk\"}]";

    @Test
    public void newerGameVersionShowsTheUpdateAgainOnResume() {
        ServerStandIn.setGameUpdates(String.format(UPDATES, 101));
        Screens.launchAgreed();
        JSBridge.checkUpdate("https://cdn.gamehost.example/xiuzhen/update");
        // The update check goes over the network, so the test waits until an alert exists before
        // reading its title and message.
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("新增门派玩法", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Dismissing the dialog and then pausing and resuming the activity shows the same dialog
        // again, so a newer version cannot simply be closed away.
        Screens.game.pause().resume();
        assertTrue(dialog.isShowing());
        // The check sends the app's package name as a request param.
        assertEquals("com.galrarex.fswr", ServerStandIn.requests("/xiuzhen/update").get(0).params.get("packageName"));
    }

    @Test
    public void sameGameVersionShowsNothing() {
        ServerStandIn.setGameUpdates(String.format(UPDATES, 100));
        Screens.launchAgreed();
        JSBridge.checkUpdate("https://cdn.gamehost.example/xiuzhen/update");
        // Waiting for the request proves the check ran. The extra idle gives a reply time to open
        // a dialog before the test asserts that none appeared.
        Screens.until(() -> !ServerStandIn.requests("/xiuzhen/update").isEmpty());
        Screens.idle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkTheSettingsOpenAndTheCheckRunsOnReturn() {
        ServerStandIn.setGameUpdates(String.format(UPDATES, 101));
        MainActivity game = Screens.launchAgreed();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after being cleared to simulate
        // no connection.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        JSBridge.checkUpdate("https://cdn.gamehost.example/xiuzhen/update");
        Screens.idle(100);
        // With no network, the check starts the wireless settings screen for a result instead of
        // sending a request.
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Coming back from settings, even with RESULT_CANCELED, runs the check again. The network
        // is back by then, so the newer version's dialog appears.
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Whether Bugly keeps a crash record with these texts, before it uploads it. Bugly starts once
     * per process, so its store lies in the folder of the first test that started it.
     */
    private static boolean crashRecorded(String... texts) {
        // Bugly's stores are searched under the JVM temp folder, down to 6 levels deep, by the
        // file name bugly_db_.
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.find(tmp.toPath(), 6,
                (path, attrs) -> path.getFileName().toString().equals("bugly_db_"))) {
            // Several stores can exist across test folders, so each one is opened read-only in
            // turn.
            for (java.nio.file.Path db : (Iterable<java.nio.file.Path>) files::iterator) {
                try (android.database.sqlite.SQLiteDatabase store = android.database.sqlite.SQLiteDatabase.openDatabase(
                        db.toString(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
                     Cursor c = store.rawQuery("select _dt from t_cr", null)) {
                    while (c.moveToNext()) {
                        // ISO-8859-1 maps each byte to exactly one char, so ASCII texts are found
                        // unchanged whatever other bytes the blob holds.
                        String record = new String(c.getBlob(0), StandardCharsets.ISO_8859_1);
                        // A record counts only if it holds every text passed in.
                        if (java.util.Arrays.stream(texts).allMatch(record::contains)) return true;
                    }
                } catch (RuntimeException notYet) {
                    // Bugly has not made its table there
                }
            }
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            // A folder that cannot be walked, for example one removed while searching, counts as
            // no record yet, so Screens.until keeps polling.
            return false;
        }
        return false;
    }

    @Test
    public void scriptErrorReachesCrashReporting() {
        Screens.launchAgreed();
        // A random UUID makes the message unique, so a record left by an earlier test in a shared
        // store cannot satisfy this one.
        String message = "undefined is not a function " + java.util.UUID.randomUUID();
        JSBridge.captureException("{\"message\":\"" + message + "\",\"url\":\"https://cdn.gamehost.example/index.js\",\"stack\":\"at fight (index.js:10)\"}");
        Screens.until(() -> crashRecorded(message, "index.js"));
        assertTrue(crashRecorded(message, "index.js"));
    }

    @Test
    public void brightnessAndKeepScreenOnFollowTheScript() {
        MainActivity game = Screens.launchAgreed();
        // "0.5" becomes the window's screenBrightness, and screenOn "true" sets
        // FLAG_KEEP_SCREEN_ON.
        JSBridge.screenBrightness("0.5");
        JSBridge.screenOn("true");
        Screens.idle(100);
        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        JSBridge.screenOn("false");
        // Values that do not parse change nothing: brightness stays 0.5 and preferredDisplayModeId
        // stays 0, while screenOn "false" still clears the flag.
        JSBridge.screenBrightness("bright");
        JSBridge.setDisplayMode("sixty");
        Screens.idle(100);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0, game.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void restartDialogFallsBackToItsTextsAndRestarts() {
        MainActivity game = Screens.launchAgreed();
        // Empty title, content and button make the dialog fall back to its built-in texts, checked
        // below.
        JSBridge.showRestartDialog("{\"title\":\"\",\"content\":\"\",\"button\":\"\",\"cancelable\":false}");
        Screens.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏更新", shadowOf(dialog).getTitle().toString());
        assertEquals("游戏有新的版本，请重新启动游戏。", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Pressing restart ends the JVM. This security manager throws on checkExit so the test can
        // catch that exit, and it allows every other permission so nothing else is blocked.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle(100);
        } catch (SecurityException expected) {
            // the restart ends the process
        } finally {
            // The previous manager is put back in finally, so later tests run without the exit
            // trap.
            System.setSecurityManager(before);
        }
        // Before exiting, the restart starts MainActivity again with FLAG_ACTIVITY_CLEAR_TASK.
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backKeyAsksAndConfirmReportsLogoutAndCloses() {
        MainActivity game = Screens.launchAgreed();
        LoginTest.loggedIn(game, "player32");
        // Logout requests are counted first so that only a new one, sent after confirming,
        // satisfies the wait.
        int before = ServerStandIn.requests("/api/v3/device/log/logout").size();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        BoxDialog dialog = (BoxDialog) ShadowDialog.getLatestDialog();
        // The no button only closes the dialog; the activity keeps running.
        Screens.view(dialog, "yd_dialog_no").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming finishes the activity, sends a logout log and kills the process.
        Screens.view(ShadowDialog.getLatestDialog(), "yd_dialog_yes").performClick();
        Screens.until(() -> game.isFinishing() && ServerStandIn.requests("/api/v3/device/log/logout").size() > before);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void scriptExitClosesTheApp() {
        MainActivity game = Screens.launchAgreed();
        JSBridge.exitApp();
        Screens.until(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void videoTargetLivesInTheEngineLayout() {
        MainActivity game = Screens.launchAgreed();
        // The render target puts its TextureView into the AbsoluteLayout that holds the engine's
        // surface view, as that layout's last child.
        AbsoluteLayout layout = (AbsoluteLayout) game.getSurfaceView().getParent();
        VideoRenderTarget target = new VideoRenderTarget(game, layout);
        Screens.idle(100);
        TextureView view = (TextureView) layout.getChildAt(layout.getChildCount() - 1);
        boolean[] created = new boolean[1];
        target.addListener(() -> created[0] = true);
        assertFalse(target.isReady());
        // Robolectric creates no surface by itself, so the test calls the view's texture listener
        // directly with a 320 by 240 size. That fires the added listener and makes the target
        // ready.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertTrue(created[0]);
        assertTrue(target.isReady());
        assertNotNull(target.getSurface());
        // Setting width 160 and height 90 sizes the bitmap the target returns.
        target.setWidth(160);
        target.setHeight(90);
        assertEquals(160, target.getBitmap().getWidth());
        assertEquals(90, target.getBitmap().getHeight());
        // Disposing removes the view from the layout and drops the surface.
        target.dispose();
        Screens.idle(100);
        assertEquals(-1, layout.indexOfChild(view));
        assertNull(target.getSurface());
    }

    @Test
    public void wordCheckAnswersLocallyOrFromTheServer() {
        Screens.launchAgreed();
        ServerStandIn.addSensitiveWord("外挂");
        List<Integer> results = new java.util.ArrayList<>();
        YDTool tool = YDTool.getInstance();
        tool.isSensitiveWords("10001", "sample-open-key", "", (code, msg) -> results.add(code));
        // new char[301] is all '\0', and replace turns every char into the same character. This
        // gives a 301-character text, which is answered -1 like the empty one.
        tool.isSensitiveWords("10001", "sample-open-key", new String(new char[301]).replace('\0', '字'), (code, msg) -> results.add(code));
        tool.isSensitiveWords("10001", "sample-open-key", "卖外挂", (code, msg) -> results.add(code));
        tool.isSensitiveWords("10001", "sample-open-key", "你好", (code, msg) -> results.add(code));
        Screens.until(() -> results.size() == 4);
        // Text containing & and = is checked after the first four answers, and it still finds the
        // word.
        tool.isSensitiveWords("10001", "sample-open-key", "buy&sell=外挂", (code, msg) -> results.add(code));
        Screens.until(() -> results.size() == 5);
        ServerStandIn.setReachable(false);
        tool.isSensitiveWords("10001", "sample-open-key", "你好", (code, msg) -> results.add(code));
        Screens.until(() -> results.size() == 6);
        assertEquals(-1, (int) results.get(0));
        assertEquals(-1, (int) results.get(1));
        // These two answers may arrive in either order, so only their sum is checked: one hit
        // answers 1 and the clean text 0.
        assertEquals(1, results.get(2) + results.get(3));
        assertEquals(1, (int) results.get(4));
        // With the server unreachable, the check answers 0.
        assertEquals(0, (int) results.get(5));
    }

    private static Privacyactivity openGate() {
        // className is a static field that names the activity the gate opens once the player
        // agrees.
        Privacyactivity.className = MainActivity.class.getName();
        return Robolectric.buildActivity(Privacyactivity.class).setup().get();
    }

    @Test
    public void privacyGateAsksOnceThenOpensTheGame() {
        Privacyactivity gate = openGate();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // The dialog's views sit in one LinearLayout under the content view, and the tests address
        // them by index. Child 1 opens the web page, 3 is the agreement checkbox, 4 agrees and 5
        // refuses.
        LinearLayout views = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        views.getChildAt(1).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(gate).getNextStartedActivityForResult().intent.getComponent().getClassName());
        views.getChildAt(4).performClick();
        // Agreeing with the box unchecked only shows a toast and starts nothing.
        assertEquals("请勾选用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) views.getChildAt(3)).setChecked(true);
        views.getChildAt(4).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // A second gate, opened after agreeing, goes straight to the game.
        Privacyactivity later = openGate();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyGateRefuseCloses() {
        Privacyactivity gate = openGate();
        LinearLayout views = (LinearLayout) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Refusing finishes the gate and kills the process.
        views.getChildAt(5).performClick();
        assertTrue(gate.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gameUserIdIsBoundAfterLoginAndRetriedAfterAFailure() throws Exception {
        MainActivity game = Screens.launchAgreed();
        // Before any login, binding is refused and returns false.
        assertFalse(YDAccount.getInstance().bindGameUserId("g-1"));
        LoginTest.loggedIn(game, "player33");
        assertTrue(YDAccount.getInstance().bindGameUserId("g-2"));
        Screens.until(() -> !ServerStandIn.requests("/usr/bindGame.do").isEmpty());
        // The bind request carries a json param holding the user name and the game user id.
        JSONObject sent = new JSONObject(ServerStandIn.requests("/usr/bindGame.do").get(0).params.get("json"));
        assertEquals("player33", sent.getString("userName"));
        assertEquals("g-2", sent.getString("gameUid"));

        // While the server refuses, the call still returns true, and the pending bind is saved
        // under bind_game_info.
        ServerStandIn.setRefusing(true);
        assertTrue(YDAccount.getInstance().bindGameUserId("g-3"));
        Screens.until(() -> !android.preference.PreferenceManager.getDefaultSharedPreferences(game).getString("bind_game_info", "").isEmpty());
        ServerStandIn.setRefusing(false);
        // After logout and a fresh password login, the saved bind is sent again. The three
        // requests are g-2, the refused g-3 and the retry of g-3.
        JSBridge.logout();
        Screens.idle(300);
        LoginTest.passwordLogin(LoginTest.openLogin(game), "player33", "secret1");
        Screens.until(() -> ServerStandIn.requests("/usr/bindGame.do").size() == 3);
        assertTrue(ServerStandIn.requests("/usr/bindGame.do").get(2).params.get("json").contains("g-3"));
    }
}
