package com.zenritec.sdk.lib.share.api.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which build of a WeChat mini program to open or share: the released one, the test build or the
 * preview build.
 */
public final class IHMiniProgramType {
    public static final int RELEASE = 0;
    public static final int TEST = 1;
    public static final int PREVIEW = 2;

    @IntDef({RELEASE, TEST, PREVIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private IHMiniProgramType() {
    }
}
