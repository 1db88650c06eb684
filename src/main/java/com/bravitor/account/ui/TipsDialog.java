/*
 * Shows a read-only message dialog from layout yd_tip_dialog. The message must be set before
 * show(), since onCreate copies it only once, and a null message keeps the layout's text.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bravitor.account.util.ResUtils;

/**
 * A text to read, with a close button.
 */
public class TipsDialog extends android.app.Dialog {
    private String messageStr;
    private onNoOnclickListener noOnclickListener;

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public TipsDialog(@NonNull Context context) {
        super(context, ResUtils.getStyle("yd_customDialog"));
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        noOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_tip_dialog"));
        TextView message = findViewById(ResUtils.getId("yd_tip_dialog_message"));
        if (messageStr != null) message.setText(messageStr);
        // The close view does not dismiss the dialog itself; with no listener set, a tap does
        // nothing.
        findViewById(ResUtils.getId("yd_tip_dialog_close")).setOnClickListener(v -> {
            if (noOnclickListener != null) noOnclickListener.onNoClick();
        });
    }
}
