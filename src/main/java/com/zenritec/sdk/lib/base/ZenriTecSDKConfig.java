/*
 * Immutable SDK start-up settings made through a fluent Builder: each setter stores one value and
 * returns the builder, and build() copies the builder's current values into a new config. The
 * config exposes those values through getters only. build() leaves the builder as it is, so the
 * builder can be changed and built again without affecting configs already made.
 */
package com.zenritec.sdk.lib.base;

import environment.PushEnvironment;

/**
 * The settings the host app starts the SDK with (built by AccountHelper.Builder.initSdk and read
 * once by SdkInitializer.init2).
 */
public class ZenriTecSDKConfig {

    private final String appId;
    private final String appKey;
    private final String appName;
    private final String channel;
    /**
     * Filled from Builder.setEnvironment and read back through getmEnum().
     */
    private final PushEnvironment mEnum;
    private final String publicKey;
    private final boolean localTimeStamp;
    /**
     * Filled from Builder.setTestDevicesIdModel, under a different name.
     */
    private final boolean deviceIdTest;
    private final boolean bindHWAccountEnable;
    private final boolean debug;
    private final boolean closeImmersive;
    private final boolean enableCoppa;

    /**
     * No checks are made here: a string never set stays null, and a flag never set keeps the
     * builder's default.
     */
    private ZenriTecSDKConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appName = builder.appName;
        channel = builder.channel;
        mEnum = builder.environment;
        publicKey = builder.publicKey;
        localTimeStamp = builder.localTimeStamp;
        deviceIdTest = builder.testDevicesIdModel;
        bindHWAccountEnable = builder.bindHWAccountEnable;
        debug = builder.debug;
        closeImmersive = builder.closeImmersive;
        enableCoppa = builder.enableCoppa;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public PushEnvironment getmEnum() {
        return mEnum;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean isLocalTimeStamp() {
        return localTimeStamp;
    }

    public boolean isDeviceIdTest() {
        return deviceIdTest;
    }

    public boolean isBindHWAccountEnable() {
        return bindHWAccountEnable;
    }

    /**
     * Set through Builder.isDebug, which despite its prefix is a setter, and read back here
     * through getDebug rather than an is-getter.
     */
    public boolean getDebug() {
        return debug;
    }

    public boolean getCloseImmersive() {
        return closeImmersive;
    }

    public boolean isEnableCoppa() {
        return enableCoppa;
    }

    /**
     * Collects the settings one call at a time; the order of calls does not matter, and a setter
     * called twice keeps the last value.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appName;
        private String channel;
        private PushEnvironment environment;
        private String publicKey;
        private boolean localTimeStamp;
        private boolean testDevicesIdModel;
        /**
         * The only default that is not false or null: binding stays on unless
         * setBindHWAccountEnable(false) is called.
         */
        private boolean bindHWAccountEnable = true;
        private boolean debug;
        private boolean closeImmersive;
        private boolean enableCoppa;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setEnvironment(PushEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setLocalTimeStamp(boolean localTimeStamp) {
            this.localTimeStamp = localTimeStamp;
            return this;
        }

        public Builder setTestDevicesIdModel(boolean testDevicesIdModel) {
            this.testDevicesIdModel = testDevicesIdModel;
            return this;
        }

        public Builder setBindHWAccountEnable(boolean bindHWAccountEnable) {
            this.bindHWAccountEnable = bindHWAccountEnable;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Like isDebug, this is a setter that returns the builder; its value is read back through
         * getCloseImmersive.
         */
        public Builder isCloseImmersive(boolean closeImmersive) {
            this.closeImmersive = closeImmersive;
            return this;
        }

        public Builder setEnableCoppa(boolean enableCoppa) {
            this.enableCoppa = enableCoppa;
            return this;
        }

        /**
         * Each call makes a new config, so two builds with one change in between give two configs
         * that differ only in that change.
         */
        public ZenriTecSDKConfig build() {
            return new ZenriTecSDKConfig(this);
        }
    }
}
