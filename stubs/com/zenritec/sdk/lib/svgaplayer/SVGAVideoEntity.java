// Part of the SVGA player stand-in (see SVGAParser): a parsed animation, its size and frame count
// (one frame per kilobyte of the file, at least one, as the stand-in has no frames of its own).
package com.zenritec.sdk.lib.svgaplayer;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int frames;

    public SVGAVideoEntity(SVGARect videoSize, int byteCount) {
        this.videoSize = videoSize;
        this.frames = Math.max(1, byteCount / 1024);
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFrames() {
        return frames;
    }
}
