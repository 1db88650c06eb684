// Stand-in for the optional media/attribution SDK that MediaInterface reaches by reflection: each
// call is logged; there is no media channel.
package com.bravitor.media;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class mediaMethod {
    private static final String TAG = "mediaMethod";

    public mediaMethod() {
    }

    public void initMediaInApplication(Application application) {
        Log.i(TAG, "initMediaInApplication");
    }

    public void initMedia(Application application, String channelId) {
        Log.i(TAG, "initMedia " + channelId);
    }

    public String getChannel(Activity activity) {
        Log.i(TAG, "getChannel");
        return "";
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public void onActive() {
        Log.i(TAG, "onActive");
    }

    public void mediaPay(int amount) {
        Log.i(TAG, "mediaPay " + amount);
    }

    public void onSetOaid(String oaid) {
        Log.i(TAG, "onSetOaid " + oaid);
    }

    public void onLogin() {
        Log.i(TAG, "onLogin");
    }
}
