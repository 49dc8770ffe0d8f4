/*
 * Holds one broadcast message's content: title, brief and detail text, a redirect scheme with its
 * button label and visibility flag, a show mode, a channel id, images and voice as Media entries,
 * and an optional Animation. All fields are nullable except show_redir_btn, which starts at 1.
 */
package com.zenritec.sdk.module.broadcast.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public final class Content implements Serializable {


    @Nullable
    private Animation animation; // 动画

    @Expose
    @Nullable
    private String brief;  // 信息概要

    @Nullable
    private String crm_channel_id; // 渠道id

    @Expose
    @Nullable
    private String detail; // 详情

    /**
     * Null when the data has no images, so iterate only after a null check.
     */
    @Expose
    @Nullable
    private List<Media> images; // 图片

    @Nullable
    private String redir_btn_des;  // 按钮名称

    @Expose
    @Nullable
    private String scheme; // 跳转链接

    /**
     * A boxed Integer, so an absent show mode stays null and can be told apart from 0.
     */
    @Nullable
    private Integer show_mode; // 展示模式

    /**
     * An int flag defaulting to 1, which by its comment means the button is shown unless the data
     * sets another value.
     */
    private int show_redir_btn = 1; // 是否展示按钮

    @Expose
    @Nullable
    private String title; // 标题

    @Nullable
    private Media voice;  // 音频

    @Nullable
    public final Animation getAnimation() {
        return this.animation;
    }

    @Nullable
    public final String getBrief() {
        return this.brief;
    }

    @Nullable
    public final String getCrm_channel_id() {
        return this.crm_channel_id;
    }

    @Nullable
    public final String getDetail() {
        return this.detail;
    }

    @Nullable
    public final List<Media> getImages() {
        return this.images;
    }

    @Nullable
    public final String getRedir_btn_des() {
        return this.redir_btn_des;
    }

    @Nullable
    public final String getScheme() {
        return this.scheme;
    }

    @Nullable
    public final Integer getShow_mode() {
        return this.show_mode;
    }

    public final int getShow_redir_btn() {
        return this.show_redir_btn;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final Media getVoice() {
        return this.voice;
    }

    public final void setAnimation(@Nullable Animation animation) {
        this.animation = animation;
    }

    public final void setBrief(@Nullable String brief) {
        this.brief = brief;
    }

    public final void setCrm_channel_id(@Nullable String crm_channel_id) {
        this.crm_channel_id = crm_channel_id;
    }

    public final void setDetail(@Nullable String detail) {
        this.detail = detail;
    }

    public final void setImages(@Nullable List<Media> images) {
        this.images = images;
    }

    public final void setRedir_btn_des(@Nullable String redir_btn_des) {
        this.redir_btn_des = redir_btn_des;
    }

    public final void setScheme(@Nullable String scheme) {
        this.scheme = scheme;
    }

    public final void setShow_mode(@Nullable Integer show_mode) {
        this.show_mode = show_mode;
    }

    public final void setShow_redir_btn(int show_redir_btn) {
        this.show_redir_btn = show_redir_btn;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setVoice(@Nullable Media voice) {
        this.voice = voice;
    }
}
