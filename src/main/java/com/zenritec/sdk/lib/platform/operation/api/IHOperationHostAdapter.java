package com.zenritec.sdk.lib.platform.operation.api;

import org.jetbrains.annotations.NotNull;

import sign.AbTestHostAdapter;

/**
 * Hosts of the operation server, which says which operation window (popup) the game shows.
 */
public final class IHOperationHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://operation.sdkvendor-test.example/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://operation.sdkvendor.example/";
    }
}
