package com.zenritec.sdk.lib.platform.config;

/**
 * The backend's grey-screen switch: is_black_background 1 means show the app in greyscale.
 */
public class IHBlack {

    private int is_black_background;

    public int getIs_black_background() {
        return is_black_background;
    }
}
