/*
 * Runs the game's single activity: it gates start-up on a privacy agreement and a permission
 * notice, then starts the game engine and the account SDK, and relays login, logout, payment and
 * lifecycle events between the SDK and the script side through AppSdk. Progress is tracked in
 * gameState, an int that only AppUtils set/is helpers update and query, so the callbacks can tell
 * which steps have happened. A login result may arrive before or after the script side reports
 * ready. It is kept in loginResult and handed over by whichever of gameLogin or loadReady runs
 * once both are present.
 */
package main;

import agreement.UserAgreementView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;

import java.io.File;
import java.util.List;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.Market.GameEngine;

import main.model.AppConfig;
import main.model.ClientInfo;
import main.model.DeviceInfo;
import main.sdk.LoginResult;
import main.sdk.PayInfo;
import main.sdk.SdkConfig;
import main.utils.AppUtils;
import main.utils.CrashUtils;
import main.utils.DeviceUtils;
import main.utils.ResUtils;
import main.utils.StringUtils;
import main.utils.TaskRunner;
import main.utils.UpdateUtils;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";

    private static final String LOG_TAG = "XIUZHEN";
    private static final String LOG_FILE = "log";
    /**
     * Request code used to open network settings; onActivityResult uses it to retry the update
     * check.
     */
    public static final int APK_CHECK_UPDATE = 0xC8;

    private SurfaceView surfaceView;
    /**
     * Stays null until initEngine runs, which is why every plugin call is guarded by the
     * engine-init flag.
     */
    private IPlugin plugin = null;

    /**
     * Step flags combined through AppUtils; starts with none set.
     */
    private int gameState = 0;
    private boolean isLogging = false;

    private String updateUrl = null;
    private AppConfig appConfig;

    private AlertDialog updateDialog;
    private LoginResult loginResult;

    private SplashDialog splashDialog;
    private AgreementDialog agreementDialog;

    /**
     * Clears the field as well as closing the dialog, so a later showSplashDialog builds a new
     * one.
     */
    private void dismissSplashDialog() {
        if (splashDialog != null) {
            if (splashDialog.isShowing()) splashDialog.dismiss();
            splashDialog = null;
        }
    }

    /**
     * Delivers the stored login only when the script side is ready; if it is not, loadReady
     * delivers it later.
     */
    private void gameLogin() {
        if (loginResult == null) return;

        if (!AppUtils.isJsReady(gameState)) return;

        dismissSplashDialog();
        AppSdk.onLogin(loginResult);
        gameState = AppUtils.setLogin(gameState);
    }

    /**
     * Crash reporting is set up first so failures during engine or SDK setup can be captured.
     */
    private void initGame() {
        CrashUtils.init(this);
        initEngine();
        initSdk();
    }

    private void initEngine() {
        String gameUrl = "https://assets.example/index.js";
        String localize = "false";
        int debug_mode = 3;

        // The runtime proxy and options are applied before game_plugin_init, and the view is
        // fetched only after it.
        RuntimeProxy runtimeProxy = new RuntimeProxy(this);

        plugin = new GameEngine(this);
        plugin.game_plugin_set_runtime_proxy(runtimeProxy);
        plugin.game_plugin_set_option("localize", localize);
        plugin.game_plugin_set_option("gameUrl", gameUrl);
        plugin.game_plugin_init(debug_mode);

        ViewGroup layout = (ViewGroup) plugin.game_plugin_get_view();
        setContentView(layout);
        // Kept so other classes can reach the engine's surface through getSurfaceView.
        surfaceView = AppUtils.findSurfaceView(layout);

        // Marks the engine as started, which enables the plugin calls in onPause, onResume and
        // onDestroy.
        gameState = AppUtils.setEngineInit(gameState);
    }

    private void initSdk() {
        String appId = SdkConfig.getInstance().getAppId();
        String openKey = SdkConfig.getInstance().getOpenKey();

        YDAccount.getInstance().init(this, appId, openKey, new YDCallBack() {
            @Override
            public void onAuthenticationInfo(String cert) {
                Log.d(TAG, "onAuthenticationInfo:" + cert);
                // Certificate info is dropped if it arrives before the script side is ready.
                if (AppUtils.isJsReady(gameState)) AppSdk.onUserCert(cert);
            }

            @Override
            public void onInitResult(String result) {
                Log.i(TAG, "onInitResult: " + result);
                // If the game already asked to log in before the SDK was ready, that deferred
                // request is carried out here; login handles the opposite order.
                if (AppUtils.isLoginDirectly(gameState)) sdkLogin();
                gameState = AppUtils.setSdkInit(gameState);
            }

            @Override
            public void onLoginResult(String result) {
                Log.d(TAG, "onLoginResult");
                LoginResult loginInfo = JSON.parseObject(result, LoginResult.class);
                // A result missing either uid or key is ignored and no login is stored.
                if (!StringUtils.isNotBlank(loginInfo.getUid()) || !StringUtils.isNotBlank(loginInfo.getKey()))
                    return;

                // Failure to collect client or device info is reported, but the login still goes
                // ahead without it.
                try {
                    ClientInfo clientInfo = ClientInfo.clientInfo(MainActivity.this);
                    loginInfo.setClientInfo(clientInfo);

                    DeviceInfo deviceInfo = DeviceInfo.deviceInfo(MainActivity.this);
                    loginInfo.setDeviceInfo(deviceInfo);
                } catch (Exception e) {
                    CrashUtils.captureException(e);
                }

                // Stored first so loadReady can replay it if the script side is not ready yet.
                loginResult = loginInfo;
                gameLogin();
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "onLogout");
                // Cleared so a later loadReady does not replay a stale login.
                loginResult = null;
                if (AppUtils.isJsReady(gameState)) AppSdk.onLogout();
            }

            @Override
            public void onPayResult(String result) {
                Log.i(TAG, "onPayResult: " + result);
            }

            @Override
            public void onSwitchAccount() {
                Log.i(TAG, "onSwitchAccount");
                if (AppUtils.isJsReady(gameState)) AppSdk.onSwitchAccount();
            }
        });
    }

    private void onAgreementDialogDismiss() {
        // Runs from the dismiss listener so the next showAgreementDialog does not dismiss an
        // already closed dialog.
        if (agreementDialog != null) agreementDialog = null;
    }

    private void sdkLogin() {
        YDAccount.getInstance().login(this);
    }

    private void showGameExitTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(ResUtils.getResIdByName(this, "ic_dialog_alert", "drawable"));

        builder.setTitle(ResUtils.getStringId(this, "alert_dialog_title"));
        builder.setMessage(ResUtils.getStringId(this, "exit_app"));

        builder.setPositiveButton(ResUtils.getStringId(this, "confirm"), (dialog, which) -> {
            finish();
        });
        builder.setNegativeButton(ResUtils.getStringId(this, "cancel"), (dialog, which) -> {
            dialog.dismiss();
        });

        builder.show();
    }

    private void showPermissionDeniedDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(ResUtils.getStringId(this, "permission_required_exception"))
                .setMessage(ResUtils.getStringId(this, "permission_required_exception_message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    private void showUpdateDialog() {
        long versionCode = DeviceUtils.getAppVersionCode(this);
        // Shows nothing until an update config has been fetched, and nothing unless the installed
        // version is older; for example installed 5 against config 7 shows, 7 against 7 does not.
        if (appConfig == null || versionCode >= appConfig.getVersionCode()) return;

        // The dialog is built once and re-shown afterwards, so the onResume call brings it back
        // after it was closed.
        if (updateDialog == null) updateDialog = UpdateUtils.showUpdateDialog(this, appConfig);
        else if (!updateDialog.isShowing()) updateDialog.show();
    }

    private void showWelcomeView() {
        setContentView(ResUtils.getLayoutId(this, "user_agreement"));

        View layout = findViewById(ResUtils.getResId(this, "layout"));
        LayoutInflater inflater = getLayoutInflater();
        // Inflated once and reused as the custom view of each reminder toast.
        View agreementToastView = inflater.inflate(ResUtils.getLayoutId(this, "agreement_toast"), (ViewGroup) layout, false);

        UserAgreementView agreementView = findViewById(ResUtils.getResId(this, "agreement"));
        agreementView.setAgreementClickListener((tag, clickText, url, isCheck) -> {
            if (!TextUtils.isEmpty(url)) showAgreementDialog(url);
        });

        ImageView cadpaImageView = findViewById(ResUtils.getResId(this, "cadpa"));
        cadpaImageView.setOnClickListener(v -> showAgreementDialog("cadpa_title", "cadpa_text"));

        ImageView enterGameImageView = findViewById(ResUtils.getResId(this, "enter_game"));
        enterGameImageView.setOnClickListener(v -> {
            // Entering the game needs the agreement box ticked; the choice is saved persistently
            // and the confirm flag set before continuing start-up.
            if (agreementView.isChecked()) {
                AppUtils.setUserAgreed(this, true);
                gameState = AppUtils.setUserConfirm(gameState);
                checkUserAgreement();
            } else {
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(agreementToastView);
                toast.show();
            }
        });
    }

    /**
     * Logging is on only when a file named by LOG_FILE exists in the app's external files
     * directory.
     */
    private void checkLog() {
        File file = new File(getExternalFilesDir(null), LOG_FILE);
        if (file.exists()) isLogging = true;
    }

    /**
     * Continues only after the user has confirmed; the permission notice is shown once, before the
     * first game start.
     */
    private void checkUserAgreement() {
        if (!AppUtils.isUserConfirm(gameState)) return;

        showSplashDialog();

        if (AppUtils.isPermissionPopup(this)) initGame();
        else showPermissionPopup();
    }

    /**
     * Remembers the URL so a retry after the network settings screen can reuse it.
     */
    public void checkUpdate(final String updateUrl) {
        this.updateUrl = updateUrl;

        if (UpdateUtils.isOpenNetwork(this)) {
            final String pkg = DeviceUtils.getPackageName(this);

            // Fetching and parsing run through TaskRunner's executeCallable; the second lambda
            // receives the chosen config or null.
            TaskRunner.getInstance().executeCallable(() -> {
                String text = UpdateUtils.getUpdateInfo(updateUrl, pkg);

                if (StringUtils.isNotEmpty(text)) {
                    List<AppConfig> list = JSON.parseArray(text, AppConfig.class);

                    if (list != null && list.size() > 0) {
                        for (AppConfig config : list) {
                            // Takes the first entry whose platform is "android" in any letter case
                            // and that has a version code.
                            if (config.getPlatform().equalsIgnoreCase("android")
                                    && config.getVersionCode() != null) return config;
                        }
                    }
                }

                return null;
            }, result -> {
                appConfig = result;
                showUpdateDialog();
            });
        } else {
            // Without a network the settings screen is opened; onActivityResult retries with the
            // saved URL.
            UpdateUtils.settingNetwork(this, APK_CHECK_UPDATE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back key-down the SDK's exit flow runs and false is returned without calling super,
        // so the default back handling does not run for that event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            YDAccount.getInstance().exit();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public SplashDialog getSplashDialog() {
        return splashDialog;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * Called when the script side reports ready; replays a login that came in earlier, and the
     * login flag prevents delivering it twice.
     */
    public void loadReady() {
        gameState = AppUtils.setJsReady(gameState);

        if (!AppUtils.isLogin(gameState) && loginResult != null) {
            dismissSplashDialog();
            AppSdk.onLogin(loginResult);
            gameState = AppUtils.setLogin(gameState);
        }
    }

    /**
     * Records the request first so onInitResult can start login if the SDK is not yet initialized.
     */
    public void login() {
        gameState = AppUtils.setLoginDirectly(gameState);
        if (AppUtils.isSdkInit(gameState)) sdkLogin();
    }

    public void logout() {
        loginResult = null;
        YDAccount.getInstance().logout(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
        // Each return from the update request code re-runs checkUpdate, which reopens settings if
        // the network is still off.
        if (requestCode == APK_CHECK_UPDATE && updateUrl != null) checkUpdate(updateUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig.loadConfig(this);
        checkLog();

        // Reset on each creation, and the activity registers itself with JSBridge so the bridge
        // can call back into it.
        loginResult = null;
        JSBridge.mainActivity = this;

        boolean isUserAgreed = AppUtils.isUserAgreed(this);

        // A user who agreed earlier skips the welcome screen and goes straight to the start-up
        // checks.
        if (isUserAgreed) {
            gameState = AppUtils.setUserConfirm(gameState);
            checkUserAgreement();
        } else {
            showWelcomeView();
            showPrivacyPopup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is torn down only if it was started, since plugin is null otherwise.
        if (AppUtils.isEngineInit(gameState)) plugin.game_plugin_onDestory();
        JSBridge.mainActivity = null;
        YDAccount.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YDAccount.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppUtils.isEngineInit(gameState)) plugin.game_plugin_onPause();
        // Script-side pause and resume events are sent only once it has reported ready.
        if (AppUtils.isJsReady(gameState)) AppSdk.onPause();
        YDAccount.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        YDAccount.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume.
        AppUtils.hideNavigationBar(this);

        if (AppUtils.isEngineInit(gameState)) plugin.game_plugin_onResume();
        if (AppUtils.isJsReady(gameState)) AppSdk.onResume();

        YDAccount.getInstance().onResume(this);
        showUpdateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        YDAccount.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        YDAccount.getInstance().onStop();
    }

    public void onUserAgreementResult(String agreed) {
        try {
            // parseBoolean does not throw: anything other than "true" in any letter case becomes
            // false, and both saved flags get that same value.
            boolean isAgreed = Boolean.parseBoolean(agreed);
            AppUtils.setUserAgreed(this, isAgreed);
            AppUtils.setPermissionPopup(this, isAgreed);
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    public void pay(String json) {
        Log.d(LOG_TAG, "pay:" + json);
        PayInfo payInfo = JSON.parseObject(json, PayInfo.class);
        // The product number always comes from SdkConfig, replacing any value in the incoming
        // JSON.
        payInfo.setProductNo(SdkConfig.getInstance().getProductNo());

        YDAccount.getInstance().pay(this, payInfo.getOrderId(),
                payInfo.getOrderName(),
                payInfo.getUserId(),
                payInfo.getProductNo(),
                payInfo.getPrice(),
                payInfo.getUserpara(),
                payInfo.getPayTitle());
    }

    public void showAgreementDialog(String url) {
        // Only one agreement dialog is kept; an open one is closed before a new one replaces it.
        if (agreementDialog != null) agreementDialog.dismiss();
        agreementDialog = new AgreementDialog(this, ResUtils.getStyleId(this, "Fullscreen"));
        agreementDialog.showUrl(url);
        agreementDialog.setOnDismissListener(dialog -> onAgreementDialogDismiss());
    }

    public void showAgreementDialog(String titleResId, String textResId) {
        if (agreementDialog != null) agreementDialog.dismiss();
        agreementDialog = new AgreementDialog(this, ResUtils.getStyleId(this, "Fullscreen"));
        agreementDialog.showText(titleResId, textResId);
        agreementDialog.setOnDismissListener(dialog -> onAgreementDialogDismiss());
    }

    public void showNetworkAlert() {
        // Both actions of the network alert close the activity.
        AppUtils.showNetworkAlert(this, "network_error_title", "network_error_content", this::finish, this::finish);
    }

    public void showPermissionPopup() {
        PermissionPopup permissionPopup = new PermissionPopup(this, ResUtils.getStyleId(this, "Fullscreen"));
        permissionPopup.setListener(() -> {
            // The saved flag lets later launches skip this notice in checkUserAgreement.
            AppUtils.setPermissionPopup(this, true);
            initGame();
        });
        permissionPopup.show();
    }

    public void showPrivacyPopup() {
        AgreementPopup agreementPopup = new AgreementPopup(this, ResUtils.getStyleId(this, "Fullscreen"));
        agreementPopup.setListener(new AgreementPopup.OnAgreementPopupClickListener() {
            @Override
            public void onAgreeClick() {
                // Goes on with start-up only if the user-confirm flag is already set; otherwise
                // checkUserAgreement returns at once.
                checkUserAgreement();
            }

            @Override
            public void onDisagreeClick() {
                JSBridge.exitApp();
            }
        });
        agreementPopup.show();

        agreementPopup.setAgreementClickListener((tag, clickText, url, isCheck) -> {
            if (!TextUtils.isEmpty(url)) showAgreementDialog(url);
        });
    }

    public void showSplashDialog() {
        // Shows at most one splash at a time; repeat calls while one exists do nothing.
        if (splashDialog == null) {
            splashDialog = new SplashDialog(this, ResUtils.getStyleId(this, "Fullscreen"));
            splashDialog.showSplash();
        }
    }

    public void showUserCenter(){
    }

    public void showUserCertView() {
        YDAccount.getInstance().goRealName(this);
    }

    public void submitRoleData(String json) {
        Log.d(LOG_TAG, "submitRoleData:" + json);
        YDAccount.getInstance().submitExtraData(json);
    }

    public void switchAccount(){}
}
