// Stand-in for the SVGA player library (SVGAPlayer-Android, repackaged; no registry here serves it).
// Plays an SVGADrawable's frames at the movie's frame rate and reports steps, repeats and the end
// to its callback.
package com.zenritec.sdk.lib.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.collections.IntPair;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How many times to play; 0 plays until stopped. */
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

    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            play(drawable, 0, drawable.getVideoItem().getFrames(), false);
        }
    }

    /** Plays the frames range.first .. range.first + range.second - 1. */
    public void startAnimation(IntPair range, boolean reverse) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            int frames = drawable.getVideoItem().getFrames();
            int start = Math.max(0, Math.min(range.first, frames - 1));
            play(drawable, start, Math.max(1, Math.min(range.second, frames - start)), reverse);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stop();
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        int target = Math.max(0, Math.min(frame, frames - 1));
        drawable.setCurrentFrame(target);
        if (callback != null) {
            callback.onStep(target, (target + 1) / (double) frames);
        }
        if (andPlay) {
            play(drawable, target, frames - target, false);
        }
    }

    private SVGADrawable svgaDrawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    private void stop() {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.removeAllListeners();
            old.removeAllUpdateListeners();
            old.cancel();
        }
    }

    private void play(final SVGADrawable drawable, final int start, final int count, boolean reverse) {
        stop();
        final int frames = drawable.getVideoItem().getFrames();
        int first = reverse ? start + count - 1 : start;
        int last = reverse ? start : start + count - 1;
        final ValueAnimator next = ValueAnimator.ofInt(first, last);
        next.setInterpolator(new LinearInterpolator());
        next.setDuration(Math.max(1, count * 1000L / drawable.getVideoItem().getFPS()));
        next.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        next.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            if (frame != drawable.getCurrentFrame()) {
                drawable.setCurrentFrame(frame);
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        next.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == next) {
                    animator = null;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        });
        animator = next;
        next.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
