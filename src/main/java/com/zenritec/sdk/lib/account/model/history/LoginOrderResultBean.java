/*
 * Holds a nullable list of login-history entries and turns it into IHHistoryUser objects. Along
 * the way it masks each entry's mobile and email with MaskUtils.
 */
package com.zenritec.sdk.lib.account.model.history;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import mask.MaskUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class LoginOrderResultBean {
    @Nullable
    private List<HistoryInfoBean> order;

    public LoginOrderResultBean(@Nullable List<HistoryInfoBean> order) {
        this.order = order;
    }

    @Nullable
    public final List<HistoryInfoBean> getOrder() {
        return order;
    }

    public final void setOrder(@Nullable List<HistoryInfoBean> order) {
        this.order = order;
    }

    @NotNull
    public List<IHHistoryUser> toIHHistoryUserList() {
        // Always returns a new list, which is empty when order is null, so callers never receive
        // null.
        List<IHHistoryUser> targetList = new ArrayList<>();
        if (order != null) {
            for (HistoryInfoBean info : order) {
                // Masking runs only on non-null values. Each user_info field is read behind its
                // own null check, so an entry without user_info still produces a user with IP,
                // score and login time set and every other field null.
                String maskedMobile = info.getUser_info() != null && info.getUser_info().getSafemobile() != null
                        ? MaskUtils.INSTANCE.mask(info.getUser_info().getSafemobile()) : null;
                String maskedEmail = info.getUser_info() != null && info.getUser_info().getSafeemail() != null
                        ? MaskUtils.INSTANCE.mask(info.getUser_info().getSafeemail()) : null;
                IHHistoryUser user = new IHHistoryUser(info.getLast_login_ip(), info.getScore(), info.getLast_login_ts(),
                        maskedMobile, maskedEmail, info.getUser_info() != null ? info.getUser_info().getShow_uid()
                        : null, info.getUser_info() != null ? info.getUser_info().getUserid() : null,
                        info.getUser_info() != null ? info.getUser_info().getThird_nickname() : null,
                        info.getUser_info() != null ? info.getUser_info().getRegister_ts() : null,
                        info.getUser_info() != null ? info.getUser_info().getChannelid() : null);
                targetList.add(user);
            }
        }
        return targetList;
    }
}
