/*
 * A non-cancelable dialog that inflates its layout by resource name. It shows a progress bar with
 * a matching percent label and cycles tip strings every three seconds on a main-thread handler.
 * showSplash shows it and resets progress to 0, setTips restarts the rotation, and dismissSplash
 * stops the rotation before dismissing. The view fields are assigned in onCreate, which show
 * triggers, so the setters need the dialog to have been shown first.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import main.utils.ResUtils;

/**
 * The loading screen shown until the game is ready: progress, a percent, rotating tips. The game
 * script sets its colours, progress, tips and text through JSBridge.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;
    private View textInfo;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView tipsView;
    private String[] tips = new String[0];
    private int tipIndex;

    /**
     * Runs on the main thread and reschedules itself, so one call keeps the tips cycling until its
     * callbacks are removed.
     */
    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            // An empty array ends the loop, because nothing is rescheduled.
            if (tips.length == 0) return;
            // The modulo wraps the index: with three tips, successive runs show 0, 1, 2, 0, 1.
            tipsView.setText(tips[tipIndex % tips.length]);
            tipIndex++;
            handler.postDelayed(this, TIP_INTERVAL);
        }
    };

    SplashDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(getContext(), "splash_dialog"));
        rootView = findViewById(ResUtils.getResId(getContext(), "splash_root"));
        textInfo = findViewById(ResUtils.getResId(getContext(), "splash_text"));
        progressBar = findViewById(ResUtils.getResId(getContext(), "splash_progress"));
        percentView = findViewById(ResUtils.getResId(getContext(), "splash_percent"));
        tipsView = findViewById(ResUtils.getResId(getContext(), "splash_tips"));
        setCancelable(false);
    }

    public void showSplash() {
        show();
        // Called after show, so onCreate has already set progressBar and percentView.
        setPercent(0);
    }

    public void dismissSplash() {
        // Removing the pending run first stops the handler from changing tips on a dismissed
        // dialog.
        handler.removeCallbacks(nextTip);
        dismiss();
    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        percentView.setTextColor(color);
        tipsView.setTextColor(color);
    }

    public void setPercent(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }

    /** Shows the tips one after another. */
    public void setTips(String[] tips) {
        this.tips = tips;
        tipIndex = 0;
        // Dropping the pending run keeps a single rescheduling chain; otherwise each setTips call
        // would add another chain and tips would change faster.
        handler.removeCallbacks(nextTip);
        // The first tip appears at once rather than after three seconds.
        nextTip.run();
    }

    public void showTextInfo(boolean visible) {
        textInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
