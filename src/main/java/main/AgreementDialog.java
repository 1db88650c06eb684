/*
 * Dialog that shows agreement content in a WebView, either as HTML resolved through ResUtils or
 * from a URL. The title is shown or hidden to match. Views are found by resource name in onCreate,
 * which each show method triggers by calling show first.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import main.utils.ResUtils;

public class AgreementDialog extends Dialog {
    private WebView webView;
    private TextView titleView;
    private TextView confirmBtn;


    AgreementDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(getContext(), "agreement_dialog"));

        webView = findViewById(ResUtils.getResId(getContext(), "webview"));
        // A color value of 0 is fully transparent, so the dialog's own background shows behind the
        // page.
        webView.setBackgroundColor(0);

        titleView = findViewById(ResUtils.getResId(getContext(), "title"));
        confirmBtn = findViewById(ResUtils.getResId(getContext(), "confirm_btn"));
        // 点击确定按钮直接关闭弹窗
        confirmBtn.setOnClickListener(v -> dismiss());


        setCancelable(true);
    }

    /**
     * show() must run first so that onCreate has filled titleView and webView. Both title and text
     * are passed through ResUtils.getString before use, and the text is loaded as HTML with no
     * base URL.
     */
    public void showText(String title, String text) {
        super.show();
        titleView.setText(ResUtils.getString(getContext(), title));

        titleView.setVisibility(View.VISIBLE);

        text = ResUtils.getString(getContext(), text);
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    /**
     * The title is hidden because only the page is shown.
     */
    public void showUrl(String url) {
        super.show();

        titleView.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    /**
     * Unlike showText, this title is shown as given and is not passed through ResUtils.
     */
    public void showUrl(String title, String url) {
        super.show();
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
    }
}
