// Stand-in for the SVGA player library (SVGAPlayer-Android, repackaged; no registry here serves it).
// The movie's sprites are not rendered: the drawable fills its bounds with one plain colour and
// shows the current frame as a bar along the bottom edge.
package com.zenritec.sdk.lib.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint fill = new Paint();
    private final Paint progress = new Paint();
    private int currentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        fill.setColor(0xFF3A6EA5);
        progress.setColor(0xFFFFD54F);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    int getCurrentFrame() {
        return currentFrame;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, fill);
        int frames = Math.max(1, videoItem.getFrames());
        float right = b.left + b.width() * (currentFrame + 1f) / frames;
        canvas.drawRect(b.left, b.bottom - Math.max(4, b.height() / 20f), right, b.bottom, progress);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getVideoSize().getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        progress.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        progress.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
