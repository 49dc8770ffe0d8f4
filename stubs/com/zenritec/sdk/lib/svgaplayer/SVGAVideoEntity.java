// Stand-in for the SVGA player library (SVGAPlayer-Android, repackaged; no registry here serves it).
package com.zenritec.sdk.lib.svgaplayer;

/** A decoded movie's header: its view box, frame rate and frame count (the sprites are not kept). */
public class SVGAVideoEntity {
    private final Size videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.videoSize = new Size(width, height);
        this.fps = fps;
        this.frames = frames;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** The movie's view box in its own units. */
    public static final class Size {
        private final double width;
        private final double height;

        Size(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }
}
