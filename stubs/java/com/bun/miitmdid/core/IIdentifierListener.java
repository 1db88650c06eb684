// Stand-in for the device-id (OAID) SDK's result callback.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, String oaid);
}
