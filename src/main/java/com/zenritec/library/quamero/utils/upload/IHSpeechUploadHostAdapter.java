/*
 * Supplies three fixed base URLs, one each for production, dev and staging, by overriding
 * AbTestHostAdapter's host methods; every URL ends with a version path segment and a slash.
 */
package com.zenritec.library.quamero.utils.upload;

import sign.AbTestHostAdapter;

import org.jetbrains.annotations.NotNull;

public final class IHSpeechUploadHostAdapter extends AbTestHostAdapter {
    @Override
    public @NotNull String productionHost() {
        return "https://vp.vendor.example/v1/";
    }

    @Override
    public @NotNull String devHost() {
        return "https://203.0.113.56:8084/file/v1/";
    }

    @Override
    public @NotNull String stagingHost() {
        return "https://voiceupload.vendor-dev.example/v1/";
    }

}
