/*
 * Drives a payment SDK through one shared instance. initChannel stores the app id and key, then
 * asks the server for a channel id; channelListener's success and failure paths both end by
 * calling initSDK. initSDK fires the registration-limit, update-check and activation requests,
 * marks the SDK ready, and re-queries every order saved under "pay_order". pay checks that
 * readiness and its own arguments, then hands the order to YdCheckoutActivity, while the
 * update-check response may open a download dialog whose listener runs DownloadTask and launches
 * the package installer. State passes between these steps through static fields, instance fields
 * and PreferenceUtils keys.
 */
package com.bravitor.account.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bravitor.account.YDAccount;
import com.bravitor.account.YDApplication;
import com.bravitor.account.listener.DownloadListener;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.net.DownloadTask;
import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.BoxDialog;
import com.bravitor.account.ui.DownloadDialog;
import com.bravitor.account.util.DeviceUtils;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.YDLogger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdPay {
    /**
     * Created on the first getInstance call and reused after that, so every field below is shared
     * by all callers.
     */
    private static YdPay payObj = null;
    /**
     * Time in milliseconds of the last pay call that passed the 200 ms gate; it starts at 0, so
     * the first call passes.
     */
    private long lastClickTime = 0;
    /**
     * Uri of the latest finished or canceled download. Install buttons read it when clicked, so a
     * newer download replaces what they install.
     */
    private Uri mUri;

    /**
     * Set only by initChannel. Every request below sends these two values, and checkSdkInit
     * refuses payment while either is empty.
     */
    public static String APPID = "";
    public static String DEVELOPER_KEY = "";
    /**
     * Set true by initSDK once its requests are issued without an exception, and by
     * initSDKListener on any parsed response.
     */
    public static boolean isInitSucc = false;
    /**
     * True from the moment the update dialog opens until it is declined or dismissed.
     */
    public static boolean isDownloading = false;

    /**
     * Kept across calls, because pay replaces it only when given a non-null listener.
     */
    private OnYdPayListener payListener;
    /**
     * Replaced on each showDownloadDialog call; downloadListener updates whichever dialog is
     * current.
     */
    public DownloadDialog myDialog;
    /**
     * Saved so the retry button set in onFailed can restart the download without the original
     * argument.
     */
    public String mDownloadUrl;

    public static final String PAY_RESULT_ACTION = "com.bravitor.account.activity.YdCheckoutActivity.action";
    private static final String REYUN_APPID = "REYUN_APPID";

    public static YdPay getInstance() {
        if (payObj == null) {
            payObj = new YdPay();
        }
        return payObj;
    }

    //当服务器获取不到channelId时设置渠道id
    private void setLocalChannelId() {
        // Precedence here is the manifest meta-data value, then "yd" when that is empty, with
        // MediaInterface's channel overriding both when it is non-empty. The fallback is written
        // first, so an exception from MediaInterface leaves it stored.
        String sdkChannelId = MutilChannelPackageUtils.getChannelFromMeta(YDAccount.ydActivity);
        if (sdkChannelId.isEmpty()) {
            sdkChannelId = "yd"; //本地读不到的话给yd
        }
        PreferenceUtils.setPrefString("channelId", sdkChannelId);
        //从HUMESDK获取渠道id
        try {
            String channelId = MediaInterface.getChannel(YDAccount.ydActivity);
            if (!channelId.isEmpty()) {
                Log.e("hz", "HumeSDK channelId : " + channelId);
                PreferenceUtils.setPrefString("channelId", channelId);
            }
        } catch (Exception e) {
            Log.e("hz", "Exception:" + e);
        }
    }

    //支付渠道服务初始化
    public void initChannel(Context ctx, String appId, String openKey) {
        // All three arguments must be present. Otherwise nothing is stored and no request is sent,
        // so checkSdkInit keeps failing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(openKey) || ctx == null) {
            Log.e("hz", "支付SDK初始化失败，请检测传入参数是否为空");
            return;
        }
        APPID = appId;
        DEVELOPER_KEY = openKey;

        // Preferences must be set up before the callbacks triggered below read or write them.
        PreferenceUtils.initPreferenceUtils(ctx); //渠道等配置保存
        DeviceUtils.saveUa(ctx);//获取USERAGENT并保存在SP中

        //获取服务器渠道号，成功回调中会调用initSDK()
        try {
            // Initialization continues in channelListener; this method never calls initSDK itself,
            // so an exception here only prints its trace.
            YdPayHttpUsage.getChannelId(appId, openKey, channelListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //本地没有udid时生成并写入文件
    public void setUdid() {
        // An empty result means no id has been written under /Android/qsdb/ as y_yddid yet.
        String userInfo = UserInfoUtils.getUdidInfo(YDAccount.ydActivity, "/Android/qsdb/", "y_yddid");
        Log.e("hz:", "y_yddid:" + userInfo);
        if (TextUtils.isEmpty(userInfo)) {
            String myUdid = DeviceUtils.getDeviceUUID();
            Log.e("hz:", "y_yddid myUdid:" + myUdid);
            // A new id is written only in the empty case, so an existing one is never overwritten
            // here.
            UserInfoUtils.writeTxtToFile(myUdid, UserInfoUtils.getUdidInfoPath(YDAccount.ydActivity, "/Android/qsdb/"), "y_yddid");
        }
    }

    //通知SDK激活
    public void initSDK() {
        // Both the channel id and Build checks run before any request, so MediaInterface is
        // initialized with the channel chosen by channelListener.
        String sdkChannelId = getChannelInfo();//获取渠道id
        Log.e("hz", "reYunAppKey channeId: " + sdkChannelId);

        YDLogger.traceLogging();

        //关闭android P 弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Runs only on Android P and later.
            closeAndroidPDialog();
        }

        //HUME
        try {
            // A MediaInterface failure is caught on its own, so the server requests below still
            // run.
            MediaInterface.initMedia(YDApplication.ydApplication, sdkChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The requests are issued in order inside one try. An exception from any of them skips
            // the rest and leaves isInitSucc false.
            YdPayHttpUsage.getRegistLimit(APPID, DEVELOPER_KEY, registLimitSDKListener);
            YdPayHttpUsage.getDownloadUrl(APPID, DEVELOPER_KEY, PackageUtils.getCHANNELID(YDAccount.ydActivity),
                    PackageUtils.getVersionCode(YDAccount.ydActivity), downloadSDKListener);
            //设备未激活时上报激活
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
                // Activation is sent only until initSDKListener stores is_device_active as true,
                // so later launches skip this block.
                YdPayHttpUsage.initSDK(APPID, DEVELOPER_KEY, initSDKListener);
                String account = PreferenceUtils.getPrefString("account_password", "");
                //从sharedpreference里取不到账号信息时,从本地文件读取
                if (TextUtils.isEmpty(account)) {
                    // When preferences hold no account_password, the y_uid file is copied into it;
                    // an empty file leaves the preference empty.
                    String userInfo = UserInfoUtils.readTxtFile(YDAccount.ydActivity, "y_uid");
                    if (!TextUtils.isEmpty(userInfo)) {
                        PreferenceUtils.setPrefString("account_password", userInfo);
                        Log.e("hz", "account:" + account);
                    }
                }
            }
            // Set as soon as the requests are issued, before any of their responses arrive.
            isInitSucc = true;  //true 表示ｉｎｉｔ成功
        } catch (Exception e) {
            isInitSucc = false;
            Log.e("hz", "isInitSucc = false");
            e.printStackTrace();
        }
        // Runs whether or not the block above failed, re-querying every order still saved in
        // pay_order.
        queryPayResult();

        //激活HUME广告
        try {
            // mediaActive is called on every initSDK run, whatever happened above, and its
            // exceptions are only printed.
            MediaInterface.mediaActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getExtInfo() {
        return PackageUtils.buildExt(YDAccount.ydActivity);
    }

    //获取CHANNELID
    public String getChannelInfo() {
        return PackageUtils.getCHANNELID(YDAccount.ydActivity);
    }

    /**
     * Forwards a result to the last listener registered through pay. With none registered, the
     * result is dropped.
     */
    public void onPayResult(int statusCode, String message) {
        if (payListener != null) {
            payListener.onPayResult(statusCode, message);
        }
    }

    public void pay(Context ctx, String orderId, String orderName, String userId, String productNo, int price, String userpara, String payTitle, OnYdPayListener listener) {
        // Checks run in this order: SDK readiness, then arguments, then the click gate. Each
        // failure returns silently to the caller, with only a log line.
        boolean isInit = checkSdkInit();
        if (!isInit) {
            Log.e("hz", "YdPay.pay接口调用失败，请首先调用初始化.");
            return;
        }

        boolean checked = checkExtra(orderId, orderName, userId, productNo, price);
        if (!checked) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数.");
            return;
        }

        long curClickTime = System.currentTimeMillis();
        // Example: with lastClickTime 1000, a call at 1150 gives 150, which is not above 200, so
        // it is dropped. A call at 1201 gives 201, passes, and becomes the new lastClickTime. A
        // gap of exactly 200 is also dropped.
        if (curClickTime - lastClickTime > 200) {
            lastClickTime = curClickTime;
        } else {
            return;
        }
        // A null listener keeps the one registered earlier, so results still reach it.
        if (listener != null) {
            payListener = listener;
        }
        Intent intent = new Intent(ctx, YdCheckoutActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderName", orderName);
        intent.putExtra("productNo", productNo);
        intent.putExtra("price", price);
        // userpara is attached only when non-empty, so the activity sees it as absent rather than
        // empty.
        if (!TextUtils.isEmpty(userpara)) {
            intent.putExtra("userpara", userpara);
        }
        ctx.startActivity(intent);
    }

    /**
     * Checks run in order, and the first failure logs and returns false. The last check reads
     * isInitSucc, which only initSDK and initSDKListener set.
     */
    public static boolean checkSdkInit() {
        if (TextUtils.isEmpty(APPID)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检查APPID.");
            return false;
        }

        if (TextUtils.isEmpty(DEVELOPER_KEY)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检查OPENKEY.");
            return false;
        }

        if (!YdPay.isInitSucc) {
            Log.e("hz", "YdPay.pay接口调用失败，请检查包签名的MD5值是否在后台配置.");
            return false;
        }
        return true;
    }

    private static boolean checkExtra(String orderId, String orderName, String userId, String productNo) {
        if (TextUtils.isEmpty(orderId)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
            return false;
        }

        if (TextUtils.isEmpty(orderName)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
            return false;
        }

        if (TextUtils.isEmpty(productNo)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
            return false;
        }
        return true;
    }

    /**
     * Used by pay. Every string must be non-empty, and price must be at least 1, so zero and
     * negative prices are rejected.
     */
    private static boolean checkExtra(String orderId, String orderName, String userId, String productNo, int price) {
        if (TextUtils.isEmpty(orderId)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
            return false;
        }

        if (TextUtils.isEmpty(orderName)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
            return false;
        }

        if (TextUtils.isEmpty(productNo)) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
            return false;
        }

        if (price <= 0) {
            Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(price).");
            return false;
        }
        return true;
    }

    //android P 版本以上关闭因反射兼容性浮现的弹窗
    private void closeAndroidPDialog() {
        try {
            // Each reflective step has its own try, so a failure in this first one still lets the
            // second run. This step only looks up a hidden constructor and makes it accessible.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke gets a null receiver and returns the
            // process's thread object.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting this field on that object records the hidden-API warning as already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createRole(String uid, String userInfo) {
        // Shares initSDKListener, so a successful response here also sets is_device_active and
        // isInitSucc.
        YdPayHttpUsage.onEventCreateRole(APPID, DEVELOPER_KEY, uid, userInfo, initSDKListener);
    }

    public void queryPayResult() {
        //发起交易查询
        String payOrderInfo = PreferenceUtils.getPrefString("pay_order", "{}");
        try {
            if (!TextUtils.isEmpty(payOrderInfo)) {
                JSONObject orderInfo = new JSONObject(payOrderInfo);
                // Each key is an out-trade number and the values are never read. The "{}" default
                // gives an empty object and therefore no queries, while a malformed stored value
                // throws and stops all queries for this call.
                Iterator<String> iter = orderInfo.keys();
                while (iter.hasNext()) {
                    String outTradeNo = iter.next();
                    // One request per saved order, all answered through glWXHandler, which passes
                    // the first returned order to dealWithPayResult.
                    YdPayHttpUsage.orderResultQuery(APPID, DEVELOPER_KEY, outTradeNo, glWXHandler);
                }
            }
        } catch (Exception e) {
            Log.e("hz", "queryPayResult error:" + e);
        }
    }

    public void dealWithPayResult(JSONObject jsonData) {
        // optInt and optString give 0 and "" for missing fields, so a response without status or
        // needCallBall never reports a payment.
        int status = jsonData.optInt("status");  //status 1:已支付
        String outTradeNo = jsonData.optString("outTradeNo");
        // The order is kept until its result has arrived, so a failed query is asked again later.
        PreferenceUtils.removeJsonKey("pay_order", outTradeNo);
        int amount = jsonData.optInt("amount");
        int needCallBall = jsonData.optInt("needCallBall"); //1回调HUME
        // Both values must be 1. For example, status 1 with needCallBall 0 still removes the order
        // above but reports nothing.
        if (status == 1 && needCallBall == 1) {
            //支付成功向HUME回调状态
            try {
                MediaInterface.mediaPay(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void installGameDialog(String versionDesc, int updateSwitch) {
        // ResUtils gets the activity's package name before the dialog is constructed.
        ResUtils.setPkgName(YDAccount.ydActivity, YDAccount.ydActivity.getPackageName());
        // This local dialog hides the myDialog field, which this method leaves untouched.
        final BoxDialog myDialog = new BoxDialog(YDAccount.ydActivity);
        Window localWindow = myDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localWindow.setGravity(Gravity.CENTER);
        localWindow.setAttributes(localLayoutParams);
        localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.setTitle("发现新版本，现在更新？");
        myDialog.setMessage(versionDesc);

        // Both buttons only close the dialog; neither starts a download.
        myDialog.setYesOnclickListener("确认", new BoxDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });

        myDialog.setNoOnclickListener("取消", new BoxDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (updateSwitch == 1) {

                }
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    private void installGame(Uri fileUri) {
        // Hands the file to the system installer as an APK. NEW_TASK lets the installer start in
        // its own task, and the grant flags pass the Uri permissions to the app that opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        YDAccount.ydActivity.startActivity(intent);
    }

    public void showDownloadDialog(String info, final String downloadUrl, final int updateSwitch) {
        // Today's date is recorded before anything is shown, so compareDate holds back an optional
        // update for the rest of the day even if the user declines.
        setActiveTime();
        isDownloading = true;
        mDownloadUrl = downloadUrl;
        ResUtils.setPkgName(YDAccount.ydActivity, YDAccount.ydActivity.getPackageName());
        // updateSwitch is passed to DownloadDialog so the dialog can use it.
        myDialog = new DownloadDialog(YDAccount.ydActivity, updateSwitch);
        Window localWindow = myDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localWindow.setGravity(Gravity.CENTER);
        localWindow.setAttributes(localLayoutParams);
        localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.setTitle("发现新版本，现在更新?");
        myDialog.setMessage(info);

        myDialog.setYesOnclickListener(new DownloadDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                // Each tap starts a new DownloadTask, whose progress and result come back through
                // downloadListener.
                DownloadTask downloadTask = new DownloadTask(YDAccount.ydActivity, downloadListener);
                downloadTask.execute(downloadUrl);
            }
        });

        myDialog.setNoOnclickListener(new DownloadDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                isDownloading = false;
                myDialog.dismiss();
            }
        });

        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal clears isDownloading, not only the No button.
                isDownloading = false;
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * Returns true only when a date has been stored and it equals today. Calendar.MONTH counts
     * from 0, so this method and setActiveTime both add 1; the first month is stored and compared
     * as 1. Any part still 0 means nothing was stored, which gives false.
     */
    public boolean compareDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        int previous_year = PreferenceUtils.getPrefInt("year", 0);
        int previous_month = PreferenceUtils.getPrefInt("month", 0);
        int previous_day = PreferenceUtils.getPrefInt("day", 0);

        if (previous_year == 0 || previous_month == 0 || previous_day == 0) {
            return false;
        }

        return previous_year == year && previous_month == month && previous_day == day;
    }

    private void setActiveTime() {
        Calendar calendar = Calendar.getInstance();
        // Writes the three parts that compareDate reads back under the same keys and with the same
        // +1 month offset.
        PreferenceUtils.setPrefInt("year", calendar.get(Calendar.YEAR));
        PreferenceUtils.setPrefInt("month", calendar.get(Calendar.MONTH) + 1);
        PreferenceUtils.setPrefInt("day", calendar.get(Calendar.DATE));
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            // progress is placed into the text as received, followed by a percent sign.
            myDialog.setDownloadProgress("正在下载:" + progress + "%，请勿退出");
        }

        @Override
        public void onFailed() {
            myDialog.reSetTitle("下载失败，请检查网络");
            myDialog.setDownloadProgress("点击重试");
            // Retry downloads from mDownloadUrl, the URL of the most recently shown dialog, and
            // reports back to this same listener.
            myDialog.setOnInstallListener(new DownloadDialog.onInstallListener() {
                @Override
                public void onInstallOnclick() {
                    DownloadTask downloadTask = new DownloadTask(YDAccount.ydActivity, downloadListener);
                    downloadTask.execute(mDownloadUrl);
                }
            });
        }

        @Override
        public void onCanceled(Uri uri) {
            // The installer opens at once, and the button is then set so it can be opened again
            // later.
            mUri = uri;
            installGame(mUri);
            myDialog.setDownloadProgress("立即更新");
            myDialog.setOnInstallListener(new DownloadDialog.onInstallListener() {
                @Override
                public void onInstallOnclick() {
                    installGame(mUri);
                }
            });
        }

        @Override
        public void onSuccess(Uri uri) {
            // The install listener is set before the installer launches, so the button works if
            // the user comes back without installing.
            mUri = uri;
            myDialog.reSetTitle("下载完成");
            myDialog.setDownloadProgress("安装新版本");
            myDialog.setOnInstallListener(new DownloadDialog.onInstallListener() {
                @Override
                public void onInstallOnclick() {
                    installGame(mUri);
                }
            });
            installGame(mUri);
        }
    };


    //没有新版本时，删除之前下载的apk
    private void deleteApk() {
        //下载目录
        String path = YDAccount.ydActivity.getExternalFilesDir("download").getAbsolutePath();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // Scans the app's external "download" directory. Any file whose name contains ".apk"
        // anywhere is deleted, including names such as "a.apk.part".
        for (File f : files) {
            if (f.getName().contains(".apk")) {
                Log.e("hz", "contains .apk" + f.getName());
                f.delete();
            }
        }
    }

    /**
     * Built on the main looper. The success, parse-error and failure paths below each end in
     * initSDK.
     */
    private HttpResponseHandler channelListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "response:" + response);
            try {
                JSONObject obj = new JSONObject(response);
                // getInt throws when statusCode is missing, so control goes to the catch, which
                // calls initSDK without choosing a channel here.
                int statusCode = obj.getInt("statusCode");

                if (statusCode == ErrorCode.SUCCESS_CODE) {
                    JSONObject content = obj.getJSONObject("content");
                    String channelId = content.getString("channelId");
                    //保存getChannelId
                    if (!TextUtils.isEmpty(channelId)) {
                        // The server value is stored first and replaced by MediaInterface's
                        // channel when that is non-empty. Overall precedence is MediaInterface,
                        // then server, then meta-data, then "yd".
                        Log.e("hz", "channelId:" + channelId);
                        //channelId由我们服务器返回
                        PreferenceUtils.setPrefString("channelId", channelId);
                        //从HUMESDK获取渠道id
                        String humeChannelId = MediaInterface.getChannel(YDAccount.ydActivity);
                        if (!humeChannelId.isEmpty()) {
                            Log.e("hz", "HumeSDK channelId : " + humeChannelId);
                            PreferenceUtils.setPrefString("channelId", humeChannelId);
                        }
                    } else {
                        // An empty server channel falls back to the same local choice as a failed
                        // request.
                        setLocalChannelId();
                    }
                } else {
                    setLocalChannelId();
                }

                //获得channelId之后开始初始化
                initSDK();

            } catch (Exception e) {
                //捕获异常也要初始化
                initSDK();
                // initSDK has already run by this point. The channel preference keeps whatever was
                // stored before the error.
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + errorCode);
            //请求失败也要用本地渠道号初始化
            setLocalChannelId();
            // The local channel is chosen first so initSDK runs with a stored value.
            initSDK();
        }
    };

    //初始化响应
    private HttpResponseHandler initSDKListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "response:" + response);
            // Stored before parsing, so any successful HTTP response marks the device active, even
            // one with a non-success statusCode or an unparsable body.
            PreferenceUtils.setPrefBoolean("is_device_active", true);
            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                // Both branches set isInitSucc true, so only a body that fails to parse leaves it
                // unchanged.
                if (statusCode == ErrorCode.SUCCESS_CODE) {
                    isInitSucc = true;
                } else {
                    isInitSucc = true;
                    String statusInfo = obj.getString("statusInfo");
                }
            } catch (Exception e) {
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // is_device_active stays false on failure, so the next initSDK sends activation again.
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + errorCode);
        }
    };

    //创建用户请求是否一位一账号只能创建一个用户的返回
    private HttpResponseHandler registLimitSDKListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "limitRegister: " + response);
            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                // limit_register is written only on a success status that includes
                // oneRegisterSwitch; otherwise the stored value stays as it was.
                if (statusCode == ErrorCode.SUCCESS_CODE) {
                    JSONObject contentObject = obj.getJSONObject("content");
                    int limitRegister = contentObject.getInt("oneRegisterSwitch");  //一装一id开关
                    PreferenceUtils.setPrefInt("limit_register", limitRegister);
                }
            } catch (Exception e) {
                Log.e("hz", "limitRegister failure, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + errorCode);
        }
    };

    private HttpResponseHandler downloadSDKListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "downloadSDKListener: " + response);
            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                String updateUrl = "";
                int updateSwitch = 1;
                String versionDesc = "";
                if (statusCode == ErrorCode.SUCCESS_CODE) {
                    JSONObject contentObject = obj.getJSONObject("content");
                    updateUrl = contentObject.getString("updateUrl");
                    // Each field is read with getX, so a missing one, version included, throws and
                    // the catch shows no dialog.
                    int version = contentObject.getInt("version");
                    updateSwitch = contentObject.getInt("updateSwitch");
                    versionDesc = contentObject.getString("versionDesc");
                    // With updateSwitch 1, the dialog opens on every check. Any other value opens
                    // it only when compareDate finds it has not been shown today.
                    if (updateSwitch == 1) {
                        showDownloadDialog(versionDesc, updateUrl, updateSwitch);
                    } else {
                        if (!compareDate()) {
                            showDownloadDialog(versionDesc, updateUrl, updateSwitch);
                        }
                    }
                } else {
                    // A non-success status removes earlier downloaded packages from the download
                    // directory.
                    deleteApk();
                }
            } catch (Exception e) {
                Log.e("hz", "downloadSDKListener failure, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + errorCode);
        }
    };

    /**
     * Receives the answers to the order queries started by queryPayResult.
     */
    final HttpResponseHandler glWXHandler = new HttpResponseHandler(Looper.getMainLooper()) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "glWXHandler response : " + response);
            try {
                JSONObject obj = new JSONObject(response);
                int statusCode = obj.getInt("statusCode");
                if (statusCode == ErrorCode.SUCCESS_CODE) {
                    JSONArray jArray = obj.getJSONArray("orders");
                    // Only the first order in the array is handled. An empty array leaves the key
                    // in pay_order, so the order is queried again on the next run.
                    if (jArray.length() > 0) {
                        JSONObject jsonData = jArray.getJSONObject(0);
                        dealWithPayResult(jsonData);
                    }
                } else {
                    Log.e("hz", "GL WX Query Pay Result Failure!");
                }
            } catch (Exception e) {
                Log.e("hz", "GL WX Query Pay Result Failure!");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "glWXHandler onFailure errorCode:" + errorCode);
        }
    };
}
