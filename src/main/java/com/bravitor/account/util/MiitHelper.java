/*
 * Wraps the device-identifier SDK. getDeviceIds starts the SDK with this object as its callback,
 * and OnSupport passes the OAID on to the listener given at construction.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device-id SDK for the OAID; the answer comes later, on another thread.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater listener;

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, String oaid) {
        // An unsupported device or a null listener produces no call at all, so the listener is
        // never told of a failure.
        if (isSupport && listener != null) listener.OnIdsAvalid(oaid);
    }
}
