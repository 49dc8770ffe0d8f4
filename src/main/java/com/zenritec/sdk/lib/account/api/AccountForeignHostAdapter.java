/*
 * Overrides the three host methods of AbTestHostAdapter so that production, dev and staging each
 * return their own fixed base URL, every one ending in a slash.
 */
package com.zenritec.sdk.lib.account.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

public final class AccountForeignHostAdapter extends AbTestHostAdapter {
    @Override
    public @NotNull String productionHost() {
        return "https://fapi.vendor.example/";
    }

    @Override
    public @NotNull String devHost() {
        return "https://fapi-dev.dev.vendor.example/";
    }

    @Override
    public @NotNull String stagingHost() {
        return "https://fapistg.vendor-dev.example/";
    }

}
