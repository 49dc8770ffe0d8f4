package com.zenritec.sdk.module.broadcast.repo;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Base URLs per environment. Staging reuses the dev host. Every value ends with a slash.
 */
public final class IHBroadcastHostAdapter extends AbTestHostAdapter {
    @NotNull
    @Override
    public String devHost() {
        return "https://broadcast.sdk-dev.example/";
    }

    @NotNull
    @Override
    public String productionHost() {
        return "https://broadcast.sdk-prod.example/";
    }

    @NotNull
    @Override
    public String stagingHost() {
        return "https://broadcast.sdk-dev.example/";
    }
}
