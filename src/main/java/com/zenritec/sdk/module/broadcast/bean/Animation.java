/*
 * Describes the animation attached to a broadcast message's content: URLs for a button image, a
 * title image, a static image and an SVGA file, a start and end frame, and a numeric type.
 * Instances are Serializable, and each field is read and written only through its own getter and
 * setter.
 */
package com.zenritec.sdk.module.broadcast.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Keep
public final class Animation implements Serializable {

    @Nullable
    private String button_image_url;  // 按钮图片地址

    /**
     * Frame bounds are plain ints, so data that omits them leaves both at 0.
     */
    private int frame_end; // 结束帧

    private int frame_start; // 开始帧

    @Nullable
    private String static_image_url; // 静态图片地址

    @Nullable
    private String svga_url; // svga 地址

    @Nullable
    private String title_image_url;  // 标题图片地址

    /**
     * 动画类型，默认为1
     */
    private int type = 1;

    @Nullable
    public final String getButton_image_url() {
        return this.button_image_url;
    }

    public final int getFrame_end() {
        return this.frame_end;
    }

    public final int getFrame_start() {
        return this.frame_start;
    }

    @Nullable
    public final String getStatic_image_url() {
        return this.static_image_url;
    }

    @Nullable
    public final String getSvga_url() {
        return this.svga_url;
    }

    @Nullable
    public final String getTitle_image_url() {
        return this.title_image_url;
    }

    /**
     * Returns 1 unless setType or the deserialized data supplied another value.
     */
    public final int getType() {
        return this.type;
    }

    public final void setButton_image_url(@Nullable String button_image_url) {
        this.button_image_url = button_image_url;
    }

    public final void setFrame_end(int frame_end) {
        this.frame_end = frame_end;
    }

    public final void setFrame_start(int frame_start) {
        this.frame_start = frame_start;
    }

    public final void setStatic_image_url(@Nullable String static_image_url) {
        this.static_image_url = static_image_url;
    }

    public final void setSvga_url(@Nullable String svga_url) {
        this.svga_url = svga_url;
    }

    public final void setTitle_image_url(@Nullable String title_image_url) {
        this.title_image_url = title_image_url;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
