// Stand-in for the SVGA player library (SVGAPlayer-Android, repackaged; no registry here serves it).
package com.zenritec.sdk.lib.svgaplayer;

/** What an SVGAImageView reports while it plays. */
public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
