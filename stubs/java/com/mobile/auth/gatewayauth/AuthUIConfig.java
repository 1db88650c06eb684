// Stand-in for the carrier one-key sign-in SDK's page look: the stand-in's page shows only the host's
// layout, so each setting is accepted and ignored.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setLogBtnText(String text) { return this; }

        public Builder setNavHidden(boolean b) { return this; }

        public Builder setNavReturnHidden(boolean b) { return this; }

        public Builder setStatusBarHidden(boolean b) { return this; }

        public Builder setNavText(String s) { return this; }

        public Builder setDialogWidth(int i) { return this; }

        public Builder setDialogHeight(int i) { return this; }

        public Builder setSloganHidden(boolean b) { return this; }

        public Builder setNumberColor(int i) { return this; }

        public Builder setNumberSizeDp(int i) { return this; }

        public Builder setNumFieldOffsetY(int i) { return this; }

        public Builder setLogoHidden(boolean b) { return this; }

        public Builder setSwitchAccText(String s) { return this; }

        public Builder setSwitchOffsetY(int i) { return this; }

        public Builder setSwitchAccTextColor(int i) { return this; }

        public Builder setLogBtnTextColor(int i) { return this; }

        public Builder setLogBtnTextSizeDp(int i) { return this; }

        public Builder setLogBtnWidth(int i) { return this; }

        public Builder setLogBtnHeight(int i) { return this; }

        public Builder setLogBtnOffsetY(int i) { return this; }

        public Builder setPrivacyOffsetY_B(int i) { return this; }

        public Builder setAppPrivacyOne(String name, String url) { return this; }

        public Builder setAppPrivacyTwo(String name, String url) { return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
