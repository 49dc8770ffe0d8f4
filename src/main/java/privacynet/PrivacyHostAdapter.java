package privacynet;

import org.jetbrains.annotations.NotNull;

import sign.AbTestHostAdapter;

/**
 * Hosts of the domestic privacy server (policy version, data-sharing and push agreement).
 */
public final class PrivacyHostAdapter extends AbTestHostAdapter {

    @Override
    public @NotNull String stagingHost() {
        return "https://privacy.sdkvendor-test.example/";
    }

    @Override
    public @NotNull String productionHost() {
        return "https://privacy.sdkvendor.example/";
    }
}
