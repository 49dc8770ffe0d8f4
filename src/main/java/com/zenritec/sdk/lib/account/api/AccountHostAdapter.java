package com.zenritec.sdk.lib.account.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Account API base URL per environment (the domestic account backend; AccountForeignHostAdapter is
 * the overseas one). Each value ends with a slash so relative paths can be appended.
 */
public final class AccountHostAdapter extends AbTestHostAdapter {
    @Override
    public @NotNull String productionHost() {
        return "https://api.vendor.example/";
    }

    @Override
    public @NotNull String devHost() {
        return "https://api-dev.dev.vendor.example/";
    }

    @Override
    public @NotNull String stagingHost() {
        return "https://apistg.vendor-dev.example/";
    }
}
