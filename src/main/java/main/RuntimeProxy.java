package main;

import android.app.Activity;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/**
 * The host object the engine calls back through; it keeps the host activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    /**
     * A strong reference: the activity stays reachable for as long as this proxy does.
     */
    private final Activity activity;

    public RuntimeProxy(Activity activity) {
        this.activity = activity;
    }
}
