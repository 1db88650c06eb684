/*
 * Builds a horizontal row of a check box and a text view whose text comes from the HTML string
 * resource user_agreement_text. The constructor finds each URLSpan in the parsed HTML and replaces
 * it with a ClickableSpan over the same range. A tap on a link then calls the registered
 * OnAgreementClickListener with the link's array index as tag, its visible words, its URL and the
 * box's state at tap time. Since each span reads the listener field only when tapped, the listener
 * can be set or replaced at any point after construction.
 */
package agreement;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.utils.ResUtils;

/**
 * The consent box with the agreement text (string user_agreement_text), whose links are reported
 * to the listener.
 */
public class UserAgreementView extends LinearLayout {
    private final CheckBox checkBox;
    /**
     * Null until setAgreementClickListener is called; taps before that do nothing.
     */
    private OnAgreementClickListener listener;

    public UserAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        addView(checkBox);

        TextView textView = new TextView(context);
        Spanned html = Html.fromHtml(ResUtils.getString(context, "user_agreement_text"), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        // The index of each span in this array becomes its tag, "0" for the first entry, "1" for
        // the next, and so on.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = 0; i < links.length; i++) {
            final String tag = String.valueOf(i);
            final String url = links[i].getURL();
            int start = text.getSpanStart(links[i]);
            int end = text.getSpanEnd(links[i]);
            final String clickText = text.subSequence(start, end).toString();
            // The URLSpan is removed before the ClickableSpan goes on the same range, so a tap
            // reaches only the listener instead of opening the URL.
            text.removeSpan(links[i]);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The box is read when the link is tapped, not when the span was built.
                    if (listener != null) listener.onClick(tag, clickText, url, checkBox.isChecked());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setTextColor(0xFF333333);
        // Without LinkMovementMethod the text view would not pass taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView);
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
