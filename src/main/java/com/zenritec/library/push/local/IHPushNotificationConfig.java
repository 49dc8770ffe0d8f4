/*
 * Holds one local notification: id, icon, title, content, an optional scheme, an optional target
 * activity class and an optional Trigger for timing. The timing getters forward to Trigger's
 * static helpers. currentRepeatCount is the only field with a setter.
 */
package com.zenritec.library.push.local;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class IHPushNotificationConfig {
    private final String content;
    private final String title;
    private final int notificationId;
    private final String scheme;
    private final int icon;
    /**
     * Starts at 0 and changes only through setCurrentRepeatCount; nothing in this class compares
     * it with the Trigger's repeat count.
     */
    private int currentRepeatCount;  // 当前重复次数
    /**
     * Not final, but only the seven-argument constructor sets it; it stays null when the
     * six-argument constructor is used.
     */
    private Class<?> targetActivity;
    private final Trigger trigger;


    public IHPushNotificationConfig(int notificationId, @DrawableRes int icon, @NonNull String title, @NonNull String content, @Nullable String scheme, @Nullable Trigger trigger) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.scheme = scheme;
        this.icon = icon;
        this.trigger = trigger;
    }


    /**
     * Immutable timing triple with no time unit fixed here; its fields are read through static
     * helpers that take the instance as an argument.
     */
    @Keep
    public static class Trigger{
        private final long initialDelay;     // 初始延时
        private final long repeatInterval;  //重复间隔时间
        private final int repeatCount;    //重复次数

        public Trigger(long initialDelay, long repeatInterval, int repeatCount) {
            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.repeatCount = repeatCount;
        }

        public static long getInitialDelay2(Trigger trigger) {
            return trigger.initialDelay;
        }

        public static int getRepeatCount2(Trigger trigger) {
            return trigger.repeatCount;
        }

        public static long getRepeatInterval2(Trigger trigger) {
            return trigger.repeatInterval;
        }
    }


    public String getContent() {
        return content;
    }

    public int getCurrentRepeatCount() {
        return currentRepeatCount;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * This getter and the repeat count and interval getters need a non-null trigger: the static
     * helper dereferences it and throws NullPointerException when it is null.
     */
    public long getInitialDelay() {
        return Trigger.getInitialDelay2(trigger);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getRepeatCount() {
        return Trigger.getRepeatCount2(trigger);
    }

    public long getRepeatInterval() {
        return Trigger.getRepeatInterval2(trigger);
    }

    public String getScheme() {
        return scheme;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public String getTitle() {
        return title;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setCurrentRepeatCount(int currentRepeatCount) {
        this.currentRepeatCount = currentRepeatCount;
    }

    /**
     * Same as the six-argument constructor but also stores the class; the raw Class parameter
     * accepts any class, with no check that it is an Activity.
     */
    public IHPushNotificationConfig(int notificationId, @DrawableRes int icon, @NonNull String title, @NonNull String content, @Nullable String scheme, Class targetActivity, @Nullable Trigger trigger) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.scheme = scheme;
        this.icon = icon;
        this.trigger = trigger;
        this.targetActivity = targetActivity;
    }
}
