package com.zenritec.sdk.lib.utils;

/**
 * The SDK's common parameters under the name the SDK start uses: {@link #instance} is the
 * {@link AppConfig} object itself.
 */
public final class CommonParams {

    public static final AppConfig instance = AppConfig.INSTANCE;

    private CommonParams() {
    }
}
