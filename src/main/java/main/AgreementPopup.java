/*
 * Modal agreement popup with agree and disagree buttons. It cannot be cancelled by back or outside
 * touch. A click dismisses it and then reports the choice to an optional listener, while links
 * inside the content view go to a separate agreement listener.
 */
package main;

import agreement.OnAgreementClickListener;
import agreement.UserAgreementView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import main.utils.ResUtils;

public class AgreementPopup extends Dialog implements View.OnClickListener {
    private UserAgreementView contentView;
    private TextView agreeBtn;
    private TextView disagreeBtn;

    private OnAgreementPopupClickListener listener;

    AgreementPopup(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener is told, and a null listener just means the
        // click only closes it.
        if (v == agreeBtn) {
            dismiss();
            if (listener != null) listener.onAgreeClick();
        } else if (v == disagreeBtn) {
            dismiss();
            if (listener != null) listener.onDisagreeClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(getContext(), "agreement_popup"));

        contentView = findViewById(ResUtils.getResId(getContext(), "content"));

        agreeBtn = findViewById(ResUtils.getResId(getContext(), "agree_btn"));
        agreeBtn.setOnClickListener(this);

        disagreeBtn = findViewById(ResUtils.getResId(getContext(), "disagree_btn"));
        disagreeBtn.setOnClickListener(this);

        // Not cancelable, so the popup closes only through one of the two buttons.
        setCancelable(false);
    }

    /**
     * contentView is set in onCreate, so this must be called after the popup has been shown at
     * least once.
     */
    public void setAgreementClickListener(OnAgreementClickListener listener) {
        contentView.setAgreementClickListener(listener);
    }

    /**
     * Can be set before or after showing, because it is read only when a button is clicked.
     */
    public void setListener(final OnAgreementPopupClickListener listener) {
        this.listener = listener;
    }

    public interface OnAgreementPopupClickListener {
        void onAgreeClick();

        void onDisagreeClick();
    }
}
