// Stand-in for the channel SDK's consent dialog: consent text, the user agreement and privacy
// policy links, a check box, agree and refuse buttons, built in code.
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {
    private OnClickListener listener;

    public interface OnClickListener {
        void onPrivacy();

        void onProtocol();

        void onAgree(boolean isAgree);

        void onRefuse();

        void onBackPressed();
    }

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(context);
        text.setText("请阅读并同意用户协议和隐私政策后开始游戏。");
        layout.addView(text);

        TextView protocol = new TextView(context);
        protocol.setText("《用户协议》");
        protocol.setOnClickListener(v -> listener.onProtocol());
        layout.addView(protocol);

        TextView privacy = new TextView(context);
        privacy.setText("《隐私政策》");
        privacy.setOnClickListener(v -> listener.onPrivacy());
        layout.addView(privacy);

        CheckBox box = new CheckBox(context);
        box.setText("我已阅读并同意");
        layout.addView(box);

        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(v -> listener.onAgree(box.isChecked()));
        layout.addView(agree);

        Button refuse = new Button(context);
        refuse.setText("拒绝");
        refuse.setOnClickListener(v -> listener.onRefuse());
        layout.addView(refuse);

        setContentView(layout);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        listener.onBackPressed();
    }
}
