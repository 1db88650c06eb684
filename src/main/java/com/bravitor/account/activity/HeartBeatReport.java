/*
 * Runs a repeating heartbeat report that only counts down when age is below 18 and the
 * antiAddictionSwitch preference equals 1. toGetTimeInterval sends the first report, takes
 * antiHeartTime seconds from a success reply as the interval, and starts the countdown through
 * resetTimer. Each time a countdown ends, it posts to the main-looper handler, which sends another
 * report, and then it starts the next countdown. A reply with a non-success status cancels the
 * countdown and shows a dialog that cannot be cancelled. Its confirm button opens real-name
 * verification for codes 463 and 465, and otherwise logs out and restarts login. All state is
 * static and shared across these paths.
 */
package com.bravitor.account.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bravitor.account.YDAccount;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.InfoDialog;
import com.bravitor.account.ui.TipsDialog;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;

public class HeartBeatReport {
    /**
     * Holds the one live countdown. resetTimer cancels it before replacing it, so two countdowns
     * never run at once.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Last statusCode from any heartbeat reply. The dialog's confirm button reads it when tapped,
     * so a reply that arrives after the dialog opens changes what the button does.
     */
    public static int code;
    /**
     * Set to true just before real-name verification starts; no code in this class clears it.
     */
    public static boolean TIMEOUT_FLAG = false;
    /**
     * Countdown length in milliseconds. It starts at 2000, becomes antiHeartTime × 1000 on
     * success, falls back to 20000 after a failure of the first report, and is reset to 2000 when
     * the account is switched.
     */
    public static long timer = 2000;
    /**
     * With the default of 18, resetTimer never starts a countdown until age is set below 18.
     */
    public static int age = 18;
    public static InfoDialog myDialog = null;
    /**
     * Handles every message the same way and ignores what. Each message triggers one report that
     * uses the current interval.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The interval is sent in seconds, so a timer of 300000 ms is reported as 300.
                YdPayHttpUsage.heartBeatReport(YdPay.APPID, timer / 1000, heartBeatListener);
            } catch (Exception e) {
                Log.e("hz", "heartBeatReport printStackTrace");
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by all periodic reports. Unlike the first-report handler, it never restarts the
     * countdown, so a new interval only takes effect at the next resetTimer.
     */
    private static HttpResponseHandler heartBeatListener = new HttpResponseHandler(Looper.getMainLooper()) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {
            Log.e("hz", "HeartBeat response:" + responseBody);
            try {
                JSONObject obj = new JSONObject(responseBody);
                // Stored in the static field before branching, so the dialog's confirm button can
                // see it.
                code = obj.getInt("statusCode");
                if (code == ErrorCode.SUCCESS_CODE) {
                    JSONObject content = obj.getJSONObject("content");
                    // The multiplication is done in int before widening to long. For example,
                    // antiHeartTime 300 gives 300000 ms, but a value above 2147483 seconds would
                    // wrap around.
                    timer = content.getInt("antiHeartTime") * 1000;
                } else {
                    String message = obj.getString("message");
                    // noticeDialog cancels the countdown, so periodic reports stop until
                    // resetTimer runs again.
                    noticeDialog(message);
                }
            } catch (Exception e) {
                Log.e("hz", "SDK failure, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int code) {
            // The failure is only logged, and timer keeps its previous value.
            Log.e("hz", "SDK onFailure errorCode:" + code);
        }
    };

    /**
     * Sends the first report with a fixed 2-second interval. Every outcome ends in resetTimer:
     * success uses the returned interval, while a parse error or a request failure uses 20000 ms.
     * The only exception is a non-success status, which shows the dialog and starts no countdown.
     */
    public static void toGetTimeInterval() {
        try {
            YdPayHttpUsage.heartBeatReport(YdPay.APPID, 2L,
                    new HttpResponseHandler(Looper.getMainLooper()) {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            Log.e("hz", "HeartBeat response:" + responseBody);
                            try {
                                JSONObject obj = new JSONObject(responseBody);
                                code = obj.getInt("statusCode");
                                if (code == ErrorCode.SUCCESS_CODE) {
                                    JSONObject content = obj.getJSONObject("content");
                                    timer = content.getInt("antiHeartTime") * 1000;
                                    resetTimer();
                                } else {
                                    String message = obj.getString("message");
                                    noticeDialog(message);
                                }
                            } catch (Exception e) {
                                Log.e("hz", "SDK failure, caused by " + (e != null ? e.getMessage() : ""));
                                // A malformed reply still starts the countdown, here with 20
                                // seconds, so reporting does not stop.
                                timer = 20000;
                                resetTimer();
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            Log.e("hz", "SDK onFailure errorCode:" + code);
                            timer = 20000;
                            resetTimer();
                        }
                    });
        } catch (Exception e) {
            Log.e("hz", "heartBeatReport printStackTrace11");
            e.printStackTrace();
        }
    }

    /**
     * 设置倒计时
     */
    public static void resetTimer() {

        // At 18 or over, nothing happens, and any countdown already running is left alone rather
        // than cancelled.
        if (age >= 18) {
            Log.e("hz", "big than 18");
        } else if (PreferenceUtils.getPrefInt("antiAddictionSwitch", 0) == 1 && age < 18) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Log.e("hz", "countDownTimer.timer = " + timer);
            // Ticks every 1000 ms over the full timer length; onFinish sends the next report.
            countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 剩余小时
                    long hour = millisUntilFinished / (1000 * 60 * 60);
                    // 剩余分钟
                    long minute = (millisUntilFinished - hour * (1000 * 60 * 60)) / (1000 * 60);
                    // 剩余秒数
                    long second =
                            (millisUntilFinished - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
                    // All three parts are zero only when less than 1000 ms remain, for example 999
                    // ms gives 0 h, 0 min, 0 s. resetTimer then cancels this countdown and starts
                    // a new one.
                    if (hour == 0 && minute == 0 && second == 0) {
                        handler.sendEmptyMessage(0);
                        resetTimer();
                    }
                }

                @Override
                public void onFinish() {
                    handler.sendEmptyMessage(0);
                    // The report just sent is asynchronous, so this new countdown uses the timer
                    // value from before that reply arrives.
                    resetTimer();
                }
            };
            countDownTimer.start();
        }
    }

    /***
     * 调起弹窗
     */
    public static void noticeDialog(String info) {
        // Cancelled even when the activity is destroyed and no dialog is shown, so reporting stops
        // either way.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Requires YDAccount.ydActivity to be non-null; the dialog is built only while that
        // activity is alive.
        if (!YDAccount.ydActivity.isDestroyed()) {
            // Dismisses any earlier notice so that at most one is on screen.
            if (myDialog != null) {//销毁弹窗
                myDialog.dismiss();
                Log.e("hz", "noticeDialog dismiss");
            }
            myDialog = new InfoDialog(YDAccount.ydActivity);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setMessage(info);

            // Touching outside the dialog and pressing back both do nothing, so the confirm button
            // is the only way out.
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            /* 设置yes按钮 */
            myDialog.setYesOnclickListener("确  认", new InfoDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    myDialog.dismiss();
                    // Codes 463 and 465 lead to real-name verification; any other non-success code
                    // logs out and switches the account.
                    if (code == 463 || code == 465) {
                        TIMEOUT_FLAG = true;
                        YDAccount.getInstance().goRealName(null);
                    } else {//注销登录并切换账号
                        switchAccount();
                    }
                }
            });
            /* 点击提示时显示实名说明 */
            myDialog.setTipOnclickListener(new InfoDialog.onTipOnclickListener() {
                @Override
                public void onTipOnclick() {
                    showTipDialog(YDAccount.ydActivity.getResources().getString(ResUtils.getString("yd_realname_notice")));
                }
            });
            myDialog.show();
        }
    }

    /**
     * The local myDialog hides the static field, so this tip dialog does not replace the notice
     * dialog tracked there.
     */
    public static void showTipDialog(String info) {
        final TipsDialog myDialog = new TipsDialog(YDAccount.ydActivity);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setMessage(info);
        /* 设置关闭按钮 */
        myDialog.setNoOnclickListener(new TipsDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * The order matters here. It reads the saved account, logs out, closes the web view, clears
     * the saved account and login flag, gives the old account to the switch callback, resets the
     * interval to 2000 ms and starts login again.
     */
    public static void switchAccount() {
        try {
            // Read before it is overwritten with "{}" below. The "{}" default yields an empty
            // object, so each optString returns "".
            String cur_account_info =
                    PreferenceUtils.getPrefString("cur_account", "{}");
            // If the stored string is not valid JSON, the exception skips the logout and every
            // later step.
            JSONObject userInfo = new JSONObject(cur_account_info);
            //退出登录
            LoginSDKActivity.logout(YDAccount.ydActivity);
            Message msg = new Message();
            msg.what = AppConfig.CLOSE_WEB_VIEW;
            LoginSDKActivity.mainHandler.sendMessage(msg);
            PreferenceUtils.setPrefString("cur_account", "{}");
            PreferenceUtils.setPrefBoolean("login_status", false);
            YDAccountSwitchCallback accountSwitchCallback = LoginSDKActivity.getSwitchUserCallback();
            if (accountSwitchCallback != null) {
                YDAccountModel data = new YDAccountModel();
                if (userInfo != null) {
                    data.setUid(userInfo.optString("uid"));
                    data.setPassword(userInfo.optString("passwd"));
                    data.setPhoneNumber(userInfo.optString("tel"));
                    data.setAccountName(userInfo.optString("userName"));
                }
                accountSwitchCallback.callback(data);
            }
            // Restores the default interval, so the next session starts from a 2-second countdown.
            timer = 2000;
            LoginSDKActivity.isSwitchAccount = true;
            LoginSDKActivity.login(YDAccount.ydActivity, AccountUtils.getAPPID(),
                    AccountUtils.getOpenKey(), LoginSDKActivity.getLoginCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
