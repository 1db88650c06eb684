/*
 * Shows a draggable floating share button over an Activity as a singleton window view, and opens a
 * share dialog when it is tapped. The first getInstance call builds the instance and runs init,
 * which adds the view through the Activity's WindowManager and schedules a hide timer. onTouch
 * moves the window while dragging, snaps it to the nearer side on release and restarts that timer.
 * The timer posts to mTimerHandler, which aligns the icon to its side and fades the window to 0.7
 * alpha. Images and dialog text come from JSON kept in preferences under "backgroud_url". destroy
 * removes the view, stops the timer and clears the singleton so the next getInstance rebuilds
 * everything.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.net.LoadImagesTask;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFloatView implements View.OnTouchListener{
    private static ShareFloatView mShareFloatViewInstance = null;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private Context mContext = null;
    /**
     * True when the window's x is at least half the screen width; set both by the fade handler and
     * on touch release.
     */
    private boolean mIsRight = false;
    /**
     * Reset on ACTION_DOWN and set on ACTION_UP when the finger moved 3 px or more. onTouch runs
     * before the click is dispatched, so a drag never opens the dialog.
     */
    private boolean mDraging;
    private float mStartX = 0.0f;
    private float mStartY = 0.0f;
    private float mStopX = 0.0f;
    private float mStopY = 0.0f;
    private float mTouchCurrentX = 0.0f;
    private float mTouchCurrentY = 0.0f;
    private float mTouchStartX = 0.0f;
    private float mTouchStartY = 0.0f;

    private boolean mCanHide = true;
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private ImageView mIvFloatLogo;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private LinearLayout mContentLayout;

    private int mScreenHeight;
    private int mScreenWidth;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * Replaced on every getInstance call, even when the instance already exists. The dialog and
     * clipboard use the latest Activity, while the window view stays attached through the
     * WindowManager taken from the Activity current at init.
     */
    private static Activity mCurActivity = null;
    private boolean isClick = false;
    private boolean isInitSuccess = false;
    /**
     * TimerTask.run executes on the Timer's background thread, so view and window updates are
     * posted here to run on the main thread. mContentLayout is null after removeFloatView, which
     * makes a late message do nothing.
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (isInitSuccess) {
                if (null != mContentLayout) {
                    if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                        Log.e("hz","HANDLER_TYPE_HIDE_LOGO");
                    }

                    if (mCanHide) {
                        // With a 1080 px wide screen, any x of 540 or more counts as the right
                        // side, and the icon's gravity follows.
                        mIsRight = (mWmParams.x >= mScreenWidth / 2);

                        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mIvFloatLogo
                                .getLayoutParams();
                        if (!mIsRight) {
                            layout.gravity = Gravity.LEFT;
                        } else {
                            layout.gravity = Gravity.RIGHT;
                        }
                        mIvFloatLogo.setLayoutParams(layout);

                        mWmParams.alpha = 0.7f;
                        // WindowManager.updateViewLayout throws for a view that is not attached,
                        // so the fade is applied only while the view is in the window.
                        if (mContentLayout.isAttachedToWindow()) {
                            mWindowManager
                                    .updateViewLayout(mContentLayout, mWmParams);
                        }
                    }
                }
            }
        }
    };
    /**
     * Screen size is read once here and used for snapping and side detection from then on.
     */
    private ShareFloatView(Context context) {
        mContext = context;
        mScreenHeight = GlobalUtils.getScreenHeight(context);
        mScreenWidth = GlobalUtils.getScreenWidth(context);
        mTimer = new Timer();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only that first call
     * runs init.
     */
    public static synchronized ShareFloatView getInstance(Context cxt,Activity activity) {
        mCurActivity = activity;
        if (null == mShareFloatViewInstance) {
            mShareFloatViewInstance = new ShareFloatView(cxt);
            mShareFloatViewInstance.init(cxt);
        }
        return mShareFloatViewInstance;
    }
    /**
     * The dialog is shown first, then sized to 300 by 200 dp, given its content and a transparent
     * background. The copy button copies and closes it; the checkbox closes it and destroys the
     * whole floating view.
     */
    private void createAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurActivity);
        final View v = LayoutInflater.from(mCurActivity).inflate(ResUtils.getLayout("yd_share"), null);
        View yd_copy_btn = v.findViewById(ResUtils.getId("yd_share_copy_btn"));
        CheckBox checkbox = v.findViewById(ResUtils.getId("yd_share_check_box"));
        ImageView yd_dialog_layout = v.findViewById(ResUtils.getId("yd_share_layout"));
        TextView yd_copy_text = v.findViewById(ResUtils.getId("yd_share_copy_text"));
        final Dialog dialog = builder.create();
        dialog.show();
        yd_copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipBoard();
                dialog.cancel();
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                destroy();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.dp2px(mCurActivity, 300.f);
        lp.height = DimenUtils.dp2px(mCurActivity, 200.0f);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(v);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        String callResultData = PreferenceUtils.getPrefString("backgroud_url", "");
        // If the stored text is not valid JSON or lacks inviteBgUrl, org.json throws JSONException
        // and the bundled background is used instead.
        try {
            JSONObject rsponseJson = new JSONObject(callResultData);
            String inviteBgUrl = rsponseJson.getString("inviteBgUrl");
            if(!TextUtils.isEmpty(inviteBgUrl)){
                new LoadImagesTask(yd_dialog_layout).execute(inviteBgUrl);
            }else {
                yd_dialog_layout.setBackgroundResource(ResUtils.getDrawable("yd_share_bg"));
            }
        }catch (JSONException e){
            yd_dialog_layout.setBackgroundResource(ResUtils.getDrawable("yd_share_bg"));
        }
        // The JSON is parsed again for inviteContent, so a failure here falls back to the built-in
        // text independently of the background lookup above.
        try {
            JSONObject rsponseJson = new JSONObject(callResultData);
            String inviteContent = rsponseJson.getString("inviteContent");
            if(!TextUtils.isEmpty(inviteContent)){
                yd_copy_text.setText(inviteContent);
            }else {
                yd_copy_text.setText("亲爱的玩家，点击复制按钮，即可获得本游戏的下载地址，要分享给好友哦，备注：链接需在浏览器中打开");
            }
        }catch (JSONException e){
            yd_copy_text.setText("亲爱的玩家，点击复制按钮，即可获得本游戏的下载地址，要分享给好友哦，备注：链接需在浏览器中打开");
        }
    }
    /**
     * Shows a failure toast when no "download_url" is stored; otherwise it puts the URL on the
     * system clipboard as plain text.
     */
    private void copyToClipBoard(){
        PreferenceUtils.initPreferenceUtils(mCurActivity);
        String downloadUrl = PreferenceUtils.getPrefString("download_url", "");
        if(TextUtils.isEmpty(downloadUrl)){
            ToastUtils.showLong(mContext,"复制失败");
        }else {
            ClipboardManager cm = (ClipboardManager)mCurActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", downloadUrl);
            cm.setPrimaryClip(mClipData);
            ToastUtils.showLong(mContext,"复制成功");
        }
    }
    private void init(Context context)
    {
        mContext = context;
        // TYPE_APPLICATION through the Activity's own WindowManager ties the view to that
        // Activity's window, and FLAG_NOT_FOCUSABLE leaves key input with the Activity.
        mWindowManager = (WindowManager) mCurActivity.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window type
        mWmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 以屏幕左上角为原点，设置x、y初始值
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        mWmParams.y = screenHeight / 10;
        // Starting x at the full screen width places the button at the right edge, a tenth of the
        // screen height from the top.
        mWmParams.x = screenWidth;
        mContentLayout = new LinearLayout(mContext);
        LayoutInflater inflater = LayoutInflater.from(mCurActivity);
        mContentLayout = (LinearLayout) inflater.inflate(ResUtils.getLayout("yd_share_menu_view"), null);
        mIvFloatLogo = mContentLayout.findViewById(ResUtils.getId("yd_share_float_manu"));
        // Both listeners sit on the same root view; onTouch returns false, so normal click
        // handling still follows each touch sequence.
        mContentLayout.setOnTouchListener(this);
        mContentLayout.setOnClickListener(mClickListener);
        mWindowManager.addView(mContentLayout, mWmParams);
        if (null == mTimer) {
            mTimer = new Timer();
        }
        // Set before the timer starts, because the handler ignores every message until this flag
        // is true.
        isInitSuccess = true;
        timerForHide();
        // Loads the icon from inviteImgUrl when present; a missing key or unparsable preference
        // falls back to the bundled drawable.
        try{
            String callResultData = PreferenceUtils.getPrefString("backgroud_url", "");
            JSONObject rsponseJson = new JSONObject(callResultData);
            String inviteImgUrl = rsponseJson.getString("inviteImgUrl");
            if(!TextUtils.isEmpty(inviteImgUrl)){
                new LoadImagesTask(mIvFloatLogo).execute(inviteImgUrl);
            }else {
                mIvFloatLogo.setBackgroundResource(ResUtils.getDrawable("yd_invite_bg"));
            }
        }catch (JSONException e){
            mIvFloatLogo.setBackgroundResource(ResUtils.getDrawable("yd_invite_bg"));
        }
    }
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == ResUtils.getId("yd_share_float")){
                if (!mDraging) {
                    createAlertDialog();
                }
            }
        }
    };
    private void removeTimerTask() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Replaces any pending task with one delayed by 6000 ms. The task removes itself on its first
     * run, so the 3000 ms period never repeats and the button fades once, 6 s after the last
     * release.
     */
    private void timerForHide() {
        mCanHide = true;
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        try {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = mTimerHandler.obtainMessage();
                    message.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(message);
                    removeTimerTask();
                }
            };
            if (mCanHide) {
                mTimer.schedule(mTimerTask, 6000, 3000);
            }
        } catch (Exception e) {

        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels a pending fade; ACTION_UP schedules a new one.
        removeTimerTask();
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                isClick = false;
                break;
            // The window moves by the change since the last event: a finger going from raw x 100
            // to 130 shifts the window 30 px right. The int casts drop fractional pixels.
            case MotionEvent.ACTION_MOVE:
                //---获取触摸点的X坐标---
                mTouchCurrentX = (int) event.getRawX();
                //---获取触摸点的Y坐标---
                mTouchCurrentY = (int) event.getRawY();
                //---更新按钮位置---
                mWmParams.x += mTouchCurrentX - mTouchStartX;
                mWmParams.y += mTouchCurrentY - mTouchStartY;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);

                //---更新触摸的位置---
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                isClick = true;
                break;
            case MotionEvent.ACTION_UP:
                timerForHide();
                mStopX = event.getRawX();
                mStopY = event.getRawY();
                // On release the window jumps fully to x = screen width or to x = 0, whichever
                // side it is nearer, and becomes fully opaque again.
                if (mWmParams.x >= mScreenWidth / 2)
                {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                }
                else
                {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                if (Math.abs(mStartX - mStopX) >= 3 || Math.abs(mStartY - mStopY) >= 3)
                {
                    mDraging = true;
                }
                break;
        }
        return false;
    }
    /**
     * Cancelling the Timer makes it unusable, so clearing the singleton forces getInstance to
     * build a fresh instance with a new Timer.
     */
    public void destroy()
    {
        removeFloatView();
        mTimer.cancel();
        mShareFloatViewInstance = null;

    }
    /**
     * Hides the view before removing it and then clears the field. If removeView throws, the view
     * stays GONE but non-null, so a later call skips it.
     */
    private void removeFloatView()
    {
        if (mContentLayout != null && mContentLayout.getVisibility() != View.GONE)
        {
            try
            {
                mContentLayout.setVisibility(View.GONE);
                mWindowManager.removeView(mContentLayout);
                mContentLayout = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
