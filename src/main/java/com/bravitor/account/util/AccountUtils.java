package com.bravitor.account.util;

/**
 * The app id and open key the game passed to the login, for every signed request.
 */
public class AccountUtils {
    /**
     * Null until the login sets them; each signing uses whatever is stored at that moment.
     */
    private static String appId;
    private static String openKey;

    public static void setAPPID(String id) {
        appId = id;
    }

    public static String getAPPID() {
        return appId;
    }

    public static void setOpenKey(String key) {
        openKey = key;
    }

    public static String getOpenKey() {
        return openKey;
    }
}
