/*
 * Shows a confirm dialog in style yd_customDialog, using layout yd_boxdialog. The setters only
 * store texts and listeners in fields, and onCreate copies them into the views once, when the
 * dialog is first shown. They must therefore be called before show(), and a null text keeps the
 * layout's default. Neither button dismisses the dialog itself: each only calls its listener, if
 * one is set, so the listener has to dismiss it.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.util.ResUtils;

/**
 * A confirm dialog with a title, a message and yes and no buttons.
 */
public class BoxDialog extends android.app.Dialog {
    private String titleStr, messageStr, yesStr, noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public BoxDialog(@NonNull Context context) {
        super(context, ResUtils.getStyle("yd_customDialog"));
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * The text labels the yes button; a null text keeps the layout's label while the listener is
     * still stored.
     */
    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesStr = text;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        noStr = text;
        noOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_boxdialog"));
        // A tap outside does not close it, but back can still cancel it, since cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(ResUtils.getId("yd_dialog_atitle"));
        TextView message = findViewById(ResUtils.getId("yd_dialog_message"));
        Button yes = findViewById(ResUtils.getId("yd_dialog_yes"));
        Button no = findViewById(ResUtils.getId("yd_dialog_no"));
        if (titleStr != null) title.setText(titleStr);
        if (messageStr != null) message.setText(messageStr);
        if (yesStr != null) yes.setText(yesStr);
        if (noStr != null) no.setText(noStr);
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) yesOnclickListener.onYesOnclick();
        });
        no.setOnClickListener(v -> {
            if (noOnclickListener != null) noOnclickListener.onNoClick();
        });
    }
}
