/*
 * Drives the payment and update flows end to end under Robolectric. Each test starts the game
 * through Screens.launchAgreed, acts on the screens the SDK opens, and checks three things: what
 * ServerStandIn recorded, what MainActivity logged and what shared preferences hold. Payment tests
 * go from JSBridge.pay to the checkout activity. They then build the web-pay activity from the
 * intent the checkout started for a result and pass its result back by hand with receiveResult.
 * Update tests read the download dialog shown at launch and the install intent the game starts.
 * setUp resets ServerStandIn before each test so requests, orders and settings from one test do
 * not leak into the next.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.listener.DownloadListener;
import com.bravitor.account.net.DownloadTask;
import com.bravitor.account.ui.DownloadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayAndUpdateTest {
    /**
     * Order JSON template whose single %s takes the order id, so each test can count results and
     * pending entries for its own order. A price of 600 shows on the checkout as 6.00元, so it is
     * in hundredths of the shown unit.
     */
    private static final String ORDER = "{\"orderId\":\"%s\",\"orderName\":\"60仙玉\",\"userId\":\"u1\",\"productNo\":\"p1\",\"price\":600,\"userpara\":\"x\",\"payTitle\":\"充值\"}";

    @Before
    public void setUp() {
        ServerStandIn.reset();
    }

    /**
     * Asks for payment through the bridge and lets the main looper run so the game can request the
     * checkout. It then starts that activity as the system would and waits, for at most ten
     * seconds, until its pay-channel list view is found.
     */
    private static YdCheckoutActivity checkout(MainActivity game, String orderId) {
        JSBridge.pay(String.format(ORDER, orderId));
        Screens.idle(300);
        YdCheckoutActivity checkout = Screens.startNext(game);
        Screens.until(() -> checkout.findViewById(Screens.id("yd_pay_list")) != null);
        return checkout;
    }

    private static String price(YdCheckoutActivity checkout) {
        return ((TextView) Screens.view(checkout, "yd_pay_order_price")).getText().toString();
    }

    /**
     * Counts onPayResult lines logged under MainActivity.TAG that mention the order id. A count of
     * 0 means the game was told nothing about that order, and 1 means it was told once.
     */
    private static long payResults(String orderId) {
        return ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .filter(i -> i.msg.startsWith("onPayResult") && i.msg.contains(orderId)).count();
    }

    /**
     * True while the order id appears in the pay_order preference string, which reads as {} when
     * it is unset.
     */
    private static boolean pending(String orderId) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pay_order", "{}").contains(orderId);
    }

    @Test
    public void gamePayGoesThroughWebPayToTheResultAndTheQuery() {
        MainActivity game = Screens.launchAgreed();
        YdCheckoutActivity checkout = checkout(game, "order-1");
        ListView ways = Screens.view(checkout, "yd_pay_list");
        // Two pay channels are offered. The first row is built through the adapter directly, with
        // no recycled view, to read its name and icon.
        assertEquals(2, ways.getAdapter().getCount());
        View first = ways.getAdapter().getView(0, null, ways);
        assertEquals("支付宝", ((TextView) first.findViewById(Screens.id("yd_pay_channel_item_name"))).getText().toString());
        assertNotNull(((android.widget.ImageView) first.findViewById(Screens.id("yd_pay_channel_item_icon"))).getBackground());
        // With no coupons set after the reset, the full price of 600 shows as 6.00元.
        assertEquals("6.00元", price(checkout));

        Screens.click(checkout, "yd_pay_button");
        // Both must hold: the order reached ServerStandIn, and the checkout asked for an activity
        // for a result.
        Screens.until(() -> ServerStandIn.hasOrder("order-1") && shadowOf(checkout).peekNextStartedActivityForResult() != null);
        assertEquals("https://payfinish.example",
                ServerStandIn.requests("/pay/submitOrder.do").get(0).params.get("json").replaceAll(".*\"returnurl\":\"([^\"]*)\".*", "$1").replace("\\/", "/"));
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(checkout).getNextStartedActivityForResult();
        // The web-pay activity is built from the exact intent the checkout started, so it sees the
        // same extras.
        YdWebPayActivity web = org.robolectric.Robolectric.buildActivity(YdWebPayActivity.class, forResult.intent).setup().get();
        WebView page = Screens.view(web, "ydpay_activity_contenter");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("orderNo=order-1"));
        // Loading a URL under the return address ends the web page: the activity must finish, and
        // its result is handed back to the checkout through receiveResult.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://payfinish.example/?orderNo=order-1");
        assertTrue(web.isFinishing());
        shadowOf(checkout).receiveResult(forResult.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Screens.idle(200);
        // Exactly one result reaches the game for this order, and the checkout closes after
        // passing it on.
        assertEquals(1, payResults("order-1"));
        assertTrue(checkout.isFinishing());

        // Moving the main looper clock 11 s ahead lets the first status query run. The order is
        // still unpaid, so it stays in pay_order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Screens.until(() -> ServerStandIn.requests("/pay/query").size() == 1);
        assertTrue(pending("order-1"));
        // After markPaid, another 31 s of looper time lets the next query run. That query finds
        // the order paid and removes it from pay_order, which makes exactly two queries in all.
        ServerStandIn.markPaid("order-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Screens.until(() -> !pending("order-1"));
        assertFalse(pending("order-1"));
        assertEquals(2, ServerStandIn.requests("/pay/query").size());
    }

    @Test
    public void cancelOnTheWebPageReportsNoPayment() {
        MainActivity game = Screens.launchAgreed();
        YdCheckoutActivity checkout = checkout(game, "order-2");
        Screens.click(checkout, "yd_pay_button");
        Screens.until(() -> shadowOf(checkout).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(checkout).getNextStartedActivityForResult();
        YdWebPayActivity web = org.robolectric.Robolectric.buildActivity(YdWebPayActivity.class, forResult.intent).setup().get();
        WebView page = Screens.view(web, "ydpay_activity_contenter");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://pay/#Intent;scheme=wallet;end"));
        // Pressing back on the web page leaves RESULT_PAY_CANCEL, and the checkout passes no
        // payment result to the game for this order.
        web.onBackPressed();
        shadowOf(checkout).receiveResult(forResult.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Screens.idle(200);
        assertEquals(YdWebPayActivity.RESULT_PAY_CANCEL, shadowOf(web).getResultCode());
        assertEquals(0, payResults("order-2"));
    }

    @Test
    public void paymentAgreementOpensAndReturnsToTheSameCheckout() {
        MainActivity game = Screens.launchAgreed();
        YdCheckoutActivity checkout = checkout(game, "order-5");
        // The agreement link opens the same web-pay activity for a result. Backing out of it must
        // leave the checkout open and store no pending order.
        Screens.click(checkout, "yd_pay_agreement_info");
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(checkout).getNextStartedActivityForResult();
        YdWebPayActivity web = org.robolectric.Robolectric.buildActivity(YdWebPayActivity.class, forResult.intent).setup().get();
        web.onBackPressed();
        shadowOf(checkout).receiveResult(forResult.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Screens.idle(200);
        assertFalse(checkout.isFinishing());
        assertFalse(pending("order-5"));

        // Started with only action=agreement and no address extra, the activity still stays open
        // and loads a page whose URL ends in payment-agreement.html.
        Intent withoutAddress = new Intent(game, YdWebPayActivity.class).putExtra("action", "agreement");
        web = org.robolectric.Robolectric.buildActivity(YdWebPayActivity.class, withoutAddress).setup().get();
        assertFalse(web.isFinishing());
        assertTrue(shadowOf((WebView) Screens.view(web, "ydpay_activity_contenter")).getLastLoadedUrl().endsWith("payment-agreement.html"));
    }

    @Test
    public void pickedCouponLowersThePrice() {
        // One coupon worth 100, shown as -1元; the second argument is left empty.
        ServerStandIn.setCoupons("[{\"couponName\":\"满6减1\",\"couponAmount\":100,\"couponShow\":\"-1元\",\"uidKey\":\"k1\"}]", "");
        MainActivity game = Screens.launchAgreed();
        YdCheckoutActivity checkout = checkout(game, "order-3");
        // The coupon is applied at once: 600 - 100 = 500, shown as 5.00元.
        assertEquals("5.00元", price(checkout));
        Screens.click(checkout, "yd_pay_coupon_pop");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView coupons = (ListView) popup.getContentView();
        // The popup lists two rows for a single coupon. Picking row 1 puts the price back to
        // 6.00元, and picking row 0 applies the coupon again.
        assertEquals(2, coupons.getAdapter().getCount());
        shadowOf(coupons).performItemClick(1);
        assertEquals("6.00元", price(checkout));
        shadowOf(coupons).performItemClick(0);
        assertEquals("5.00元", price(checkout));
    }

    @Test
    public void checkoutRefusesAnIncompleteOrderOrAnUninitialisedSdk() {
        MainActivity game = Screens.launchAgreed();
        // An order without orderId, productNo and the other fields must not open the checkout.
        JSBridge.pay("{\"orderName\":\"60仙玉\",\"userId\":\"u1\",\"price\":600}");
        Screens.idle(300);
        assertNull(shadowOf(game).getNextStartedActivity());
        // With the SDK's static isInitSucc flag cleared, even a complete order starts no activity.
        YdPay.isInitSucc = false;
        JSBridge.pay(String.format(ORDER, "order-4"));
        Screens.idle(300);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * The latest dialog shown must be the update DownloadDialog, which the launch shows because
     * ServerStandIn announces a newer version.
     */
    private static DownloadDialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        return (DownloadDialog) dialog;
    }

    /**
     * Waits up to ten seconds for the game to start an activity, then takes that intent off the
     * queue.
     */
    private static Intent installIntent(MainActivity game) {
        Screens.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void announcedUpdateIsDownloadedAndInstalled() {
        // Announces version 101 with this notice text; false leaves the update optional, so the
        // close button is visible.
        ServerStandIn.setNewVersion(101, "修复了已知问题", false);
        MainActivity game = Screens.launchAgreed();
        DownloadDialog dialog = updateDialog();
        assertEquals("修复了已知问题", ((TextView) Screens.view(dialog, "yd_download_dialog_message")).getText().toString());
        assertEquals(View.VISIBLE, Screens.view(dialog, "yd_download_dialog_close").getVisibility());
        Screens.view(dialog, "yd_download_dialog_ok").performClick();
        Intent install = installIntent(game);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at a content URI from the app's file provider, and the APK is
        // saved as fswr_<version>.apk under the external download directory.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.galrarex.fswr.provider", install.getData().getAuthority());
        File apk = new File(game.getExternalFilesDir("download"), "fswr_101.apk");
        assertTrue(apk.exists());
        // Once the download completes, the dialog's progress text turns into the install prompt.
        assertEquals("安装新版本", ((TextView) Screens.view(dialog, "yd_downloading")).getText().toString());
    }

    @Test
    public void downloadedUpdateIsInstalledWithoutDownloadingAgain() throws Exception {
        // True forces the update, so the two-button layout is hidden. A three-byte file already
        // sits at the APK path, and its length is still 3 after install, so nothing was downloaded
        // over it.
        ServerStandIn.setNewVersion(102, "新版本", true);
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), "fswr_102.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.write(apk.toPath(), new byte[]{1, 2, 3});
        MainActivity game = Screens.launchAgreed();
        DownloadDialog dialog = updateDialog();
        assertEquals(View.INVISIBLE, Screens.view(dialog, "yd_twobutton_layout").getVisibility());
        Screens.view(dialog, "yd_download_dialog_ok").performClick();
        assertNotNull(installIntent(game));
        assertEquals(3, apk.length());
    }

    @Test
    public void cancelledDownloadReportsNothing() {
        // No launch happens in this test, so ServerStandIn is installed directly to serve the APK
        // URL.
        ServerStandIn.install();
        java.util.List<String> calls = new java.util.ArrayList<>();
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), new DownloadListener() {
            public void onProgress(int progress) {
                calls.add("progress");
            }

            public void onFailed() {
                calls.add("failed");
            }

            public void onCanceled(Uri apk) {
                calls.add("canceled");
            }

            public void onSuccess(Uri apk) {
                calls.add("success");
            }
        });
        // Cancelling before execute must make the task report nothing, not even onCanceled. The
        // one-second idle gives its background work time to call back if it would.
        task.cancelDownload();
        task.execute(String.format(ServerStandIn.APK_URL, 104));
        Screens.idle(1000);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failedDownloadOffersARetry() {
        ServerStandIn.setNewVersion(103, "新版本", false);
        MainActivity game = Screens.launchAgreed();
        DownloadDialog dialog = updateDialog();
        // While ServerStandIn is unreachable, the download fails and the progress text becomes the
        // retry prompt. Clicking it after reachability returns downloads again and leads to the
        // install intent.
        ServerStandIn.setReachable(false);
        Screens.view(dialog, "yd_download_dialog_ok").performClick();
        TextView progress = Screens.view(dialog, "yd_downloading");
        Screens.until(() -> "点击重试".contentEquals(progress.getText()));
        ServerStandIn.setReachable(true);
        progress.performClick();
        assertNotNull(installIntent(game));
    }
}
