// Part of the SVGA player stand-in (see SVGAParser): animation events of an SVGAImageView.
package com.zenritec.sdk.lib.svgaplayer;

public interface SVGACallback {
    default void onStart() {
    }

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
