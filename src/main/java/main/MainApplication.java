/*
 * Application class built on YDApplication that also implements YDAppListener; onCreate only runs
 * the base setup, and each proxy callback is left empty.
 */
package main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.account.YDAppListener;
import com.bravitor.account.YDApplication;

public class MainApplication  extends YDApplication implements YDAppListener {

    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
