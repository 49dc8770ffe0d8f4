/*
 * Build constants for a release build of this package, with debugging off.
 */
package com.zenritec.library.accountsdk.alipay;

public final class AlipayConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zenritec.library.accountsdk.alipay";
}
