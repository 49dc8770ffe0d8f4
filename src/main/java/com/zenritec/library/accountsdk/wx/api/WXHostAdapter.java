/*
 * Overrides the three environment host getters of AbTestHostAdapter so that dev, staging and
 * production each return a fixed, non-null base URL ending in a slash.
 */
package com.zenritec.library.accountsdk.wx.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

public final class WXHostAdapter extends AbTestHostAdapter {
    @Override
    @NotNull
    public String devHost() {
        return "https://10.3.246.58/";
    }

    @Override
    @NotNull
    public String stagingHost() {
        return "https://staging.example/";
    }

    @Override
    @NotNull
    public String productionHost() {
        return "https://prod.example/";
    }
}
