/*
 * Application entry point. It stores itself in a static field for code that runs before any
 * activity exists, sets up preferences, then starts the media SDK and the device-id library, each
 * in its own try block so one failure does not stop the other.
 */
package com.bravitor.account;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bravitor.account.activity.MediaInterface;
import com.bravitor.account.util.PreferenceUtils;

public class YDApplication extends Application {
    /**
     * Read by YDAccount.getChannelInfo when no activity is set yet.
     */
    public static Application ydApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        ydApplication = this;
        PreferenceUtils.initPreferenceUtils(this);

        try {
            Log.e("hz", "mediaInitInApplication");
            MediaInterface.mediaInitInApplication(ydApplication);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
