/*
 * Supplies the base URLs of the benefit API to the AbTestHostAdapter base: staging, production and
 * a dev host. Each URL includes the v1/ path prefix and a trailing slash, so relative endpoint
 * paths append directly.
 */
package com.zenritec.sdk.module.benefit.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: benefit 接口的地址
 */
final public class BenefitHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://benefit.sdkvendor-test.example/v1/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://benefit.sdkvendor.example/v1/";
    }

    @Override
    public @NotNull String devHost() {
        return "https://10.3.246.56:9003/v1/";
    }
}
