/*
 * Shows a notice dialog from layout yd_info_dialog with a message, one confirm button and a
 * tappable tips text. The setters only fill fields that onCreate reads once, so they must be
 * called before show(); null texts keep the layout's defaults. Taps on the button or the tips only
 * forward to their listeners, so closing the dialog is up to them.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.util.ResUtils;

/**
 * A notice with one confirm button and a link to the real-name tips.
 */
public class InfoDialog extends android.app.Dialog {
    private String messageStr, yesStr;
    private onYesOnclickListener yesOnclickListener;
    private onTipOnclickListener tipOnclickListener;

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onTipOnclickListener {
        void onTipOnclick();
    }

    public InfoDialog(@NonNull Context context) {
        super(context, ResUtils.getStyle("yd_customDialog"));
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesStr = text;
        yesOnclickListener = listener;
    }

    public void setTipOnclickListener(onTipOnclickListener listener) {
        tipOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_info_dialog"));
        TextView message = findViewById(ResUtils.getId("yd_info_dialog_message"));
        TextView tips = findViewById(ResUtils.getId("yd_info_dialog_tips"));
        Button yes = findViewById(ResUtils.getId("yd_info_dialog_yes"));
        if (messageStr != null) message.setText(messageStr);
        if (yesStr != null) yes.setText(yesStr);
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) yesOnclickListener.onYesOnclick();
        });
        // The tips view gets a click handler whether or not a listener was set; with none, a tap
        // does nothing.
        tips.setOnClickListener(v -> {
            if (tipOnclickListener != null) tipOnclickListener.onTipOnclick();
        });
    }
}
