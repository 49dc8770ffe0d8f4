/*
 * Watches one download task's speed. Callers feed samples through addSpeed into a five-slot
 * BoundedQueue, and an RxJava interval started in the constructor checks them every 15 seconds
 * while the task is IHDownloadStatusDownloading. If the average falls to SPEED_THRESHOLD or below,
 * or no sample has arrived by the fourth tick, the listener gets onDownloadComplete with code
 * 300003 and the timer stops, but the task stays registered. Any other status, or a timer error,
 * stops the timer and removes the task's URL from downloader.downloads.
 */
package com.zenritec.sdk.lib.download.core;

import io.reactivex.Flowable;

import com.zenritec.sdk.lib.utils.LogUtils;

import downloader.IHDownloader;

import sign.ErrorCodes;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import app.download2.DownloadListener;

/*
 * 下载速度监测，如果下载速度低于阈值则上报错误
 */
public class DownloadSpeedMonitor {

    public static final int SPEED_THRESHOLD = 10;  // 平均速度阈值
    public static final long CHECK_INTERVAL_SECONDS = 5 * 3;  // 每15秒检测一次
    public static boolean DEBUG = LogUtils.enabled;

    public IHDownloader downloader;
    public IHDownloadTask task;
    public DownloadListener listener;

    public io.reactivex.disposables.Disposable disposable;  // 取消订阅时使用

    /**
     * Holds the last five samples; offer evicts the oldest, so the average covers at most five
     * readings.
     */
    public BoundedQueue<Integer> speedSamples = new BoundedQueue<>(5);

    public void addSpeed(int speed) {
        speedSamples.offer(speed);
    }

    public DownloadSpeedMonitor(IHDownloader ihDownloader, IHDownloadTask downloadTask, DownloadListener downloadListener) {
        this.downloader = ihDownloader;
        this.task = downloadTask;
        this.listener = downloadListener;
        // Subscribing here starts the timer as soon as the monitor is built. interval emits 0, 1,
        // 2, ... with the first tick after 15 seconds, and the Disposable kept here is what
        // stopMonitoring cancels.
        disposable = Flowable.interval(CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        LogUtils.debug("zenritec_download", "... loop check" + task.getStatus());

                        if (task.getStatus() == IHDownloadStatus.IHDownloadStatusDownloading) {
                            if (speedSamples.size() <= 0) {
                                // Tick 3 arrives about 60 seconds in, so ticks 0 to 2 wait
                                // silently for a first sample before reporting.
                                if (aLong >= 3) {
                                    if (listener != null) {
                                        LogUtils.debug("zenritec_download", "... report speed is low");
                                        listener.onDownloadComplete(task,
                                                "300003",
                                                ErrorCodes.getErrorMessage(300003));
                                        stopMonitoring(false);
                                    }
                                }
                                return;
                            }
                            int averageSpeed = 0;
                            for (int item : speedSamples.getItems()) {
                                averageSpeed += item;
                            }
                            // Integer division: samples 4, 8 and 12 sum to 24 and average 8, which
                            // is at or below SPEED_THRESHOLD and triggers the report.
                            averageSpeed = averageSpeed / speedSamples.size();

                            if (averageSpeed <= SPEED_THRESHOLD) {
                                if (listener != null) {
                                    LogUtils.debug("zenritec_download", "... report speed is low");
                                    listener.onDownloadComplete(task,
                                            "300003",
                                            ErrorCodes.getErrorMessage(300003));
                                    stopMonitoring(false);
                                }
                            }

                            // When the newest sample is low, older ones are dropped so the next
                            // average starts from it alone; [30,30,30,30,5] becomes [5].
                            if (speedSamples.getLast() <= SPEED_THRESHOLD) {
                                int val = speedSamples.getLast();
                                speedSamples.clear();
                                speedSamples.offer(val);
                            }
                        } else {
                            stopMonitoring(true);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (DEBUG) {
                            LogUtils.debug("zenritec_download", "loop error:" + throwable.getMessage());
                        }
                        stopMonitoring(true);
                    }
                });
    }

    /**
     * The flag decides whether the task is also removed from downloader.downloads by its URL.
     * Disposing comes first so no further ticks run, and any exception here is logged rather than
     * thrown.
     */
    public void stopMonitoring(boolean cancleDisposble) {
        try {
            if (DEBUG) {
                LogUtils.debug("zenritec_download", "loop cancel");
            }
            if (disposable != null) {
                disposable.dispose();
            }
            if (cancleDisposble) {
                downloader.downloads.remove(task.getUrl());
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }
}
