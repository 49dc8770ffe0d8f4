/*
 * Sync callback delivering a possibly null EduCallback, a possibly null IHEduInfo, and an
 * argument-free refresh signal.
 */
package app.edu;

import base.SyncListenerBase;

import com.zenritec.sdk.module.edu.bean.IHEduInfo;

import org.jetbrains.annotations.Nullable;

public interface EduListener extends SyncListenerBase {
    void onCourseLoaded(@Nullable educallback.EduCallback eduCallback);

    void onInfoLoaded(@Nullable IHEduInfo eduInfo);

    void onRefresh();
}
