/*
 * Supplies the staging and production base URLs of the aircraft service to the AbTestHostAdapter
 * base; both URLs end in a slash, so relative paths append directly.
 */
package com.zenritec.sdk.module.aircraft.network;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

final public class IHAirCraftHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://appadapi.sdkvendor-test.example/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://appadapi.sdkvendor.example/";
    }

}
