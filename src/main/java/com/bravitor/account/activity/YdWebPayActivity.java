package com.bravitor.account.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.ResUtils;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

// 将阿里、微信第三方的H5支付页面封装好，直接传给用户封装好的支付链接，页面直接打开阿里的支付。

public class YdWebPayActivity extends Activity {
    /**
     * These values are passed to setResult. They avoid the platform's RESULT_OK (-1) and
     * RESULT_CANCELED (0); when the activity finishes without a setResult call, the caller gets
     * RESULT_CANCELED.
     */
    public static final int RESULT_PAY_CANCEL = 1;
    public static final int RESULT_PAY_FINISH = 2;
    public static final int RESULT_PAY_FAIL = 4;
    private static String action;
    private static String mUrl;
    /**
     * Assigned only when action is pay, so another action keeps the value from an earlier pay
     * launch.
     */
    private static String payWay;

    private WebView webView = null;
    private ImageView ydpay_activity_qrcode = null;
    private TextView ydpay_activity_qrcode_text = null;
    private Button closeButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(ResUtils.getLayout("ydpay_activity_webpay"));
        action = getIntent().getStringExtra("action");
        if ("agreement".equalsIgnoreCase(action)) {
            mUrl = AppConfig.agreementUrl;
        } else if ("pay".equalsIgnoreCase(action)) {
            payWay = getIntent().getStringExtra("payWay");
        }
        // An explicit url extra always wins. For example, agreement with no url uses agreementUrl,
        // pay with a url uses that url, and pay with no url reads null and the activity finishes.
        if (getIntent().hasExtra("url") || !"agreement".equalsIgnoreCase(action)) {
            mUrl = getIntent().getStringExtra("url");
        }
        // A null or empty URL finishes the activity at once, so the caller gets RESULT_CANCELED.
        if (TextUtils.isEmpty(mUrl)) {
            this.finish();
        } else {
            webView = findViewById(ResUtils.getId("ydpay_activity_contenter"));
            closeButton = findViewById(ResUtils.getId("ydpay_activity_close_btn"));
            ydpay_activity_qrcode = findViewById(ResUtils.getId("ydpay_activity_qrcode"));
            ydpay_activity_qrcode_text = findViewById(ResUtils.getId("ydpay_activity_qrcode_text"));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YdWebPayActivity.this.finish();
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(false);
            // JavaScript is turned on here because the loaded pages are H5 payment pages.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {

                    // A load error on any URL containing the pay-finish host name still counts as
                    // a finished payment.
                    if (failingUrl.contains("payfinish.example")) {
                        setResult(YdWebPayActivity.RESULT_PAY_FINISH);
                        YdWebPayActivity.this.finish();
                    } else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    final Activity context = YdWebPayActivity.this;
                    // For this scheme, the QR text and image views are made visible and the URL is
                    // passed to DisplayUtil.showThreadImage. Execution then falls through to the
                    // attempt to launch the app.
                    if (url.startsWith("alipays:")) {
                        ydpay_activity_qrcode_text.setText(context.getResources().getString(
                                ResUtils.getString("ydpay_sdk_checkout_activity_zhifubao_qr")));
                        ydpay_activity_qrcode_text.setVisibility(View.VISIBLE);
                        ydpay_activity_qrcode.setVisibility(View.VISIBLE);
                        DisplayUtil.showThreadImage(context, url, ydpay_activity_qrcode, 0);
                    }
                    // alipays:相关逻辑
                    if (url.startsWith("alipays:") || url.startsWith("ydpay_alipay")
                            || url.startsWith("weixin://wap/pay")) {
                        // If no app can handle the URL, the exception is swallowed and the later
                        // checks run. Because the method ends by returning true, the WebView
                        // itself never loads the URL.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    // intent://相关逻辑
                    if (url.startsWith("intent://")) {
                        try {
                            // Adding CATEGORY_BROWSABLE and clearing the component and selector
                            // means the link cannot name a specific component, and only browsable
                            // activities can match it. Success does not return here.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // 触屏支付
                    if (null != url && null != payWay && payWay.equalsIgnoreCase("W")
                            && url.contains("shuyufuCloseFlag=1")) {
                        if (url.contains("resultCode=200")) {
                            setResult(YdWebPayActivity.RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        } else if (url.contains("resultCode=203")) {
                            setResult(YdWebPayActivity.RESULT_PAY_CANCEL);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    }

                    // 支付宝或中凯支付成功后跳转到支付完成地址
                    if (payWay != null && (payWay.equalsIgnoreCase("Z") || payWay.equalsIgnoreCase("B"))) {
                        if (url.startsWith(AppConfig.PAY_FINISH_RETURN_URL_SCHEME)) {
                            setResult(YdWebPayActivity.RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    } else {
                        if (url.contains("payfinish.example")) {
                            setResult(YdWebPayActivity.RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    }

                    // 普通 http(s) 链接带 Referer 加载
                    if (url.startsWith("http") || url.startsWith("https")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", view.getUrl());
                        view.loadUrl(url, extraHeaders);
                    }

                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient());
            // 显示垂直滚动条
            webView.setVerticalScrollBarEnabled(true);
            // Loading starts only after the client is installed, so the first page already passes
            // through shouldOverrideUrlLoading.
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // 返回时按取消支付处理
        setResult(YdWebPayActivity.RESULT_PAY_CANCEL);
        super.onBackPressed();
    }

}
