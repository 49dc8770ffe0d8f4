package com.zenritec.sdk.module.activitys.api;

import org.jetbrains.annotations.NotNull;

import sign.AbTestHostAdapter;

/**
 * Hosts of the event (amazing activity) server, which tells when the event page last changed.
 */
public final class EventHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://event.sdkvendor-test.example/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://event.sdkvendor.example/";
    }
}
