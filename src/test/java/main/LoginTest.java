package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        ServerStandIn.reset();
    }

    static LoginSDKActivity openLogin(MainActivity game) {
        JSBridge.login();
        Screens.idle(300);
        return Screens.startNext(game);
    }

    static void passwordLogin(LoginSDKActivity login, String user, String password) {
        Screens.click(login, "yd_login_common_tip");
        ((EditText) Screens.view(login, "yd_commonlogin_username")).setText(user);
        ((EditText) Screens.view(login, "yd_commonlogin_password")).setText(password);
        ((CheckBox) Screens.view(login, "yd_login_agreement_box")).setChecked(true);
        Screens.click(login, "yd_login_common_btn");
        Screens.idle(1000);
    }

    @Test
    public void passwordLoginReachesTheGameOnce() {
        ServerStandIn.addAccount("player01", "secret1", "13800000001", 18);
        MainActivity game = Screens.launchAgreed();
        JSBridge.loadFinish();
        LoginSDKActivity login = openLogin(game);
        passwordLogin(login, "player01", "secret1");
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) if (i.throwable != null) System.out.println(i.tag + " " + i.msg + " " + i.throwable);
        System.out.println(Screens.scripts());
        assertTrue(login.isFinishing());
    }
}
