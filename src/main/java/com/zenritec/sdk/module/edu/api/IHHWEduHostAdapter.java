package com.zenritec.sdk.module.edu.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Base URLs per environment. Dev points at a fixed IP and port. Keep the trailing slash.
 */
public final class IHHWEduHostAdapter extends AbTestHostAdapter {
    @NotNull
    @Override
    public String devHost() {
        return "https://10.3.246.56:9007/";
    }

    @NotNull
    @Override
    public String productionHost() {
        return "https://partner.sdk-prod.example/";
    }

    @NotNull
    @Override
    public String stagingHost() {
        return "https://partner.sdk-dev.example/";
    }
}
