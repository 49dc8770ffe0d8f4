/*
 * Overrides AbTestHostAdapter's three host methods with fixed base URLs; dev and staging return
 * the identical string, so only production points somewhere different.
 */
package com.zenritec.sdk.lib.account.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

public final class ShortUrlHostAdapter extends AbTestHostAdapter {
    @Override
    public @NotNull String productionHost() {
        return "https://t.vendor.example/";
    }

    @Override
    public @NotNull String devHost() {
        return "https://t.vendor-dev.example/";
    }

    @Override
    public @NotNull String stagingHost() {
        return "https://t.vendor-dev.example/";
    }
}
