/*
 * Hosts the account SDK's login screen in one activity whose content container swaps among login,
 * binding, retrieve, coupon, real-name and notice fragments. Game code enters through static calls
 * such as login or realNameAuthentication. These store the game activity, callback and app
 * credentials in static fields and then start this activity. Replies from LoginServiceProxy arrive
 * as messages on the main-thread mainHandler, where httpServerCallback saves accounts to
 * preferences, picks the next fragment and reports success, error or cancel to the
 * YDAccountCallback. Before the plain login form, initView asks the server for a one-key secret,
 * sdkInit configures the phone-number auth helper with it, and any token it yields is exchanged
 * through oneKeyLogin.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.bravitor.account.YDAccount;
import com.bravitor.account.jsbridge.Marshallable;
import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.net.MessageType;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.AuthenticationNoticeFragment;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.ui.BindingFragment;
import com.bravitor.account.ui.CouponFragment;
import com.bravitor.account.ui.FloatView;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.MoregameFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.ui.ShareFloatView;
import com.bravitor.account.ui.UserCenterWebView;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ScreenUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登陆页面
 ***/
public class LoginSDKActivity extends BaseActivity implements OnLoginFragmentListener {

    protected final static String TAG = LoginSDKActivity.class.getSimpleName();

    /**
     * Fragment last placed in the content container. onBackPressed and exit branch on its type,
     * and every switch also passes it to mServiceProxy.setCurFragment.
     */
    private BaseFragment currentFragment;
    /**
     * Cached fragments reused by startFragment, so returning to a screen shows the same object
     * again. Each is built lazily with the orientation current at first use and wired to this
     * activity and mainHandler.
     */
    private LoginFragment mLoginFragment;
    private BindingFragment mBindingFragment;
    private MoregameFragment mMoregameFragment;
    private RetrieveFragment mRetrieveFragment;
    /**
     * Set once initView has created mServiceProxy. bindGameUserId and reBindGameUserId do nothing
     * until then, because both call through the proxy.
     */
    private static boolean isInitSuccess = false;
    /**
     * Application context of the game, taken by login or realNameAuthentication. It is static, so
     * it outlives this activity and serves the toasts and float views.
     */
    private static Context mContext = null;
    /**
     * The game's activity, not this one. The progress dialog, the announcement dialog, the auth
     * helper and the shared web view and proxy are all built on it.
     */
    private static Activity mActivity = null;
    /**
     * login and realNameAuthentication set this to 0, but initView then overwrites it from the
     * device's actual configuration.
     */
    public static int orientation = 1; // 0:横屏, 1：竖屏 
    /**
     * Static handle to the live instance, set in initView. The static go…Fragment methods and
     * several handler cases act through it, so they need initView to have run.
     */
    private static LoginSDKActivity loginActivity;
    /**
     * Floating ball shown after a successful login. toShowFloat and the two close messages destroy
     * the old instance before dropping the reference.
     */
    private static FloatView mFloatViewInstance;
    /**
     * Created when a SHARE reply has invitationSwitch 1, and destroyed when a later reply has any
     * other value.
     */
    private static ShareFloatView mShareFloatViewInstance;
    /**
     * Web view shown by OPEN_WEB_VIEW and removed by CLOSE_WEB_VIEW messages. It is built in
     * initView with mActivity and mainHandler.
     */
    private static UserCenterWebView mUserCenterWebView;
    /**
     * Set true when a login, registration or chained one-key flow succeeds. onDestroy reports
     * onCancel while it is still false, then resets it because the static value would otherwise
     * carry into the next launch.
     */
    private static boolean login_flag = false;
    /**
     * Chooses the launch mode. True after realNameAuthentication, which makes initView skip the
     * one-key token request and makes initEvent open the real-name form.
     */
    private static boolean authentication_flag = false;
    /**
     * While true, the one-key environment-ready path always opens the login form, even with no
     * saved credentials, instead of requesting a token.
     */
    public static boolean isSwitchAccount = false;
    /**
     * Built in initView with mainHandler. Replies come back through the HTTP_SERVER_CALLBACK_CODE
     * case into httpServerCallback.
     */
    public static LoginServiceProxy mServiceProxy;
    /**
     * Listener and helper are both created in sdkInit. getLoginToken and the listener callbacks
     * assume sdkInit has already run.
     */
    private TokenResultListener mTokenResultListener;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Created lazily on the game activity by showLoadingDialog and reused after that.
     */
    private ProgressDialog mProgressDialog; // 等待框
    /**
     * Set true in onTokenSuccess when the auth helper returns code 600024.
     */
    public boolean checkEnvAvailable = false;
    /**
     * Cache used only by startFragment. goAuthenticationNoticeFragment builds its own instance
     * carrying the login reply.
     */
    private AuthenticationNoticeFragment mAuthenticationNoticeFragment;


    /**
     * First argument of onSuccess and onError, telling the game which flow finished.
     * httpServerCallback starts from LOGIN and switches the value for REGIST, RETRIEVE and
     * QUICK_REGIST.
     */
    public static final int CALLBACK_TYPE_LOGIN = 0;
    public static final int CALLBACK_TYPE_REGISTER = 1;
    public static final int CALLBACK_TYPE_RETRIEVE = 2;
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;
    /**
     * Game callback stored by login or realNameAuthentication. Handler paths call onSuccess,
     * onError, onResult and onCancel on it directly, so one of those entries must run before any
     * reply or destroy.
     */
    private static YDAccountCallback mYDAccountCallback;
    /**
     * Only stored here. getSwitchUserCallback hands it back to other code.
     */
    private static YDAccountSwitchCallback mYDAccountSwitchCallback;

    /**
     * Created at class load on the main looper. Messages posted by the proxy, the JS bridge or
     * logout therefore run on the UI thread, where fragments and views may be changed. Message
     * values not listed below are ignored.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.CLOSE_WEB_VIEW:
                    mUserCenterWebView.removePoppedView();
                    break;
                case AppConfig.OPEN_WEB_VIEW:
                    // OPEN_WEB_VIEW messages carry the page address in the bundle under the key
                    // url.
                    String url = msg.getData().getString("url");
                    mUserCenterWebView.show(url);
                    break;
                case AppConfig.HTTP_SERVER_CALLBACK_CODE:  // 请求返回
                    httpServerCallback(msg);
                    break;
                case AppConfig.RESTART_LOGINFRAGMENT:
                    // Shows the login form again. exit(false) posts this message instead of
                    // switching screens directly.
                    loginActivity.startFragment(LoginFragment.newInstance(orientation));
                    break;
                case AppConfig.CLOSE_FLOAT_BALL:
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    break;
                case AppConfig.DESTROY_USER_CENTER_FLOAT_VIEW:  //reset login flag
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    // Unlike CLOSE_FLOAT_BALL, this also clears login_status. login() then no
                    // longer fires a logout event, and bindGameUserId returns false until the next
                    // successful login.
                    PreferenceUtils.setPrefBoolean("login_status", false);
                    break;
                case AppConfig.GO_BINDING_PHONE_FRAGMENT:
                    break;
                case AppConfig.JS_CALLBACK_CODE: {  // invoke server callback
                    // JS bridge reply. msg.obj holds the ServerCallback, and the bundle names the
                    // callback method and its string parameter, which is wrapped in
                    // MarshallableString before invoke.
                    ServerCallback serverCallback = (ServerCallback) msg.obj;
                    Bundle data = msg.getData();
                    String callback = data.getString("callbackMethod");
                    String param = data.getString("param");
                    Marshallable callbackParam = new MarshallableString(param);
                    serverCallback.invoke(callback, callbackParam);
                    break;
                }
                case AppConfig.USERCENTER_NOTIFY:  // birthday result
                    String birthday = msg.getData().getString("birthday");
                    // The birthday string goes to onResult rather than to onSuccess.
                    mYDAccountCallback.onResult(birthday);
                    break;
                // Message 1001 opens the coupon list when stored coupons exist; otherwise it
                // finishes the activity.
                case 1001:  // coupon
                    loginActivity.isTogoCouponFragment();
                    break;
                case 101:  // one-key login token
                    // Message 101 asks the auth helper for a one-key token with a time-out of 5000
                    // and shows the spinner.
                    loginActivity.getLoginToken(5000);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Removes the title bar, goes full-screen in the orientation the device is in now, and
        // wires the shared web view and proxy to mainHandler. It then reports device activation
        // and, outside real-name mode, starts the one-key token request.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginActivity = this;
        Intent intent = getIntent();
        intent.getExtras();
        // Orientation comes from the current configuration, not from the extra set by login.
        // Example: a portrait device gives 1, which selects a 0.9 display scale below.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else {
            orientation = 1;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GlobalUtils.setScreenOrientation(this, orientation);


        setContentView(ResUtils.getLayout("yd_activity_login"));
        // Landscape takes 0.85 by 0.65 of the screen and portrait 0.9. Both values are applied
        // after setContentView.
        if (orientation == 0) {
            GlobalUtils.setDisplayParams(this, 0.85, 0.65);
        } else if (orientation == 1) {
            GlobalUtils.setDisplayParams(this, 0.9);
        } else {
            GlobalUtils.setDisplayParams(this);
        }

        // Both singletons are built from mActivity, so initView relies on login or
        // realNameAuthentication having stored it.
        mUserCenterWebView = UserCenterWebView.getInstance(mActivity, mainHandler);
        mUserCenterWebView.setmOrientation(orientation);
        mServiceProxy = LoginServiceProxy.getInstance(mActivity, mainHandler);
        isInitSuccess = true;

        // The APK signature and package name go to deviceActive. The DEVICE_ACTIVE reply sets
        // YdPay.isInitSucc from the server's verdict.
        String apkSign =PackageUtils.getSign(loginActivity);
        String packageName = PackageUtils.getPackageName(loginActivity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", 2);
            jsonObject.put("packageName", packageName);
            jsonObject.put("sign", apkSign);
            mServiceProxy.deviceActive(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Real-name mode skips the one-key chain. Otherwise aliToken asks for the auth secret, and
        // the ONEKEYTOKEN reply either calls sdkInit or falls back to the login form.
        if (!authentication_flag) {
            aliToken();
        }
        // Stops any heartbeat countdown that is running and sets HeartBeatReport.timer to 2000
        // while the login screen is up.
        if (HeartBeatReport.countDownTimer != null) {
            HeartBeatReport.countDownTimer.cancel();
            Log.e("hz", "countDownTimer.cancel");
        }
        HeartBeatReport.timer = 2000;

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // In real-name mode this opens RealNameFragment. It passes 1 and clears
        // HeartBeatReport.TIMEOUT_FLAG when that flag is set, and passes 0 otherwise.
        if (authentication_flag) {
            if (HeartBeatReport.TIMEOUT_FLAG) {
                goRealNameFragment(1);
                HeartBeatReport.TIMEOUT_FLAG = false;
            } else {
                goRealNameFragment(0);
            }
        }

    }

    /***    接入说明    *****************************************************************/
    public static void login(Activity activity, String appId, String openKey, YDAccountCallback ydAccountCallback) {
        // Entry point for normal login. It clears real-name mode and stores app id, open key,
        // activity, context and callback in statics. It then initialises the preference and screen
        // helpers and starts this activity.
        authentication_flag = false;
        ResUtils.setPkgName(activity, activity.getPackageName());
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        ComponentName component = new ComponentName(activity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(component);
        orientation = 0;
        intent.putExtra("orientation", orientation);
        AccountUtils.setAPPID(appId);
        AccountUtils.setOpenKey(openKey);
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mYDAccountCallback = ydAccountCallback;
        PreferenceUtils.initPreferenceUtils(mContext);
        ScreenUtils.initScreenUtils(mContext);
        activity.startActivity(intent);
        // Checked after startActivity. A login_status left true by an earlier session triggers
        // onEventLogout before the new login.
        boolean isLogined = PreferenceUtils.getPrefBoolean("login_status", false);
        if (isLogined) {
            YdPayHttpUsage.onEventLogout();
        }
    }

    public static void realNameAuthentication(Activity activity, YDAccountCallback ydAccountCallback) {
        // Same launch steps as login, but it turns on real-name mode and leaves the app id, open
        // key and resource package name as they were set before.
        authentication_flag = true;
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        ComponentName component = new ComponentName(activity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(component);
        orientation = 0;
        intent.putExtra("orientation", orientation);
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mYDAccountCallback = ydAccountCallback;
        PreferenceUtils.initPreferenceUtils(mContext);
        ScreenUtils.initScreenUtils(mContext);
        activity.startActivity(intent);
    }

    public static YDAccountCallback getLoginCallback() {
        return mYDAccountCallback;
    }

    public static int getOrientation() {
        // Returns the Configuration constant (ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT), not
        // the 0/1 code held in orientation. It needs loginActivity to have been set by initView.
        Configuration mConfiguration = loginActivity.getResources().getConfiguration(); //获取设置的配置信息        
        return mConfiguration.orientation;
    }

    public static void pause(Activity activity) {
        // Forwards to MediaInterface. Any Exception is printed and not rethrown, so the game's
        // lifecycle call carries on.
        try {
            MediaInterface.mediaPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resume(Activity activity) {
        try {
            MediaInterface.mediaResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerSwitchUserCallback(YDAccountSwitchCallback ydAccountSwitchCallback) {
        mYDAccountSwitchCallback = ydAccountSwitchCallback;
    }

    public static YDAccountSwitchCallback getSwitchUserCallback() {
        return mYDAccountSwitchCallback;
    }

    public static void logout(Activity activity) {
        // Falls back to the given activity's context when login never ran, so the preferences are
        // usable either way.
        if (mContext == null) {
            Context tempContext = activity.getApplicationContext();
            PreferenceUtils.initPreferenceUtils(tempContext);
        } else {
            PreferenceUtils.initPreferenceUtils(mContext);
        }
        String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
        String uid;
        try {
            // Turns off auto-login for the uid stored in cur_account. The next environment-ready
            // one-key path then requests a token instead of opening the saved-account form. A
            // malformed cur_account skips this step, but the logout still proceeds.
            uid = new JSONObject(cur_account_info).optString("uid");
            PreferenceUtils.setPrefBoolean("auto_logined_" + uid, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YdPayHttpUsage.onEventLogout();
        HeartBeatReport.timer = 2000;
        // Posted instead of done inline. The float ball is destroyed and login_status cleared on
        // the main thread.
        mainHandler.sendEmptyMessage(AppConfig.DESTROY_USER_CENTER_FLOAT_VIEW);
    }

    public static boolean bindGameUserId(String gameUserId) {
        // Returns true only when the SDK is initialised, login_status is true and cur_account is
        // non-empty JSON. It then sends userName, uid and the game's id. Example: before any
        // login, login_status is false and the call returns false without sending anything.
        if (isInitSuccess) {
            try {
                boolean isLogined = PreferenceUtils.getPrefBoolean("login_status", false);
                if (isLogined) {
                    String userInfoJson = PreferenceUtils.getPrefString("cur_account", "");
                    if (!userInfoJson.equals("")) {
                        JSONObject object = new JSONObject(userInfoJson);
                        String userName = object.optString("userName");
                        String uid = object.optString("uid");
                        JSONObject reqObject = new JSONObject();
                        reqObject.put("userName", userName);
                        reqObject.put("uid", uid);
                        reqObject.put("gameUid", gameUserId);
                        LoginSDKActivity.mServiceProxy.bindGameUserId(reqObject.toString());
                        return true;
                    }
                }
            } catch (JSONException e) {
            }
            return false;
        } else {
            return false;
        }
    }

    public static void reBindGameUserId() {
        // Resends a bind that a failed BIND_GAME_USERID reply saved in bind_game_info. A
        // successful reply clears the key, so it is not sent again. The LOGIN success path calls
        // this.
        if (isInitSuccess) {
            String gameInfoJson = PreferenceUtils.getPrefString("bind_game_info", "");
            if (!gameInfoJson.equals("")) {
                LoginSDKActivity.mServiceProxy.bindGameUserId(gameInfoJson);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing on the login, real-name and binding screens. On the coupon list it
        // closes the activity, and on any other screen it returns to the cached login form.
        if (!(currentFragment instanceof LoginFragment || currentFragment instanceof RealNameFragment) && !(currentFragment instanceof BindingFragment)) {
            if (currentFragment instanceof CouponFragment) {
                loginActivity.finish();
            } else {
                startFragment(LoginFragment.newInstance(orientation));
            }
        }
    }

    @Override
    public void startFragment(Fragment fragment) {
        // Uses the passed fragment only as a type tag. For the five known types it shows the
        // cached instance, creating and wiring it on first use, so the passed object's arguments
        // are not used. Any other type is shown as given, and currentFragment keeps its previous
        // value.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (fragment instanceof LoginFragment) {
            if (mLoginFragment == null) {
                mLoginFragment = LoginFragment.newInstance(orientation);
                mLoginFragment.setOnLoginFragmentListener(this);
                mLoginFragment.setMainHandler(mainHandler);
            }
            currentFragment = mLoginFragment;
            fragment = mLoginFragment;
        } else if (fragment instanceof BindingFragment) {
            if (mBindingFragment == null) {
                mBindingFragment = BindingFragment.newInstance(orientation);
                mBindingFragment.setOnLoginFragmentListener(this);
                mBindingFragment.setMainHandler(mainHandler);
            }
            currentFragment = mBindingFragment;
            fragment = mBindingFragment;
        } else if (fragment instanceof MoregameFragment) {
            if (mMoregameFragment == null) {
                mMoregameFragment = MoregameFragment.newInstance(orientation);
                mMoregameFragment.setOnLoginFragmentListener(this);
                mMoregameFragment.setMainHandler(mainHandler);
            }
            currentFragment = mMoregameFragment;
            fragment = mMoregameFragment;
        } else if (fragment instanceof RetrieveFragment) {
            if (mRetrieveFragment == null) {
                mRetrieveFragment = RetrieveFragment.newInstance(orientation);
                mRetrieveFragment.setOnLoginFragmentListener(this);
                mRetrieveFragment.setMainHandler(mainHandler);
            }
            currentFragment = mRetrieveFragment;
            fragment = mRetrieveFragment;
        } else if (fragment instanceof AuthenticationNoticeFragment) {
            if (mAuthenticationNoticeFragment == null) {
                // Created with empty info. goAuthenticationNoticeFragment passes the login reply
                // instead and bypasses this cache.
                mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance("");
                mAuthenticationNoticeFragment.setOnLoginFragmentListener(this);
                mAuthenticationNoticeFragment.setMainHandler(mainHandler);
            }
            currentFragment = mAuthenticationNoticeFragment;
            fragment = mAuthenticationNoticeFragment;
        }

        mServiceProxy.setCurFragment(currentFragment);
        // commitAllowingStateLoss lets the swap run from handler callbacks even after the activity
        // state was saved; the change may then be lost if the state is restored.
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), fragment)
                .commitAllowingStateLoss();
    }

    private static boolean needBindingPhoneFragment() {
        // One-shot gate. The first call returns true under the default and writes false, so every
        // later call returns false and the bind-phone screen is offered at most once.
        Boolean isShowBindPhone = PreferenceUtils.getPrefBoolean("is_show_bindphone", true);
        if (isShowBindPhone) {
            PreferenceUtils.setPrefBoolean("is_show_bindphone", false);
        }
        return isShowBindPhone;
    }

    public static void goBindFragment() {
        // Unlike startFragment, the static go…Fragment methods always build a new fragment and
        // leave the cached fields alone. They need loginActivity and mServiceProxy from initView.
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        BindingFragment mBindingFragment = BindingFragment.newInstance(orientation);
        mBindingFragment.setOnLoginFragmentListener(loginActivity);
        mBindingFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mBindingFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), mBindingFragment)
                .commitAllowingStateLoss();
    }

    public static void goAuthenticationNoticeFragment(String realnameInfo) {
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The raw login reply JSON is handed to the notice fragment.
        AuthenticationNoticeFragment mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance(realnameInfo);
        mAuthenticationNoticeFragment.setOnLoginFragmentListener(loginActivity);
        mAuthenticationNoticeFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mAuthenticationNoticeFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), mAuthenticationNoticeFragment)
                .commitAllowingStateLoss();
    }

    public static void goCouponFragment(String couponInfo) {
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // couponInfo is the coupon JSON array string, either from the login reply or from
        // cur_coupon_list.
        CouponFragment mCouponFragment = CouponFragment.newInstance(couponInfo);
        mCouponFragment.setOnLoginFragmentListener(loginActivity);
        mCouponFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mCouponFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);

        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), mCouponFragment)
                .commitAllowingStateLoss();
    }


    public static void goRealNameFragment(int identityBoxSwitch) {
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // identityBoxSwitch is 1 after a heartbeat timeout and 0 otherwise, as chosen in
        // initEvent.
        RealNameFragment mRealNameFragment = RealNameFragment.newInstance(identityBoxSwitch);
        mRealNameFragment.setOnLoginFragmentListener(loginActivity);
        mRealNameFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mRealNameFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), mRealNameFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void exit(boolean isFinshAll) {
        // Closes the activity when the login form is showing or when everything should close.
        // Otherwise it returns to login through RESTART_LOGINFRAGMENT, which runs after the
        // current message finishes.
        if (currentFragment instanceof LoginFragment) {
            finish();
        } else if (isFinshAll) {
            finish();
        } else {
            mainHandler.sendEmptyMessage(AppConfig.RESTART_LOGINFRAGMENT);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this activity are forwarded to the login fragment. If none exists yet, an
        // unwired one is created just to receive them.
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(orientation);
        }
        mLoginFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void toShowFloat() {
        // Called after a successful login. It replaces the float ball, then requests share
        // settings and the announcement; the SHARE and ANNOUNCEMENT replies are handled in
        // httpServerCallback.
        if (mFloatViewInstance != null) {
            mFloatViewInstance.destroy();
            mFloatViewInstance = null;
        }
        mFloatViewInstance = FloatView.getInstance(mContext, mActivity, mainHandler);

        mServiceProxy.toShare();
        mServiceProxy.getAnnouncement();
    }

    public static void createAlertDialog(String title, String content) {
        // Builds the announcement dialog on the game activity from the yd_announcement layout, and
        // its close button cancels the dialog. The content is loaded into the WebView as UTF-8
        // HTML.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_announcement"), null);
        Dialog dialog = builder.create();
        Button close = v.findViewById(ResUtils.getId("yd_announcement_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        WebView page_announcement = v.findViewById(ResUtils.getId("yd_announcement_page"));
        page_announcement.setVerticalScrollBarEnabled(true);
        page_announcement.loadDataWithBaseURL(null, "" + content, "text/html", "utf-8", null);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is resized after show(): 500 dp converted to pixels, centred, with the custom
        // view and a transparent background applied.
        lp.height = DimenUtils.dp2px(mActivity, 500);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(v);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    private static void saveUserInfoInLogin(JsonResult jsonResult) {
        // Merges a successful LOGIN reply into the account_password map keyed by uid. It copies
        // that record to cur_account, sets login_status, and then writes the whole map to the
        // y_uid file. The two branches differ only in where the password comes from.
        JSONObject userListJson;
        try {
            JSONObject requestJson = jsonResult.getRequestData();
            JSONObject loginBackInfo = new JSONObject((String) jsonResult.getData());
            String userName = loginBackInfo.optString("userName");
            String tel = loginBackInfo.optString("tel");
            String token = loginBackInfo.optString("token");
            String uid = loginBackInfo.optString("uid");
            String caller = jsonResult.getCaller();

            // With request data present, the password is taken from the request's passwd rather
            // than from the reply.
            if (requestJson != null) {
                String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                userListJson = new JSONObject(accountList);

                JSONObject userInfo = userListJson.optJSONObject(uid);
                String password = requestJson.optString("passwd");
                // Only a hash is kept: a typed password already arrives hashed from login.
                if (!"login".equals(caller)) password = MD5Utils.md5(password);
                long systemTime = System.currentTimeMillis();
                // A new uid gets a fresh record with the current time. isQR is 1 only for the
                // quickRegist caller, and the caller name is stored with it.
                if (userInfo == null) {
                    JSONObject newUserJson = new JSONObject();
                    newUserJson.put("passwd", password);
                    newUserJson.put("tel", tel);
                    newUserJson.put("token", token);
                    newUserJson.put("userName", userName);
                    newUserJson.put("uid", uid);
                    newUserJson.put("loginTime", systemTime);
                    if (caller != null && caller.equals("quickRegist")) {
                        newUserJson.put("isQR", 1);
                    } else {
                        newUserJson.put("isQR", 0);
                    }
                    newUserJson.put("caller", caller);
                    userListJson.put(uid, newUserJson);

                    PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);
                } else {
                    // For a known uid, quickRegist, register and retrieve always replace the
                    // stored password. A plain login replaces it only when it differs from the
                    // stored value and the stored value is not its MD5. Example: stored h and new
                    // p with md5(p)=h keeps h; any other p overwrites it.
                    if (caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))) {
                        userInfo.put("passwd", password);
                    } else if (caller != null && caller.equals("login")) {
                        String oldPasswd = userInfo.optString("passwd");
                        if (!password.equals(oldPasswd) && !oldPasswd.equals(MD5Utils.md5(password))) {
                            userInfo.put("passwd", password);
                        }
                    }

                    // Name, phone, token and loginTime are refreshed on every save. isQR and
                    // caller keep the values they got when the record was created.
                    userInfo.put("userName", userName);
                    userInfo.put("tel", tel);
                    userInfo.put("token", token);
                    userInfo.put("loginTime", systemTime);
                    userListJson.put(uid, userInfo);
                    PreferenceUtils.setPrefString("cur_account", userInfo.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
                }
                PreferenceUtils.setPrefBoolean("login_status", true);
            } else {
                // Without request data, the reply's passwd is MD5-hashed before storage. The same
                // new-or-existing merge rules then apply.
                String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                userListJson = new JSONObject(accountList);

                JSONObject userInfo = userListJson.optJSONObject(uid);
                String password = MD5Utils.md5(loginBackInfo.optString("passwd"));
                long systemTime = System.currentTimeMillis();
                if (userInfo == null) {
                    JSONObject newUserJson = new JSONObject();
                    newUserJson.put("passwd", password);
                    newUserJson.put("tel", tel);
                    newUserJson.put("token", token);
                    newUserJson.put("userName", userName);
                    newUserJson.put("uid", uid);
                    newUserJson.put("loginTime", systemTime);
                    if (caller != null && caller.equals("quickRegist")) {
                        newUserJson.put("isQR", 1);
                    } else {
                        newUserJson.put("isQR", 0);
                    }
                    newUserJson.put("caller", caller);
                    userListJson.put(uid, newUserJson);

                    PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);
                } else {
                    if (caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))) {
                        userInfo.put("passwd", password);
                    } else if (caller != null && caller.equals("login")) {
                        String oldPasswd = userInfo.optString("passwd");
                        if (!password.equals(oldPasswd) && !oldPasswd.equals(MD5Utils.md5(password))) {
                            userInfo.put("passwd", password);
                        }
                    }

                    userInfo.put("userName", userName);
                    userInfo.put("tel", tel);
                    userInfo.put("token", token);
                    userInfo.put("loginTime", systemTime);
                    userListJson.put(uid, userInfo);
                    PreferenceUtils.setPrefString("cur_account", userInfo.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
                }
                PreferenceUtils.setPrefBoolean("login_status", true);
            }
            // Re-reads the stored map after setPrefJsonNoWriteOver, so the file holds what
            // preferences now hold. It is written as y_uid under the user-info path.
            String accountList = PreferenceUtils.getPrefString("account_password", "{}");
            UserInfoUtils.writeTxtToFile(accountList, UserInfoUtils.getUserInfoPath(mActivity), "y_uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String parseErrorMsg(JsonResult jsonResult, String defaultMsg) {
        // Returns the server message of a failed result when it is non-empty, and defaultMsg
        // otherwise. A successful result always yields defaultMsg. Example: a failure with an
        // empty message gives defaultMsg.
        String message;
        if (!jsonResult.isSuccess()) {
            message = jsonResult.getMessage();
            if (message == null || message.equals("")) {
                message = defaultMsg;
            }
        } else {
            message = defaultMsg;
        }
        return message;
    }

    private static void httpServerCallback(Message msg) {
        // Dispatches a JsonResult by its MessageType. LOGIN, REGIST, RETRIEVE, QUICK_REGIST and
        // any type not listed fall through to the final block that reports onSuccess or onError.
        // Every other listed type returns early after its own work, as do some LOGIN paths. A
        // JSONException stops the rest, with only its stack trace printed.
        Object event = msg.obj;
        if (event instanceof JsonResult) {
            JsonResult jsonResult = (JsonResult) event;
            int type = jsonResult.getType();
            String caller = jsonResult.getCaller();
            String callResultData = (String) jsonResult.getData();
            try {
                int callbackType = CALLBACK_TYPE_LOGIN;
                if (type == MessageType.LOGIN) {
                    // Success needs both the flag and non-empty data. The account is saved and the
                    // float ball shown before the reply is parsed further.
                    if (jsonResult.isSuccess() && (callResultData != null && !callResultData.equals(""))) {
                        saveUserInfoInLogin(jsonResult);
                        loginActivity.toShowFloat();

                        JSONObject loginInfo = new JSONObject(callResultData);
                        Log.e("hz", "loginInfo received");
                        String mTel = loginInfo.optString("tel");
                        String mUserName = loginInfo.optString("userName");
                        String mUid = loginInfo.optString("uid");
                        String userCoupons = "";
                        // Coupons and their URL are cached only when present in the reply;
                        // otherwise earlier stored values are left unchanged.
                        if (loginInfo.has("userCoupons")) {
                            userCoupons = loginInfo.getString("userCoupons");
                            PreferenceUtils.setPrefString("cur_coupon_list", userCoupons);
                        }
                        if (loginInfo.has("couponUrl")) {
                            String couponUrl = loginInfo.getString("couponUrl");
                            PreferenceUtils.setPrefString("cur_coupon_url", couponUrl);
                        }
                        // optInt yields 0 for a missing age, authState, antiAddictionSwitch or
                        // identityBoxSwitch, and optBoolean yields false for identitySwitch.
                        HeartBeatReport.age = loginInfo.optInt("age");
                        int authState = loginInfo.optInt("authState");

                        boolean identitySwitch = loginInfo.optBoolean("identitySwitch");
                        int antiAddictionSwitch = loginInfo.optInt("antiAddictionSwitch");
                        PreferenceUtils.setPrefBoolean("identitySwitch", identitySwitch);
                        PreferenceUtils.setPrefInt("authState", authState);
                        PreferenceUtils.setPrefInt("antiAddictionSwitch", antiAddictionSwitch);
                        int identityBoxSwitch = loginInfo.optInt("identityBoxSwitch");

                        // Plain and one-key logins both show a welcome toast built from two string
                        // resources around the user name.
                        if (caller.equals("login")) {
                            String welcomeText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                            String comebackText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                            ToastUtils.showLong(mContext, welcomeText + mUserName + comebackText);
                        } else if (caller.equals("onekeylogin")) {
                            String welcomeText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                            String comebackText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                            ToastUtils.showLong(mContext, welcomeText + mUserName + comebackText);
                            if (loginInfo.getInt("loginType") != 0) { // 如果是临时账号，直接跳活动登录成功，临时账号放截图中，其他主动获取用户信息弹窗保存
                                try {
                                    MediaInterface.mediaRegister();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // After the credentials image is saved, the same account logs in
                                // again as telRegist. This return skips the screen choice, the
                                // rebind and the final callback for this reply.
                                String passwd = loginInfo.optString("passwd");
                                UserInfoUtils.saveUserInfoBitmap(mActivity, mUserName, passwd);

                                Log.e("hz", "onekeylogin : " + mUserName);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userName", mUserName);
                                jsonObject.put("passwd", passwd);
                                mServiceProxy.login(jsonObject.toString(), "telRegist");
                                login_flag = true;
                                return;
                            }
                        }

                        login_flag = true;
                        // With identitySwitch on and authState 0, the notice screen opens for
                        // identityBoxSwitch 1 and 0 alike. Any other identityBoxSwitch value goes
                        // on to the coupon and binding choice.
                        if (identitySwitch && identityBoxSwitch == 1 && authState == 0) { //弹出认证弹窗
                            goAuthenticationNoticeFragment(callResultData);
                        } else if (identitySwitch && identityBoxSwitch == 0 && authState == 0) {
                            goAuthenticationNoticeFragment(callResultData);
                        } else {
                            // A non-empty coupon array, with canshow_coupon_list not turned off,
                            // opens the coupon list. Example: userCoupons "[]" parses to length 0
                            // and finishes the activity without checking the phone.
                            if (!TextUtils.isEmpty(userCoupons) && PreferenceUtils.getPrefBoolean("canshow_coupon_list", true)) {
                                JSONArray content = new JSONArray(userCoupons);
                                if (content != null && content.length() > 0) {
                                    goCouponFragment(userCoupons);
                                } else {
                                    loginActivity.finish();
                                }
                            } else {
                                // An account with no phone number gets the one-time binding offer.
                                // Otherwise the activity closes.
                                if ((mTel == null || mTel.equals("")) && needBindingPhoneFragment()) {
                                    goBindFragment();
                                } else {
                                    loginActivity.finish();
                                }
                            }
                        }
                        reBindGameUserId();
                    } else {
                        // Only the login caller gets a failure toast. auto_logining is cleared for
                        // every failed LOGIN.
                        if (caller.equals("login")) {
                            String failText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login"));
                            String errorMsg = parseErrorMsg(jsonResult, failText);
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        PreferenceUtils.setPrefBoolean("auto_logining", false);
                    }
                } else if (type == MessageType.REGIST) {
                    callbackType = CALLBACK_TYPE_REGISTER;
                    // Registration success logs in straight away with the submitted name and
                    // password as register. getInt on loginType throws when the key is missing;
                    // the login request is already sent by then, but login_flag and the final
                    // callback are skipped.
                    if (jsonResult.isSuccess()) {
                        JSONObject requestJson = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", requestJson.optString("userName"));
                        jsonObject.put("passwd", requestJson.optString("passwd"));
                        String successText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
                        ToastUtils.showLong(mContext, successText);
                        mServiceProxy.login(jsonObject.toString(), "register");
                        String uName = "账号：" + requestJson.getString("userName");
                        String pWord = "恢复码：" + requestJson.getString("passwd");
                        if (requestJson.getInt("loginType") != 0) { // 如果是临时账号，直接跳活动登录成功，临时账号放截图中，其他主动获取用户信息弹窗保存
                            try {
                                MediaInterface.mediaRegister();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UserInfoUtils.saveUserInfoBitmap(mActivity, uName, pWord);
                        }
                        login_flag = true;
                    } else {
                        String failText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
                        String errorMsg = parseErrorMsg(jsonResult, failText);
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                } else if (type == MessageType.RETRIEVE) {
                    callbackType = CALLBACK_TYPE_RETRIEVE;
                    // Successful retrieval clears cur_account. exit(false) then goes back to the
                    // login form, or closes the activity if login is already showing.
                    if (jsonResult.isSuccess()) {
                        JSONObject requestJson = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", requestJson.getString("tel"));
                        jsonObject.put("passwd", requestJson.getString("passwd"));
                        String successText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_retrieving"));
                        ToastUtils.showLong(mContext, successText);
                        PreferenceUtils.setPrefString("cur_account", "{}");
                        loginActivity.exit(false);
                    } else {
                        String failText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_retrieve"));
                        String errorMsg = parseErrorMsg(jsonResult, failText);
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                } else if (type == MessageType.QUICK_REGIST) {
                    Bundle bundle = msg.getData();
                    // The requesting fragment arrives in the bundle under activity. A
                    // LoginFragment has enableQuickLogin called before the result is checked, on
                    // success and failure alike.
                    BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                    if (fragment instanceof LoginFragment) {
                        ((LoginFragment) fragment).enableQuickLogin();
                    }
                    Log.e("hz", "callResultData received");
                    callbackType = CALLBACK_TYPE_QUICK_REGISTER;
                    if (jsonResult.isSuccess() && (callResultData != null && !callResultData.equals(""))) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", rsponseJson.getString("userName"));
                        jsonObject.put("passwd", rsponseJson.getString("passwd"));
                        String successText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_quick_registing"));
                        ToastUtils.showLong(mContext, successText);
                        // Quick registration marks is_quick_register, logs in as quickRegist, and
                        // always saves the credentials image, whatever the loginType.
                        PreferenceUtils.setPrefBoolean("is_quick_register", true);
                        mServiceProxy.login(jsonObject.toString(), "quickRegist");
                        String uName = "账号：" + rsponseJson.getString("userName");
                        String pWord = "恢复码：" + rsponseJson.getString("passwd");
                        // 临时账号不用主动去获取账号信息
                        try {
                            MediaInterface.mediaRegister();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserInfoUtils.saveUserInfoBitmap(mActivity, uName, pWord);
                        login_flag = true;
                    } else {
                        String failText = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist"));
                        String errorMsg = parseErrorMsg(jsonResult, failText);
                        ToastUtils.showLong(mContext, errorMsg);
                    }

                } else if (type == MessageType.DEVICE_ACTIVE) {
                    // Activation only sets YdPay.isInitSucc and returns. The game callback is not
                    // called.
                    if (jsonResult.isSuccess()) {
                        YdPay.isInitSucc = true;
                        Log.e("hz", "DEVICE_ACTIVE:" + jsonResult.getCode());
                    } else {
                        YdPay.isInitSucc = false;
                        Log.e("hz", "签名校验失败:" + jsonResult.getCode());
                    }
                    return;
                } else if (type == MessageType.ANNOUNCEMENT) {
                    // A dialog opens only when noticeContent is non-empty. A failed or empty reply
                    // is just logged.
                    if (jsonResult.isSuccess() && !callResultData.isEmpty()) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String noticeTitle = rsponseJson.getString("noticeTitle");
                        String noticeContent = rsponseJson.getString("noticeContent");
                        Log.e("hz", "noticeContent:" + noticeContent);
                        if (!TextUtils.isEmpty(noticeContent)) {
                            createAlertDialog(noticeTitle, noticeContent);
                        }
                    } else {
                        Log.e("hz", "callResultData:" + callResultData);
                    }
                    return;
                } else if (type == MessageType.SHARE) {
                    // invitationUrl is stored in download_url when present. invitationSwitch 1
                    // stores the whole reply under backgroud_url and shows the share float view;
                    // any other value removes an existing one.
                    if (jsonResult.isSuccess()) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String invitationUrl = rsponseJson.getString("invitationUrl");
                        int invitationSwitch = rsponseJson.getInt("invitationSwitch");
                        if (!TextUtils.isEmpty(invitationUrl)) {
                            PreferenceUtils.setPrefString("download_url", invitationUrl);
                        }
                        if (invitationSwitch == 1) {
                            PreferenceUtils.setPrefString("backgroud_url", callResultData);
                            mShareFloatViewInstance = ShareFloatView.getInstance(mContext, mActivity);
                        } else {
                            if (mShareFloatViewInstance != null) {
                                mShareFloatViewInstance.destroy();
                                mShareFloatViewInstance = null;
                            }
                        }
                    }
                    return;
                } else if (type == MessageType.BIND_GAME_USERID) {
                    if (jsonResult.isSuccess()) {
                        // A failure keeps the request JSON in bind_game_info for reBindGameUserId
                        // to resend; success clears it.
                        PreferenceUtils.setPrefString("bind_game_info", "");
                    } else {
                        parseErrorMsg(jsonResult, "Bind GameuserId Fail!");
                        JSONObject requestJson = jsonResult.getRequestData();
                        if (requestJson != null) {
                            PreferenceUtils.setPrefString("bind_game_info", requestJson.toString());
                        }
                    }
                    return;
                } else if (type == MessageType.REALNAME) {
                    if (jsonResult.isSuccess()) {
                        // The raw reply goes to onResult before parsing. When it has age, the age
                        // and its result (stored as authState) are saved. The coupon check runs
                        // only if the requesting fragment is still attached to an activity.
                        Log.e("hz", "rsponseJson:" + callResultData);
                        Bundle bundle = msg.getData();
                        BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");

                        mYDAccountCallback.onResult(callResultData);
                        if (callResultData != null && !callResultData.equals("")) {
                            JSONObject rsponseJson = new JSONObject(callResultData);
                            if (rsponseJson.has("age")) {
                                HeartBeatReport.age = rsponseJson.getInt("age");
                                int authState = rsponseJson.getInt("result");
                                PreferenceUtils.setPrefInt("authState", authState);
                            }
                        }
                        if (!(fragment == null || fragment.getActivity() == null)) {
                            loginActivity.isTogoCouponFragment();
                        }
                    } else {
                        ToastUtils.showLong(mContext, jsonResult.getMessage());
                    }
                    return;
                } else if (type == MessageType.VERIFICATION) {
                    // Shows the reply's message field whatever the success flag. No data gives a
                    // fixed failure toast.
                    if (callResultData != null && !callResultData.equals("")) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String message = rsponseJson.getString("message");
                        ToastUtils.showLong(mContext, message);
                        Log.e("hz", "message:" + message);
                    } else {
                        ToastUtils.showLong(mContext, "获取验证码异常");
                    }
                    return;
                } else if (type == MessageType.TELRIGIST) {
                    // Success logs in as telRegist with the returned credentials, first saving an
                    // image of them when loginType is not 0.
                    if (jsonResult.isSuccess() && (callResultData != null && !callResultData.equals(""))) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", rsponseJson.getString("userName"));
                        jsonObject.put("passwd", rsponseJson.getString("passwd"));
                        String uName = "账号：" + rsponseJson.getString("userName");
                        String pWord = "恢复码：" + rsponseJson.getString("passwd");
                        if (rsponseJson.getInt("loginType") != 0) {
                            try {
                                MediaInterface.mediaRegister();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UserInfoUtils.saveUserInfoBitmap(mActivity, uName, pWord);
                        }
                        mServiceProxy.login(jsonObject.toString(), "telRegist");
                        login_flag = true;
                    } else {
                        // A request that failed before any answer carries no data, only the error text.
                        String message = callResultData == null ? jsonResult.getMessage() : new JSONObject(callResultData).getString("message");
                        ToastUtils.showLong(mContext, message);
                    }
                    return;
                } else if (type == MessageType.ONEKEYTOKEN) {
                    // An empty reply or empty secretKey falls back to the login form. Otherwise
                    // the key is cached in onekeylogin_token, and sdkInit configures the auth
                    // helper with it.
                    if (callResultData != null && !callResultData.equals("")) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String secretKey = rsponseJson.getString("secretKey");
                        if (TextUtils.isEmpty(secretKey)) {
                            loginActivity.startFragment(LoginFragment.newInstance(orientation));
                        } else {
                            PreferenceUtils.setPrefString("onekeylogin_token", secretKey);
                            loginActivity.sdkInit(secretKey);
                            Log.e("hz", "secretKey received");
                        }
                    } else {
                        loginActivity.startFragment(LoginFragment.newInstance(orientation));
                    }
                    return;
                } else if (type == MessageType.COUPON) {
                    // Success shows the server message and finishes the requesting fragment's
                    // activity if it is still attached. Failure shows nothing.
                    if (jsonResult.isSuccess()) {
                        Log.e("hz", "message:" + jsonResult.getMessage());
                        String message = jsonResult.getMessage();
                        ToastUtils.showLong(mContext, message);
                        Bundle bundle = msg.getData();
                        BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }
                    return;
                }

                // 登录、注册、找回、快速注册及其他类型的结果回调给接入方
                if (jsonResult.isSuccess() && (callResultData != null && !callResultData.equals(""))) {
                    JSONObject rsponseJson = new JSONObject(callResultData);
                    YDAccountModel account = new YDAccountModel();
                    String uid = rsponseJson.optString("uid");
                    String mUserName = rsponseJson.optString("userName");
                    String tel = rsponseJson.optString("tel");
                    String password = rsponseJson.optString("password");
                    int authState = rsponseJson.optInt("authState");
                    String birthday = rsponseJson.optString("birthday");
                    int loginType = rsponseJson.optInt("loginType");
                    account.setAccountName(mUserName);
                    account.setPhoneNumber(tel);
                    account.setPassword(password);
                    account.setUid(uid);
                    account.setAuthState(authState);
                    account.setBirthday(birthday);
                    account.setToken(rsponseJson.optString("token"));
                    account.setSign(rsponseJson.optString("sign"));
                    account.setTs(rsponseJson.optString("ts"));
                    if (loginType == 0) {
                        mYDAccountCallback.onSuccess(callbackType, account);

                        try {
                            MediaInterface.onLogin();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Example: a failed REGIST shows its toast and then reports onError(1, code,
                    // message).
                    mYDAccountCallback.onError(callbackType, jsonResult.getCode(), jsonResult.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void isTogoCouponFragment() {
        // Opens the coupon list when cur_coupon_list is a non-empty JSON array and
        // canshow_coupon_list is not false. Every other case, including unparsable data, finishes
        // the activity.
        try {
            String cor_coupon = PreferenceUtils.getPrefString("cur_coupon_list", "");
            if (TextUtils.isEmpty(cor_coupon) || !PreferenceUtils.getPrefBoolean("canshow_coupon_list", true)) {
                loginActivity.finish();
            } else {
                JSONArray content = new JSONArray(cor_coupon);
                if (content != null && content.length() > 0) {
                    goCouponFragment(cor_coupon);
                } else {
                    loginActivity.finish();
                }
            }
        } catch (Exception e) {
            loginActivity.finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        HeartBeatReport.toGetTimeInterval();
        // onCancel fires only when no flow set login_flag during this launch. The flag is then
        // cleared for the next one.
        if (!login_flag) {
            mYDAccountCallback.onCancel();
        }
        login_flag = false;
    }


    private void oneKeyLogin(String accessToken) {
        // Joins channel, platform, app id, the auth helper's token and ext into a query string. It
        // signs that string with getSign16 and the open key, URL-encodes the signature and appends
        // it as sign. If building fails, the empty content is still sent.
        String content = "";
        HashMap params = new HashMap();
        try {
            params.put("channelId", "yd");
            params.put("platform", 2);
            params.put("appID", AccountUtils.getAPPID());
            params.put("spToken", accessToken);
            params.put("ext", PackageUtils.buildExt(mActivity));
            // mapToString runs twice on the same unchanged HashMap, so the signed text and the
            // sent text see the same iteration order.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mServiceProxy.getOneKeyLogin(content);
    }


    public void sdkInit(final String secretInfo) {
        /**
         * 设置监听器
         */
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.e("hz", "唤起授权页成功");
                hideLoadingDialog();
                try {
                    final TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                    } else if ("600024".equals(tokenRet.getCode())) {
                        // Code 600024 marks the environment check as passed, and the saved account
                        // then decides the next step.
                        checkEnvAvailable = true;
                        String curUserInfo = PreferenceUtils.getPrefString("cur_account", "{}");
                        try {
                            JSONObject userJson = new JSONObject(curUserInfo);
                            String userName = userJson.optString("userName");
                            String password = userJson.optString("passwd");
                            String uid = userJson.optString("uid");
                            boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
                            // A token is requested when the saved name or password is missing or
                            // auto-login is off for that uid, unless switching account. Otherwise
                            // the cached login form is shown. Example: after logout,
                            // auto_logined_<uid> is false, so a token is requested.
                            if (((userName == null || userName.equals("")) || (password == null || password.equals("") || !isAutoLogin)) && !isSwitchAccount) {
                                getLoginToken(5000);
                                return;
                            } else {
                                if (mLoginFragment == null) {
                                    mLoginFragment = LoginFragment.newInstance(orientation);
                                    mLoginFragment.setOnLoginFragmentListener(loginActivity);
                                    mLoginFragment.setMainHandler(mainHandler);
                                }
                                startFragment(mLoginFragment);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Code 600000 carries the token. It goes to oneKeyLogin, then the auth page is
                    // closed and the listener cleared.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.e("hz", "获取token成功");
                        oneKeyLogin(tokenRet.getToken());
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e("hz", "获取token失败：" + s);
                // Any failure hides the spinner, closes the auth page and falls back to the cached
                // login form.
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("700000".equals(tokenRet.getCode())) {
                    } else if ("700001".equals(tokenRet.getCode())) {
                    } else if ("600015".equals(tokenRet.getCode())) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPhoneNumberAuthHelper.quitLoginPage();

                if (mLoginFragment == null) {
                    mLoginFragment = LoginFragment.newInstance(orientation);
                    mLoginFragment.setOnLoginFragmentListener(loginActivity);
                    mLoginFragment.setMainHandler(mainHandler);
                }
                startFragment(mLoginFragment);

            }
        };

        /**
         * 获取mPhoneNumberAuthHelper
         */
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, mTokenResultListener);
        /**
         * 设置debug模式
         */
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        /**
         * 设置SDK密钥信息
         */
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        /**
         * 检测当前网络环境是否支持号码认证
         */
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        // The auth page uses the yd_xieyi layout. Its yd_onekey_qq view calls openQQ when clicked.
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(ResUtils.getLayout("yd_xieyi"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(ResUtils.getId("yd_onekey_qq")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openQQ();
                            }
                        });
                    }
                })
                .build();
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);

        // The agreement and privacy addresses come from the ydUrlConfig channel config. A fixed
        // default is used when an entry is empty.
        String yinsi_url = MutilChannelPackageUtils.getConfigInfo(YDAccount.ydActivity, "ydUrlConfig", "YINSI_URL");
        if (yinsi_url.isEmpty()) {
            yinsi_url = "https://user.game-portal.example/help/private-policy.html";
        }
        String AGREE_URL = MutilChannelPackageUtils.getConfigInfo(YDAccount.ydActivity, "ydUrlConfig", "AGREE_URL");
        if (AGREE_URL.isEmpty()) {
            AGREE_URL = "https://user.game-portal.example/help/user-agreement.html";
        }
        // Dialog-style auth page, 350 by 335, with the number in blue at 30 dp and the slogan and
        // logo hidden. The button is 240 by 60 with 22 dp white text, and a blue link offers other
        // login methods. The two privacy links point at the addresses chosen above.
        AuthUIConfig config = new AuthUIConfig.Builder().setNavHidden(false)
                .setNavReturnHidden(false).setStatusBarHidden(false).setNavText("")
                .setLogBtnText("本机号码\u2f00键登录").setDialogWidth(350).setDialogHeight(335)
                .setSloganHidden(true).setNumberColor(Color.rgb(16, 97, 197)).setNumberSizeDp(30)
                .setNumFieldOffsetY(45).setLogoHidden(true)
                .setSwitchAccText("更多登录方式").setSwitchOffsetY(175).setSwitchAccTextColor(Color.rgb(16, 97, 197))
                .setLogBtnTextColor(Color.WHITE).setLogBtnTextSizeDp(22).setLogBtnWidth(240).setLogBtnHeight(60)
                .setLogBtnOffsetY(100).setPrivacyOffsetY_B(30)
                .setAppPrivacyOne("<<用户协议>>", AGREE_URL)
                .setAppPrivacyTwo("<<隐私政策>>", yinsi_url)
                .create();
        mPhoneNumberAuthHelper.setAuthUIConfig(config);
    }

    public void openQQ() {
        // Opens the fixed support contact through an ACTION_VIEW intent on a chat-scheme address.
        // When no app handles it, the ActivityNotFoundException becomes a toast asking the user to
        // install the app.
        try {
            String QQ = "123456789"; // 客服QQ
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            loginActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong(loginActivity, "检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }

    private void aliToken() {
        // Signs the app id and package name the same way as oneKeyLogin and asks the server for
        // the one-key secret. The ONEKEYTOKEN reply carries the chain on in httpServerCallback.
        String content = "";
        HashMap params = new HashMap();
        try {
            params.put("appID", AccountUtils.getAPPID());
            params.put("verifyPack", PackageUtils.getPackageName(loginActivity));
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mServiceProxy.getOneKeyToken(content);
    }


    /**
     * 一键登录请求token
     * *
     */
    public void getLoginToken(int timeOut) {
        // Needs sdkInit to have created the helper. The spinner shown here is hidden by either
        // listener callback.
        mPhoneNumberAuthHelper.getLoginToken(mActivity, timeOut);
        showLoadingDialog("正在唤起授权页");
    }

    /**
     * 显示loading
     */
    public void showLoadingDialog(String hint) {
        // One spinner on the game activity is reused, and each call only changes its text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(hint);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    /**
     * 隐藏loading
     */
    public void hideLoadingDialog() {
        // Does nothing when showLoadingDialog was never called.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


}
