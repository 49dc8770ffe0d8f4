/*
 * Top-level wrapper of a broadcast message response; its only field is a nullable Result carrying
 * the message list and paging flags.
 */
package com.zenritec.sdk.module.broadcast.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Keep
public final class BroadcastMessageBean implements Serializable {


    @Expose
    @Nullable
    private Result result;

    @Nullable
    public final Result getResult() {
        return this.result;
    }

    public final void setResult(@Nullable Result result) {
        this.result = result;
    }
}
