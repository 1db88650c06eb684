package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import agreement.UserAgreementView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        // ServerStandIn keeps accounts, codes, orders, requests and settings in static fields that
        // live as long as the JVM. Resetting them first keeps one test's state out of the next.
        ServerStandIn.reset();
    }

    /**
     * Calls the span's onClick directly rather than simulating a touch. Index 1 on the welcome
     * popup's content opens the privacy policy, and index 0 on the activity's agreement view opens
     * the user agreement, as the second test asserts.
     */
    private static void tapLink(UserAgreementView view, int index) {
        // Child 0 is the check box, which the first test ticks. Child 1 is expected to be a
        // TextView whose text is Spanned, or the casts throw ClassCastException.
        TextView text = (TextView) view.getChildAt(1);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
    }

    private static String loadedUrl(Dialog dialog) {
        WebView web = Screens.view(dialog, "webview");
        // The shadow only records the URL given to loadUrl and fetches nothing, so tests compare
        // URL suffixes and not page content.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void firstRunConsentLeadsToStartedEngineAndSdk() {
        MainActivity activity = Screens.launch();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AgreementPopup && popup.isShowing());
        Screens.view(popup, "agree_btn").performClick();
        assertFalse(popup.isShowing());

        View enter = Screens.view(activity, "enter_game");
        // Pressing enter before the box is ticked must show a toast and create no splash. This is
        // the gate the second press below gets past.
        enter.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(activity.getSplashDialog());

        UserAgreementView agreement = Screens.view(activity, "agreement");
        ((CheckBox) agreement.getChildAt(0)).setChecked(true);
        enter.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("user_agreement", false));
        assertTrue(activity.getSplashDialog().isShowing());
        // The permission popup is the latest dialog after the splash, so it is shown after the
        // splash opens.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionPopup);
        Screens.view(permission, "confirm_btn").performClick();
        // The SDK reports its init result later, so the test waits for its log line before
        // checking the stored permission flag and the engine view.
        Screens.until(() -> Screens.logged(MainActivity.TAG, "onInitResult: init success"));

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("permission_popup", false));
        assertTrue(activity.getSurfaceView().getParent() instanceof AbsoluteLayout);
        assertTrue(Screens.logged(MainActivity.TAG, "onInitResult: init success"));
    }

    @Test
    public void welcomeLinksOpenTheAgreementViewer() {
        MainActivity activity = Screens.launch();
        Dialog popup = ShadowDialog.getLatestDialog();
        tapLink(Screens.view(popup, "content"), 1);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof AgreementDialog);
        assertTrue(loadedUrl(viewer).endsWith("private-policy.html"));

        tapLink(Screens.view(activity, "agreement"), 0);
        Dialog second = ShadowDialog.getLatestDialog();
        // Opening a second agreement viewer must dismiss the first one.
        assertFalse(viewer.isShowing());
        assertTrue(loadedUrl(second).endsWith("user-agreement.html"));

        Screens.click(activity, "cadpa");
        Dialog cadpa = ShadowDialog.getLatestDialog();
        assertEquals("适龄提示", ((TextView) Screens.view(cadpa, "title")).getText().toString());
        Screens.view(cadpa, "confirm_btn").performClick();
        assertFalse(cadpa.isShowing());
    }

    @Test
    public void disagreeClosesTheApp() {
        MainActivity activity = Screens.launch();
        Screens.view(ShadowDialog.getLatestDialog(), "disagree_btn").performClick();
        // Refusal finishes the activity asynchronously, so the test waits for isFinishing before
        // asserting.
        Screens.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(main.utils.AppUtils.isUserAgreed(activity));
    }

    @Test
    public void returningUserGoesStraightToSplashEngineAndSdk() {
        MainActivity activity = Screens.launchAgreed();
        // An agreed user gets no enter button at all, not a hidden one.
        assertNull(Screens.view(activity, "enter_game"));
        assertTrue(activity.getSplashDialog().isShowing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AgreementPopup || d instanceof PermissionPopup));
        assertNotNull(activity.getSurfaceView());
        assertTrue(Screens.logged(MainActivity.TAG, "onInitResult: init success"));
    }

    @Test
    public void scriptDrivesTheSplash() throws Exception {
        MainActivity activity = Screens.launchAgreed();
        SplashDialog splash = activity.getSplashDialog();
        JSBridge.bgColor("#112233");
        JSBridge.setFontColor("#FFEE00");
        JSBridge.loading(42.7);
        JSBridge.setTips(new JSONArray("[\"修炼需要耐心\",\"每日签到领仙玉\"]"));
        Screens.idle(100);
        // "#112233" has no alpha part, so it parses to the opaque colour 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) Screens.view(splash, "splash_root").getBackground()).getColor());
        TextView percent = Screens.view(splash, "splash_percent");
        // 42.7 shows as "42%" with progress 42, so the value is truncated and not rounded.
        assertEquals("42%", percent.getText().toString());
        assertEquals(0xFFFFEE00, percent.getCurrentTextColor());
        assertEquals(42, ((ProgressBar) Screens.view(splash, "splash_progress")).getProgress());
        TextView tips = Screens.view(splash, "splash_tips");
        assertEquals("修炼需要耐心", tips.getText().toString());
        // Tips rotate on a timer. Advancing the main looper clock by three seconds brings up the
        // second tip.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("每日签到领仙玉", tips.getText().toString());

        JSBridge.showTextInfo(false);
        Screens.idle(100);
        assertEquals(View.GONE, Screens.view(splash, "splash_text").getVisibility());

        JSBridge.showNetworkAlert();
        Screens.idle(100);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(alert).getTitle().toString());
        // The negative button of the network alert closes the game, and the activity is then
        // finishing.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertTrue(activity.isFinishing());

        // The splash must still close when hidden after the activity has begun finishing.
        JSBridge.hideSplash();
        Screens.idle(100);
        assertFalse(splash.isShowing());
    }
}
