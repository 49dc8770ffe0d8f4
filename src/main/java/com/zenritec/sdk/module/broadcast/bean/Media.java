/*
 * Describes a remote file referenced by a broadcast message, as used for Content's images and
 * voice: its URL, file name and MD5, all nullable and all marked @Expose.
 */
package com.zenritec.sdk.module.broadcast.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Keep
public final class Media implements Serializable {


    /**
     * The MD5 is stored as given; nothing here compares it with downloaded bytes.
     */
    @Expose
    @Nullable
    private String md5; // 文件的md5

    @Expose
    @Nullable
    private String name; // 文件名称

    @Expose
    @Nullable
    private String url;  // 远程路径

    @Nullable
    public final String getMd5() {
        return this.md5;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setMd5(@Nullable String md5) {
        this.md5 = md5;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }
}
