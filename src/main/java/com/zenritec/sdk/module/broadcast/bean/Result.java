/*
 * Holds one page of broadcast messages: the nullable data list, a has_more indicator and a
 * need_read_flag.
 */
package com.zenritec.sdk.module.broadcast.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public final class Result {

    /**
     * An int rather than a boolean; its comment marks it as whether more messages exist, and it is
     * 0 when the data omits it.
     */
    private int has_more;  // 是否有更多消息

    /**
     * Defaults to true, so it stays true unless the data or setNeed_read_flag sets it false.
     */
    private boolean need_read_flag = true;

    @Expose
    @Nullable
    private List<Message> data;

    @Nullable
    public final List<Message> getData() {
        return this.data;
    }

    public final int getHas_more() {
        return this.has_more;
    }

    public final boolean getNeed_read_flag() {
        return this.need_read_flag;
    }

    public final void setData(@Nullable List<Message> data) {
        this.data = data;
    }

    public final void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public final void setNeed_read_flag(boolean need_read_flag) {
        this.need_read_flag = need_read_flag;
    }
}
