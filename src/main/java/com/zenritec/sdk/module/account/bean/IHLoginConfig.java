/*
 * Holds the options for a login screen: orientation, supported account type, third-party channel
 * ids and UI look. Only the nested Builder writes the fields, and each getter returns what was
 * set, or null if its setter was never called.
 */
package com.zenritec.sdk.module.account.bean;

import java.util.List;

import app.login.LoginSupportType;
import app.login.OrientationType;

/**
 * What a login started through the SDK's login service shows: the page layout, which accounts it
 * offers and the third-party channels (IHChannelType values, e.g. "3" WeChat, "4" QQ) it lists.
 */
public class IHLoginConfig {
    private OrientationType orientationType;
    private LoginSupportType loginSupportType;
    private List<String> thirdChannels;
    private LoginUIConfig loginUIConfig;

    public LoginUIConfig getLoginUIConfig() {
        return loginUIConfig;
    }

    public OrientationType getOrientationType() {
        return orientationType;
    }

    public LoginSupportType getLoginSupportType() {
        return loginSupportType;
    }

    public List<String> getThirdChannels() {
        return thirdChannels;
    }

    public static class Builder {
        /**
         * build() returns this one instance rather than a copy, so setters called after build()
         * still change a config already handed out.
         */
        private final IHLoginConfig config = new IHLoginConfig();

        public Builder setOrientationType(OrientationType orientationType) {
            config.orientationType = orientationType;
            return this;
        }

        public Builder setSupportOverseas(LoginSupportType loginSupportType) {
            // Stores the value in loginSupportType, which getLoginSupportType returns.
            config.loginSupportType = loginSupportType;
            return this;
        }

        public Builder setThirdChannels(List<String> thirdChannels) {
            // The list is stored as given, not copied, so later changes to it show through
            // getThirdChannels.
            config.thirdChannels = thirdChannels;
            return this;
        }

        public Builder setLoginUIConfig(LoginUIConfig loginUIConfig) {
            config.loginUIConfig = loginUIConfig;
            return this;
        }

        public IHLoginConfig build() {
            return config;
        }
    }
}
