package com.zenritec.sdk.module.edu.api;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Base URLs per environment. Dev points at a fixed IP and port, while staging has its own host.
 */
public final class IHEduReportHostAdapter extends AbTestHostAdapter {
    @NotNull
    @Override
    public String devHost() {
        return "https://10.3.246.58:8000/";
    }

    @NotNull
    @Override
    public String productionHost() {
        return "https://progress.sdk-prod.example/";
    }

    @NotNull
    @Override
    public String stagingHost() {
        return "https://progress.sdk-dev.example/";
    }
}
