package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy hooks a host application may implement.
 */
public interface YDAppListener {
    void onProxyCreate();

    /**
     * Receives the application and the base context it is being attached to.
     */
    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
