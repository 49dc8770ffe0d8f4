/*
 * Supplies the staging and production addresses of the overseas privacy server, which
 * PrivacyApi.Abroad names as its host.
 */
package privacynet;

import org.jetbrains.annotations.NotNull;

import sign.AbTestHostAdapter;

/**
 * Hosts of the overseas privacy server (policy version).
 */
public final class PrivacyAbroadHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://privacy-global.sdkvendor-test.example/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://privacy-global.sdkvendor.example/";
    }
}
