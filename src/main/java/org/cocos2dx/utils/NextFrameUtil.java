package org.cocos2dx.utils;

import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NextFrameUtil {
    private static final String TAG = "NextFrameUtil";
    /**
     * The queue is thread-safe, so post may be called from any thread. The flag keeps at most one
     * frame callback pending.
     */
    private static final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private static final AtomicBoolean scheduled = new AtomicBoolean(false);

    // Cached reference to the Cocos2dxActivity
    private static Cocos2dxActivity mCocos2dxActivity;

    /**
     * Post a task to be executed on the next frame.
     *
     * @param runnable The task to execute
     */
    public static void post(Runnable runnable) {
        if (runnable == null) {
            Log.w(TAG, "Attempted to post null Runnable");
            return;
        }

        // The task is queued before scheduling so the callback will find it. With no activity set,
        // it stays queued until a later post schedules a frame.
        queue.offer(runnable);

        // Ensure scheduling happens on UI thread
        if (mCocos2dxActivity != null) {
            // Choreographer.getInstance is per looper thread, so scheduling moves to the UI thread
            // to bind the callback to the main looper.
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scheduleIfNeeded();
                }
            });
        } else {
            Log.e(TAG, "Cocos2dxActivity is null, cannot schedule frame callback");
        }
    }

    /**
     * Schedule a frame callback if one isn't already scheduled.
     */
    private static void scheduleIfNeeded() {
        // Use compareAndSet to prevent race conditions
        if (!scheduled.compareAndSet(false, true)) {
            return; // Already scheduled
        }

        // Verify we're on the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(TAG, "scheduleIfNeeded called from non-UI thread!");
            scheduled.set(false);
            return;
        }

        try {
            Choreographer choreographer = Choreographer.getInstance();
            if (choreographer == null) {
                Log.e(TAG, "Choreographer.getInstance() returned null");
                scheduled.set(false);
                return;
            }

            choreographer.postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    try {
                        // Process a batch of tasks
                        int batchSize = queue.size();
                        if (batchSize > 100) {
                            Log.w(TAG, "Large batch size detected: " + batchSize);
                        }

                        for (int i = 0; i < batchSize; i++) {
                            Runnable task = queue.poll();
                            if (task != null) {
                                // One failing task does not stop the rest of the batch.
                                try {
                                    task.run();
                                } catch (Exception e) {
                                    Log.e(TAG, "Error executing task in frame callback", e);
                                }
                            }
                        }
                    } finally {
                        // The flag is cleared before rescheduling, otherwise the compareAndSet in
                        // scheduleIfNeeded would refuse.
                        scheduled.set(false);

                        // Schedule next frame if there are more tasks
                        if (!queue.isEmpty()) {
                            scheduleIfNeeded();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Failed to schedule frame callback", e);
            scheduled.set(false);
        }
    }

    /**
     * Initialize the NextFrameUtil with the Cocos2dxActivity instance.
     * This should be called before any methods are used.
     *
     * @param activity The Cocos2dxActivity instance
     */
    public static void setContext(Cocos2dxActivity activity) {
        mCocos2dxActivity = activity;
    }
}
