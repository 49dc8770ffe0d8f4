// Part of the SVGA player stand-in (see SVGAParser): an ImageView that "plays" an animation by
// stepping a frame counter on the main looper (one frame per 1/20 s) over the whole animation or a
// range, reporting steps, repeats (loops, 0 = forever) and the end to its callback. It shows the
// SVGADrawable placeholder.
package com.zenritec.sdk.lib.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.collections.IntPair;

public class SVGAImageView extends ImageView {
    /**
     * This stub always advances at 20 frames a second; the SVGA library steps at the frame rate
     * stored in the animation file.
     */
    private static final long FRAME_MILLIS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;
    private int firstFrame;
    private int lastFrame;
    private int frame;
    private int played;
    private boolean animating;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            frame++;
            if (frame > lastFrame) {
                played++;
                if (loops > 0 && played >= loops) {
                    animating = false;
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                frame = firstFrame;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) (lastFrame + 1));
            }
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    private SVGAVideoEntity currentItem() {
        if (getDrawable() instanceof SVGADrawable) {
            return ((SVGADrawable) getDrawable()).getVideoItem();
        }
        return videoItem;
    }

    public void startAnimation() {
        SVGAVideoEntity item = currentItem();
        start(0, item == null ? 0 : item.getFrames() - 1);
    }

    /** Plays frames location .. location + length - 1 of the animation. */
    public void startAnimation(IntPair range, boolean reverse) {
        // The reverse flag is ignored here, so the range always plays forward; the SVGA library
        // plays it backwards when reverse is true.
        SVGAVideoEntity item = currentItem();
        int total = item == null ? 1 : item.getFrames();
        int first = Math.max(0, Math.min(range.getFirst(), total - 1));
        int last = Math.max(first, Math.min(total - 1, first + range.getSecond() - 1));
        start(first, last);
    }

    public void startAnimationWithRange(IntPair range, boolean reverse) {
        startAnimation(range, reverse);
    }

    private void start(int first, int last) {
        handler.removeCallbacks(tick);
        firstFrame = first;
        lastFrame = last;
        frame = first;
        played = 0;
        animating = true;
        if (callback != null) {
            callback.onStart();
        }
        handler.postDelayed(tick, FRAME_MILLIS);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        this.frame = frame;
        if (andPlay && !animating) {
            animating = true;
            handler.postDelayed(tick, FRAME_MILLIS);
        }
    }

    public void stopAnimation(boolean clear) {
        boolean was = animating;
        animating = false;
        handler.removeCallbacks(tick);
        if (clear) {
            setImageDrawable(null);
        }
        if (was && callback != null) {
            callback.onPause();
        }
    }

    public void clear() {
        stopAnimation(true);
        videoItem = null;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }
}
