/*
 * Takes a snapshot of hardware, system and app-version details for the current device and stores
 * them in one serializable value object. The static factory deviceInfo fills each field through
 * one DeviceUtils helper. It passes the Activity to every helper that needs a context. The values
 * can only be read back through getters, because there are no setters. Each call to the factory
 * makes a fresh snapshot, and nothing is cached from one call to the next.
 */
package main.model;

import android.app.Activity;
import android.view.Display;

import java.io.Serializable;
import java.util.List;

import main.utils.DeviceUtils;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 2258553055313623796L;
    private String deviceId;
    private String deviceModel;
    private List<Display.Mode> displayMode;
    private String imei;
    private String imsi;
    private String mac;
    /**
     * This is a primitive float, so a DeviceInfo created by any means other than the factory reads
     * 0 here rather than null.
     */
    private float refreshRate;
    private String screenSize;
    private String sysVersion;
    private String uuid;
    private String vendor;
    /**
     * This is a boxed Long, so it can hold null, unlike refreshRate.
     */
    private Long versionCode;
    private String versionName;

    public static DeviceInfo deviceInfo(Activity activity) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = DeviceUtils.getAndroidId(activity);
        deviceInfo.imei = DeviceUtils.getImei(activity);
        // The imsi field is filled from DeviceUtils.getOperator, so its contents are whatever that
        // helper returns.
        deviceInfo.imsi = DeviceUtils.getOperator(activity);
        // The model, manufacturer and system-version helpers take no Activity, unlike the other
        // helpers called here.
        deviceInfo.deviceModel = DeviceUtils.getDeviceModel();
        deviceInfo.mac = DeviceUtils.getDeviceMacAddress(activity);
        deviceInfo.uuid = DeviceUtils.getUUID(activity);
        deviceInfo.screenSize = DeviceUtils.getScreenSize(activity);
        deviceInfo.vendor = DeviceUtils.getDeviceManufacturer();
        deviceInfo.sysVersion = DeviceUtils.getDeviceSystemVersion();
        // versionCode and versionName come from the same Activity, so they describe the same
        // package at the same moment.
        deviceInfo.versionCode = DeviceUtils.getAppVersionCode(activity);
        deviceInfo.versionName = DeviceUtils.getAppVersionName(activity);
        deviceInfo.refreshRate = DeviceUtils.getRefreshRate(activity);
        deviceInfo.displayMode = DeviceUtils.getDisplayMode(activity);
        return deviceInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public List<Display.Mode> getDisplayMode() {
        return this.displayMode;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getMac() {
        return this.mac;
    }

    public float getRefreshRate() {
        return this.refreshRate;
    }

    public String getScreenSize() {
        return this.screenSize;
    }

    public String getSysVersion() {
        return this.sysVersion;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getVendor() {
        return this.vendor;
    }

    public Long getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }
}
