package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        ServerStandIn.reset();
    }

    @Test
    public void firstRunConsentLeadsToStartedEngineAndSdk() {
        MainActivity activity = Screens.launch();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AgreementPopup && popup.isShowing());
        popup.findViewById(activity.getResources().getIdentifier("agree_btn", "id", activity.getPackageName())).performClick();
        assertFalse(popup.isShowing());

        View enter = Screens.view(activity, "enter_game");
        enter.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(activity.getSplashDialog());

        View agreement = Screens.view(activity, "agreement");
        ((CheckBox) ((android.view.ViewGroup) agreement).getChildAt(0)).setChecked(true);
        enter.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("user_agreement", false));
        assertTrue(activity.getSplashDialog().isShowing());
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionPopup);
        permission.findViewById(activity.getResources().getIdentifier("confirm_btn", "id", activity.getPackageName())).performClick();
        Screens.idle(1500);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("permission_popup", false));
        assertNotNull(activity.getSurfaceView());
        assertTrue(activity.getSurfaceView().getParent() instanceof AbsoluteLayout);
        assertTrue(Screens.logged(MainActivity.TAG, "onInitResult: init success"));
    }
}
