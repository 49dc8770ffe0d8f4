/*
 * Supplies the three environment base URLs by overriding the parent adapter's devHost, stagingHost
 * and productionHost, each returning a fixed string that ends in a slash.
 */
package com.zenritec.sdk.module.upload.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

public final class UploadHostAdapter extends AbTestHostAdapter {

    @NotNull
    @Override
    public String devHost() {
        return "https://10.3.246.56:8084/";
    }

    @NotNull
    @Override
    public String stagingHost() {
        return "https://staging.example/";
    }

    @NotNull
    @Override
    public String productionHost() {
        return "https://production.example/";
    }
}
