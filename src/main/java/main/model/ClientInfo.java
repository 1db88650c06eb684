/*
 * Collects details of the running app and of the SDK it embeds into one serializable value object.
 * The static factory clientInfo fills every field from the given Activity, the YDAccount singleton
 * and the SdkConfig singleton. The object has getters but no setters, so its values stay as the
 * factory left them. The singletons are read once, at the moment of the call, so later changes to
 * them do not show up in an existing instance.
 */
package main.model;

import android.app.Activity;

import com.bravitor.account.YDAccount;

import java.io.Serializable;

import main.sdk.SdkConfig;
import main.utils.DeviceUtils;

public class ClientInfo implements Serializable {
    /**
     * Fixed value copied into every instance's nativeVersion; it is not read from the Activity or
     * from either singleton.
     */
    private static final int NATIVE_VERSION = 7;
    private static final long serialVersionUID = -1530248886719486933L;
    private String appName;
    private String appVersion;
    private String distinctId;
    private int nativeVersion;
    private String packageChannel;
    private String packageName;
    private String sdkChannel;
    private String sdkName;
    private String sdkVersion;
    private String userType;

    public static ClientInfo clientInfo(Activity activity) {
        ClientInfo clientInfo = new ClientInfo();
        // distinctId is always an empty string here, never null, so callers that read it do not
        // need a null check.
        clientInfo.distinctId = "";
        clientInfo.nativeVersion = NATIVE_VERSION;
        clientInfo.sdkChannel = YDAccount.getInstance().getChannelInfo();
        // packageChannel is a constant. Unlike sdkChannel, it does not depend on the account or on
        // the device.
        clientInfo.packageChannel = "fswr";
        clientInfo.appName = DeviceUtils.getAppName(activity);
        clientInfo.packageName = DeviceUtils.getPackageName(activity);
        clientInfo.appVersion = DeviceUtils.getAppVersionName(activity);
        clientInfo.sdkName = SdkConfig.getInstance().getName();
        clientInfo.sdkVersion = SdkConfig.getInstance().getVersion();
        clientInfo.userType = SdkConfig.getInstance().getUserType();
        return clientInfo;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDistinctId() {
        return this.distinctId;
    }

    public int getNativeVersion() {
        return this.nativeVersion;
    }

    public String getPackageChannel() {
        return this.packageChannel;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSdkChannel() {
        return this.sdkChannel;
    }

    public String getSdkName() {
        return this.sdkName;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getUserType() {
        return this.userType;
    }
}
