package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.ServerStandIn;

/** What the tests do as the user, the launcher or the engine would. */
final class Screens {
    private Screens() {
    }

    /** The game activity launch() started, for its lifecycle. */
    static org.robolectric.android.controller.ActivityController<MainActivity> game;

    static MainActivity launch() {
        ServerStandIn.install();
        forgetLoginWindow();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry is resolved from the manifest; if none matches, resolveActivity
        // returns null and this throws.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.getComponentName());
        game = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return game.get();
    }

    /**
     * Each test runs in a new application, while the SDK keeps its login state for the process: the
     * login flag (cleared when a login window is destroyed), the switch flag and the request proxy
     * with its context.
     */
    private static void forgetLoginWindow() {
        try {
            java.lang.reflect.Field flag = com.bravitor.account.activity.LoginSDKActivity.class.getDeclaredField("login_flag");
            flag.setAccessible(true);
            flag.setBoolean(null, false);
            java.lang.reflect.Field proxy = com.bravitor.account.net.LoginServiceProxy.class.getDeclaredField("mServiceProxy");
            proxy.setAccessible(true);
            proxy.set(null, null);
            com.bravitor.account.activity.LoginSDKActivity.isSwitchAccount = false;
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test here instead of leaking login state into the next
            // test.
            throw new AssertionError(e);
        }
    }

    /** The agreement and the permission notice were accepted before. */
    static void agree() {
        // commit writes synchronously, so the launch reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_agreement", true).putBoolean("permission_popup", true).commit();
    }

    /** A returning user, once the SDK's start-up requests have been answered. */
    static MainActivity launchAgreed() {
        agree();
        MainActivity activity = launch();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The launch is done only once the device id, activation flag, register limit and version
        // check have all arrived.
        until(() -> !prefs.getString("oaid", "").isEmpty() && prefs.getBoolean("is_device_active", false)
                && prefs.contains("limit_register") && !ServerStandIn.requests("/api/v3/app/version").isEmpty());
        idle(300);
        return activity;
    }

    /** Runs the main looper while background work answers, for about that long. */
    static void idle(long millis) {
        // This uses wall-clock time, and the sleeps let background threads post their answers to
        // the main looper.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // A final pass runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This stays null until startNext runs, so calling destroyLast before that throws.
     */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> last;

    /** Closes the activity startNext started last, as the system does once it finished. */
    static void destroyLast() {
        last.pause().stop().destroy();
        idle(800);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void until(java.util.function.BooleanSupplier condition) {
        // A timeout does not fail the test by itself; callers assert the condition afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) idle(50);
        idle(100);
    }

    /** Starts, as the system would, the activity the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) {
        // This consumes the started intent and throws if the activity started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            last = Robolectric.buildActivity(cls, next).setup();
            idle(800);
            return (T) last.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The scripts handed to the game, in order. */
    static List<String> scripts() {
        List<String> list = new java.util.ArrayList<>();
        // Scripts are read back from the log lines the engine bridge writes under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) list.add(item.msg);
        return list;
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    static <V extends View> V view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    static <V extends View> V view(Dialog d, String name) {
        return d.findViewById(id(name));
    }

    static void click(Activity a, String name) {
        view(a, name).performClick();
        idle(300);
    }
}
