// Stand-in for the carrier one-key sign-in SDK. Like a phone without carrier data, its environment
// check fails unless a test's own call gives it a carrier number; then the check answers 600024 and
// getLoginToken shows the host's layout as the sign-in page and answers 600000 with a token that
// stands for that number (see phoneOfToken).
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneNumberAuthHelper {
    private static String carrierPhone;
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthRegisterXmlConfig xmlConfig;
    private Dialog page;

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }

    /** Test hook: the number of the SIM's carrier, or null for no carrier data. */
    public static void setCarrierPhone(String phone) {
        carrierPhone = phone;
    }

    /** The number a token was issued for, as the carrier's server would tell it; null if unknown. */
    public static String phoneOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        PhoneNumberAuthHelper helper = new PhoneNumberAuthHelper();
        helper.listener = listener;
        return helper;
    }

    public Reporter getReporter() {
        return new Reporter();
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        this.xmlConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int type) {
        if (carrierPhone == null) answer(false, "600008", null);
        else answer(true, "600024", null);
    }

    public void getLoginToken(Context context, int timeout) {
        if (carrierPhone == null) {
            answer(false, "600008", null);
            return;
        }
        if (xmlConfig != null && xmlConfig.layoutId != 0) {
            View view = LayoutInflater.from(context).inflate(xmlConfig.layoutId, null);
            page = new Dialog(context);
            page.setContentView(view);
            page.show();
            xmlConfig.delegate.attach(view);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, carrierPhone);
        answer(true, "600000", token);
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
    }

    private void answer(boolean success, String code, String token) {
        final TokenResultListener target = listener;
        handler.post(() -> {
            if (target == null) return;
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                if (token != null) json.put("token", token);
            } catch (JSONException ignored) {
            }
            if (success) target.onTokenSuccess(json.toString());
            else target.onTokenFailed(json.toString());
        });
    }
}
