/*
 * A download prompt dialog that cannot be cancelled by the user. It applies the title and message
 * stored before show in onCreate, and forwards button taps to optional listener interfaces.
 * canClose chooses between the two-button row and the single yes button. After a confirm tap the
 * buttons hide and the yd_downloading view appears; setDownloadProgress updates its text, and
 * tapping it raises the install callback. reSetTitle, setDownloadProgress and setUnClose write to
 * views directly, so they need onCreate to have run first.
 */
package com.bravitor.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.util.ResUtils;

/**
 * @Description 下载弹窗
 */
public class DownloadDialog extends  Dialog {

    private Button close, yes,
            ok;

    private LinearLayout yd_twobutton_layout;

    private TextView yd_downloading ;


    private TextView message,  // 一些说明文字
            titleTV; // 标题

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    private onInstallListener installOnclickListener;

    private String messageStr,  // 一些说明文字
            titleStr; // 标题


    /**
     * 1 hides the two-button row. Any other value hides the yes button. The one-argument
     * constructor leaves it at 0.
     */
    private int isCanClose=0;

    public DownloadDialog(@NonNull Context context, int canClose) {
        // The dialog style is looked up by name.
        super(context, ResUtils.getStyle("yd_customDialog"));
        isCanClose = canClose;
    }

    public DownloadDialog(@NonNull Context context) {
        // Uses the default dialog theme and keeps isCanClose at 0.
        super(context);
    }

    /**
     * 设置取消按钮的监听
     *
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的监听
     *
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }


    /**
     * 设置安装按钮的监听
     *
     * @param onInstallListener
     */
    public void setOnInstallListener(onInstallListener onInstallListener) {
        this.installOnclickListener = onInstallListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_download"));
        // initView must come first, because initData and initEvent use the views it assigns.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        close = findViewById(ResUtils.getId("yd_download_dialog_close"));
        yes = findViewById(ResUtils.getId("yd_download_dialog_yes"));


        yd_twobutton_layout = findViewById(ResUtils.getId("yd_twobutton_layout"));
        // INVISIBLE keeps the hidden views' space in the layout.
        if (isCanClose == 1) {
            yd_twobutton_layout.setVisibility(View.INVISIBLE);
        } else {
            yes.setVisibility(View.INVISIBLE);
        }


        // Neither a touch outside nor the back key closes the dialog, so only the listener actions
        // can end it.
        setCanceledOnTouchOutside(false);//禁止弹出框外点击消失
        setCancelable(false);


        ok = findViewById(ResUtils.getId("yd_download_dialog_ok"));

        yd_downloading = findViewById(ResUtils.getId("yd_downloading"));
        // The progress view stays hidden until a confirm tap shows it.
        yd_downloading.setVisibility(View.INVISIBLE);

        titleTV = findViewById(ResUtils.getId("yd_download_dialog_atitle"));

        message = findViewById(ResUtils.getId("yd_download_dialog_message"));
        // Lets a long message scroll inside its TextView.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        // The null checks keep the layout's own text when setTitle or setMessage was not called.
        // These run only in onCreate, so later updates need reSetTitle.
        if (titleStr != null) {
            titleTV.setText(titleStr);
        }

        if (messageStr != null) {
            message.setText(messageStr);
        }
    }

    /**
     * @Description 设置关闭按钮不可见
     */
    public void setUnClose() {
        // close is assigned in initView, so this only works after onCreate.
        close.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        //取消按钮的点击,自定义接口回调
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });


        //确定按钮的点击,自定义接口回调
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The UI switches to the progress view only when a listener is set. With no
                // listener, the tap does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                    yes.setVisibility(View.INVISIBLE);
                    yd_downloading.setVisibility(View.VISIBLE);
                }
            }
        });

        //确定按钮的点击,自定义接口回调
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does the same as yes, and also hides the two-button row.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                    yd_twobutton_layout.setVisibility(View.INVISIBLE);
                    ok.setVisibility(View.INVISIBLE);
                    yd_downloading.setVisibility(View.VISIBLE);
                }
            }
        });

        //安装
        yd_downloading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the progress view raises the install callback, if one is set.
                if (installOnclickListener != null) {
                    installOnclickListener.onInstallOnclick();
                }
            }
        });

    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onInstallListener {
        void onInstallOnclick();
    }


    //    设置弹窗的标题
    public void setTitle(String title) {
        // For String arguments this overload is chosen over Dialog.setTitle(CharSequence). It only
        // stores the text for initData.
        this.titleStr = title;
    }


    //    重新设置弹窗的标题
    public void reSetTitle(String title) {
        // Writes to the view directly, so titleTV must already have been assigned by onCreate.
        this.titleTV.setText(title);
    }


    /**
     * @Description 设置安装的进度
     */
    public void setDownloadProgress(String text) {
        // yd_downloading is assigned in initView, so this needs onCreate to have run.
        this.yd_downloading.setText(text);
    }


    /**
     * @Description 设置弹窗的文本
     */
    public void setMessage(String message) {
        // Stored only. initData applies it when onCreate runs.
        this.messageStr = message;
    }

}
