/*
 * Bridges a game to the account, payment and privacy services by keeping one shared instance whose
 * static fields (activity, app id, open key, game callback) are filled by init and then read by
 * every later call. Init first asks for device identifiers and stores any OAID it gets, then
 * starts the channel through YdPay and reports "init success" to the game through a main-thread
 * handler. Login, real-name checks, payment and logout pass their results back as strings or JSON
 * through the same YDCallBack. Exit shows a confirm dialog that logs the event and ends the
 * process. So init must run before any other call, since nearly every method reads the fields it
 * sets.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.u8.control.PrivacyDialog;
import com.u8.control.WebviewActivity;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.MediaInterface;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.BoxDialog;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.MiitHelper;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道实现具体类<br/>
 */
public class YDAccount {
    private static YDAccount instance;

    /**
     * Static guard so that setUdid and initChannel run at most once from the permission results,
     * even when both request codes and the storage permission name arrive.
     */
    public static boolean isGetPre = false;//是否已经获取到读写手机权限
    /**
     * Stays null until a login succeeds. submitExtraData sends whatever value it holds at that
     * moment.
     */
    public String curYdUserId;
    /**
     * Static receiver for init, login, auth, pay, switch-account and logout results. Most paths
     * call it without a null check, so init must have set it first.
     */
    public static YDCallBack mYDCallBack;
    public PackageManager packageManager;
    public String packageName;
    public Handler handler;

    public static String ydAppId;
    public static String ydOpenKey;
    public static Activity ydActivity;

    /**
     * Meta-data key that getChannelInfo reads first, before it falls back to PackageUtils and then
     * to "yd".
     */
    public static String CHANNELID = "yd_channelId";   //渠道id在manifest中的meta-data键


    /**
     * 获取渠道实现类的单例对象
     */
    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }


    /**
     * 私有构造函数.
     */
    private YDAccount() {

    }


    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onRestart() {

    }


    public void onNewIntent(Intent intent) {

    }

    /**
     * 申请必要的权限回调<br/>
     *
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("hz", "permissions requestCode = " + requestCode);
        // Codes 204 and 205 are the ones initSDK uses. The game hears "init success" here whether
        // or not the user granted them, because grantResults is never read.
        if (requestCode == 204 || requestCode == 205) {      //必要权限
            if (!isGetPre) {
                isGetPre = true;

                YdPay.getInstance().setUdid();
                YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
            }

            if (mYDCallBack != null) {
                mYDCallBack.onInitResult("init success");
                Log.e("hz", "init success");
            }
        }
        // Any appearance of the storage permission name in the result list starts the one-time
        // channel init. Whether it was granted does not matter.
        for (int i = 0; i < permissions.length; i++) {
            Log.e("hz", permissions[i]);
            if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!isGetPre) {
                    isGetPre = true;
                    Log.e("hz", "permissions :" + isGetPre);

                    YdPay.getInstance().setUdid();
                    YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
                }
            }
        }

        // Code 1001 is not requested in this class. It only reports init success and does not init
        // the channel.
        if (requestCode == 1001) {
            if (mYDCallBack != null) {
                mYDCallBack.onInitResult("init success");
                Log.e("hz", "init success");
            }
        }
    }

    /**
     * 游戏退出，弹出确认对话框
     */
    public void exit() {
        if (ydActivity != null) {
            exitDialog();
        }
    }

    /**
     * 获取渠道信息
     */
    public String getChannelInfo() {
        String ydAppChannelId;
        // With no activity yet (before init), the id comes from the Application set in
        // YDApplication.onCreate. The meta-data lookup and the "yd" default are skipped, so the
        // result can be empty.
        if (ydActivity == null) {
            ydAppChannelId = PackageUtils.getCHANNELID(YDApplication.ydApplication);
            Log.e("hz", "Activity == null: ydAppChannelId :" + ydAppChannelId);
        } else {
            ydAppChannelId = AppUtils.getStringMetaData(ydActivity, CHANNELID);
            Log.e("hz", "getStringMetaData: " + ydAppChannelId);
            // Fallback chain, for example: meta-data empty, then PackageUtils empty, so the result
            // is "yd". If the meta-data holds "1001", that value is returned and the later steps
            // are skipped.
            if (TextUtils.isEmpty(ydAppChannelId)) {
                ydAppChannelId = PackageUtils.getCHANNELID(ydActivity);
                Log.e("hz", "getCHANNELID: " + ydAppChannelId);
                if (TextUtils.isEmpty(ydAppChannelId)) {
                    ydAppChannelId = "yd";
                    Log.e("hz", "sdkChannelId.isEmpty: " + ydAppChannelId);
                }
            }
            Log.e("hz", "getChannelInfo: " + ydAppChannelId);
        }

        return ydAppChannelId;
    }

    /**
     * 提交角色扩展数据
     *
     * @param roleExtraInfo 角色信息
     */
    public void submitExtraData(String roleExtraInfo) {
        Log.e("hz", "submit userInfo success :" + roleExtraInfo);

        // Saves the latest role JSON under "role_info" before sending it, so it survives even if
        // createRole fails.
        PreferenceUtils.setPrefString("role_info",roleExtraInfo);

        YdPay.getInstance().createRole(curYdUserId, roleExtraInfo);
    }

    /**
     * 用于对游戏必要信息的初始化<br/>
     *
     */
    public void init(final Activity context, String appId, String openKey, YDCallBack ydCallBack) {

        // Device-id lookup starts before the fields below are set. The callback only stores the
        // OAID in preferences and hands it to MediaInterface, and it ignores an empty id. A
        // MediaInterface exception is printed and swallowed.
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                if (!TextUtils.isEmpty(ids)) {
                    Log.e("hz", "oaid: " + ids);
                    PreferenceUtils.setPrefString("oaid",ids);
                    try {
                        MediaInterface.onSetOaid(ids);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        miitHelper.getDeviceIds(context);
        Log.e("hz", "miitHelper.getDeviceIds");

        mYDCallBack = ydCallBack;
        ydActivity = context;
        ydAppId = appId;
        ydOpenKey = openKey;
        packageManager = ydActivity.getPackageManager();
        packageName = ydActivity.getPackageName();

        // Created before initSDKWithoutRequestPermissions runs, because that method posts message
        // 1 here. Handling it on the main looper means onInitResult reaches the game on the UI
        // thread, after initChannel has been called.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mYDCallBack.onInitResult("init success");
                        Log.e("hz", "init success WithoutRequestPermissions");
                        break;
                }
            }
        };

        PreferenceUtils.setPrefBoolean("is_agree", true);

        if (!PreferenceUtils.getPrefBoolean("is_agree", false)) {
            showPrivacyDialog(context);
        } else {
            this.initSDKWithoutRequestPermissions();

            // Each time the login module reports an account switch, the game gets onSwitchAccount
            // without the new account data.
            LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
                @Override
                public void callback(YDAccountModel curAccountInfo) {
                    mYDCallBack.onSwitchAccount();
                }
            });
        }
    }

    private void showPrivacyDialog(Activity activity) {
        PrivacyDialog privacyDialog = new PrivacyDialog(activity);
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void onPrivacy() {
                Intent i = new Intent(activity, WebviewActivity.class);
                // Policy and agreement pages open in WebviewActivity. The URL comes from the
                // "ydUrlConfig" channel config, with a built-in default when the config value is
                // empty. Both pages use request code 2, which onActivityResult forwards to
                // LoginSDKActivity.
                String yinsi_url = MutilChannelPackageUtils.getConfigInfo(activity,"ydUrlConfig","YINSI_URL");
                if (yinsi_url.isEmpty()) {
                    i.putExtra("url", "https://user.sdk-portal.example/help/private-policy.html");
                } else {
                    i.putExtra("url", yinsi_url);
                }
                activity.startActivityForResult(i,2);
            }

            @Override
            public void onProtocol() {
                Intent i = new Intent(activity, WebviewActivity.class);
                String xieyi_url = MutilChannelPackageUtils.getConfigInfo(activity,"ydUrlConfig","AGREE_URL");

                if (xieyi_url.isEmpty()) {
                    i.putExtra("url", "https://user.sdk-portal.example/help/user-agreement.html");
                } else {
                    i.putExtra("url", xieyi_url);
                }
                activity.startActivityForResult(i,2);
            }

            @Override
            public void onAgree(boolean isAgree) {
                // If the user has not ticked the checkbox, a toast is shown and the dialog stays
                // open.
                if (!isAgree) {
                    Toast.makeText(activity, "请勾选用户协议和隐私协议",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Accepting runs the same steps as an already-agreed init, then saves
                    // "is_agree" so that later login calls are allowed.
                    privacyDialog.dismiss();

                    YDAccount.this.initSDKWithoutRequestPermissions();

                    LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
                        @Override
                        public void callback(YDAccountModel curAccountInfo) {
                            mYDCallBack.onSwitchAccount();
                        }
                    });

                    PreferenceUtils.setPrefBoolean("is_agree", true);
                }

            }

            @Override
            public void onRefuse() {
                // Refusing finishes the activity and kills the process, so the game cannot go on
                // without consent.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onBackPressed() {
                Log.e("hz", "onBackPressed");
            }
        });
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = privacyDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Dialog width is 90% of the screen width, for example 1080 px wide gives 972 px.
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        privacyDialog.getWindow().setAttributes(p);     //设置生效
        privacyDialog.show();

    }

    public void initSDK() {
        // Permission-driven init has three outcomes. If storage is denied and "is_device_active"
        // is not set, both permissions are requested with 204. If storage is denied but the device
        // is already active, init runs and success is reported at once. If storage is granted,
        // init runs, then phone state is checked, and a missing phone-state permission is
        // requested with 205 while success waits for onRequestPermissionsResult.
        int storagePermission = packageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        if (PackageManager.PERMISSION_DENIED == storagePermission) {//没有读写权限
            // Preferences are initialised here before the "is_device_active" flag is read.
            PreferenceUtils.initPreferenceUtils(ydActivity);
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
                ActivityCompat.requestPermissions(ydActivity, new String[]{android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204);
                Log.e("hz", "request READ_PHONE_STATE");

            } else {
                YdPay.getInstance().setUdid();
                YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
                mYDCallBack.onInitResult("init success");
                Log.e("hz", "init success");
            }
        } else {
            YdPay.getInstance().setUdid();
            YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);

            int phoneStatePermission = packageManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, packageName);
            if (PackageManager.PERMISSION_DENIED == phoneStatePermission) {//没有获取手机权限
                Log.e("hz", "request READ_PHONE_STATE");
                ActivityCompat.requestPermissions(ydActivity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 205);

            } else {//已经有读写权限和获取手机权限
                Log.e("hz", "init success");
                mYDCallBack.onInitResult("init success");
            }
        }
    }

    public void initSDKWithoutRequestPermissions() {
        YdPay.getInstance().setUdid();
        YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);

        // Success is posted, not called directly, so the game receives it on the main thread after
        // initChannel returns.
        handler.sendEmptyMessage(1);

    }

    public void initReYun(Activity context, String reYunAppKey) {
        Log.e("hz", "reYunAppKey: " + reYunAppKey);
    }

    public void initDataEye(Activity context, String dataEyeAppId) {

    }

    public void initTouTiaoData(Activity context, int appId) {

    }

    /**
     * 实名认证
     */

    public void goRealName(Activity activity) {
        // The login module runs on the activity stored by init. Only onResult is forwarded to the
        // game as authentication info. Success, cancel and error are ignored.
        LoginSDKActivity.realNameAuthentication(ydActivity, new YDAccountCallback() {


            @Override
            public void onSuccess(int authState, final YDAccountModel accountInfo) {


            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int stateCode, int errorCode, String errorMsg) {

            }

            @Override
            public void onResult(String code) {
                mYDCallBack.onAuthenticationInfo(code);
            }
        });
    }

    public void login(final Activity activity) {
        // Login does nothing, and no callback fires, unless the privacy agreement flag is set and
        // YdPay is not downloading.
        if (PreferenceUtils.getPrefBoolean("is_agree", false)) {
            if (!YdPay.isDownloading) {
                LoginSDKActivity.login(activity, ydAppId, ydOpenKey, new YDAccountCallback() {
                    @Override
                    public void onSuccess(int authState, final YDAccountModel accountInfo) {
                        // The success payload is a JSON string with uid, key (account name),
                        // birthday, authState, a fixed openId "yd", the package channel id, token,
                        // sign and ts. uid also becomes curYdUserId for later role submission.
                        JSONObject accountObj = new JSONObject();
                        try {
                            accountObj.put("uid", accountInfo.uid);
                            accountObj.put("key", accountInfo.accountName);
                            accountObj.put("birthday", accountInfo.birthday);//扩展字段
                            accountObj.put("authState", accountInfo.authState);//扩展字段
                            accountObj.put("openId", "yd");
                            accountObj.put("channelId", PackageUtils.getCHANNELID(activity));
                            accountObj.put("token", accountInfo.getToken());
                            accountObj.put("sign", accountInfo.sign);
                            accountObj.put("ts", accountInfo.ts);

                            curYdUserId = accountInfo.uid;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("hz", "accountInfo :" + accountObj.toString());
                        mYDCallBack.onLoginResult(accountObj.toString());
                    }

                    @Override
                    public void onCancel() {
                        JSONObject cancelObj = new JSONObject();
                        try {
                            // Cancel is reported as code 100. Errors carry the login module's
                            // errorCode and message, all through onLoginResult, so the game tells
                            // the outcomes apart by the JSON fields.
                            cancelObj.put("code", 100);
                            cancelObj.put("msg", "cancel login");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mYDCallBack.onLoginResult(cancelObj.toString());
                    }

                    @Override
                    public void onError(int stateCode, int errorCode, String errorMsg) {
                        JSONObject errorObj = new JSONObject();
                        try {
                            errorObj.put("code", errorCode);
                            errorObj.put("msg", errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mYDCallBack.onLoginResult(errorObj.toString());
                    }

                    @Override
                    public void onResult(String code) {
                        mYDCallBack.onAuthenticationInfo(code);
                    }
                });
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        LoginSDKActivity.pause(activity);

    }

    public void onResume(Activity activity) {
        LoginSDKActivity.resume(activity);

    }

    public void logout(Activity activity) {
        LoginSDKActivity.logout(activity);//注销账号
        // The game is told of the logout right after LoginSDKActivity.logout is called, with no
        // result check.
        mYDCallBack.onLogout();
    }

    public boolean bindGameUserId(String gameUserId) {
        return LoginSDKActivity.bindGameUserId(gameUserId);
    }

    /**
     * 支付接口
     *
     * @param ctx
     * @param orderId   订单号
     * @param orderName 订单名称
     * @param userId    用户Id
     * @param productNo 商品编号
     * @param price     支付价格
     * @param userpara  支付透传信息
     * @param payTitle  支付标题
     */
    public void pay(Context ctx, String orderId, String orderName, String userId, String productNo, int price, String userpara, String payTitle) {


        // Only the message reaches the game. The numeric pay result code is dropped.
        YdPay.getInstance().pay(ctx, orderId, orderName, userId, productNo, price, userpara, payTitle, new OnYdPayListener() {

            @Override
            public void onPayResult(int code, String msg) {
                mYDCallBack.onPayResult(msg);
            }
        });
    }

    public void exitDialog() {
        // Sets the package name in ResUtils before the BoxDialog is built from the stored
        // activity.
        ResUtils.setPkgName(ydActivity, packageName);
        final BoxDialog myDialog = new BoxDialog(ydActivity);
        Window localWindow = myDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localWindow.setGravity(Gravity.CENTER);
        localWindow.setAttributes(localLayoutParams);
        localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setTitle("提 示");
        myDialog.setMessage(" 确认退出游戏吗？");
        myDialog.setYesOnclickListener("确认", new BoxDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                // On confirm, the logout event is sent first. A background thread then waits 500
                // ms before it finishes the activity and kills the process. Any exception in that
                // thread is swallowed.
                YdPayHttpUsage.onEventLogout();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);

                            ydActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            myDialog.dismiss();
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                }).start();

            }
        });

        myDialog.setNoOnclickListener("取消", new BoxDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
