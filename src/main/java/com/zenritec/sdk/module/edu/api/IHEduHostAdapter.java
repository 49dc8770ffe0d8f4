package com.zenritec.sdk.module.edu.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Base URLs per environment. Staging reuses the dev host, and production uses a different name.
 */
public final class IHEduHostAdapter extends AbTestHostAdapter {
    @NotNull
    @Override
    public String devHost() {
        return "https://pcenter.sdk-dev.example/";
    }

    @NotNull
    @Override
    public String productionHost() {
        return "https://mp.sdk-prod.example/";
    }

    @NotNull
    @Override
    public String stagingHost() {
        return "https://pcenter.sdk-dev.example/";
    }
}
