package com.zenritec.sdk.module.account.bean;

import app.login.LoginSupportType;
import app.login.OrientationType;

/**
 * How a login screen is shown: its orientation and which account regions it offers.
 */
public class IHLoginConfig {
    private final OrientationType orientationType;
    private final LoginSupportType supportType;

    private IHLoginConfig(Builder builder) {
        orientationType = builder.orientationType;
        supportType = builder.supportType;
    }

    public OrientationType getOrientationType() {
        return orientationType;
    }

    public LoginSupportType getSupportType() {
        return supportType;
    }

    public static class Builder {
        private OrientationType orientationType = OrientationType.Portrait;
        private LoginSupportType supportType = LoginSupportType.MainlandAndOverseas;

        public Builder setOrientationType(OrientationType orientationType) {
            this.orientationType = orientationType;
            return this;
        }

        public Builder setSupportOverseas(LoginSupportType supportType) {
            this.supportType = supportType;
            return this;
        }

        public IHLoginConfig build() {
            return new IHLoginConfig(this);
        }
    }
}
