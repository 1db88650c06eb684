/*
 * Process-wide configuration read from the app's bundled sdk.properties asset into one shared
 * instance. Call loadConfig with a Context before reading values through getInstance; until then
 * the fields stay null unless set directly. A read failure is sent to CrashUtils and printed, and
 * the fields keep their earlier values.
 */
package main.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lombok.Data;
import main.utils.CrashUtils;

@Data
public class SdkConfig {

    /**
     * Created eagerly and never replaced; loadConfig and the Lombok setters change this same
     * object.
     */
    private static final SdkConfig instance = new SdkConfig();

    private String name;
    private String version;
    private String userType;
    private String appId;
    private String appSecret;
    private String openKey;
    private String packageName;
    private String productNo;
    private String signType;
    private String buglyAppId;

    public static SdkConfig getInstance() {
        return instance;
    }

    public static void loadConfig(Context context) {
        Properties properties = new Properties();
        AssetManager am = context.getAssets();
        // try-with-resources closes the asset stream whether loading succeeds or throws.
        try (InputStream in = am.open("sdk.properties")) {
            properties.load(in);
            SdkConfig config = getInstance();
            // getProperty returns null for an absent key, so a missing entry overwrites that field
            // with null.
            config.setName(properties.getProperty("name"));
            config.setVersion(properties.getProperty("version"));
            config.setUserType(properties.getProperty("userType"));
            config.setAppId(properties.getProperty("appId"));
            config.setAppSecret(properties.getProperty("appSecret"));
            config.setPackageName(properties.getProperty("packageName"));
            config.setOpenKey(properties.getProperty("openKey"));
            config.setProductNo(properties.getProperty("productNo"));
            config.setSignType(properties.getProperty("signType"));
            config.setBuglyAppId(properties.getProperty("buglyAppId"));
        } catch (IOException e) {
            CrashUtils.captureException(e);
            e.printStackTrace();
        }
    }

}
