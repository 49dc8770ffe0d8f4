package com.zenritec.sdk.module.edu.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenritec.sdk.lib.utils.JsonUtils;

import java.util.Map;

/**
 * Keep stops the shrinker from renaming the fields that the JSON annotations bind.
 */
@Keep
public class IHEduInfo {
    /**
     * id is never read from or written to JSON, so it only changes through setId.
     */
    @JSONField(serialize = false, deserialize = false)
    private String id;
    /**
     * The JSON key is the lowercase "roleid", not the field name.
     */
    @JSONField(name = "roleid")
    private String roleId;
    @JSONField(name = "startTime")
    private int startTime;
    @JSONField(name = "todayActivity")
    private Map<?, ?> todayActivity;
    @JSONField(name = "todayDuration")
    private int todayDuration;
    @JSONField(name = "totalProgress")
    private Map<?, ?> totalProgress;

    public static IHEduInfo fromJson(String str) {
        return JsonUtils.fromJson(str, IHEduInfo.class);
    }

    /**
     * A null map gives null, not the JSON text "null".
     */
    private String mapToJson(@Nullable Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        return JsonUtils.toJson(map);
    }

    public String getId() {
        return id;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getStartTime() {
        return startTime;
    }

    public Map<?, ?> getTodayActivity() {
        return todayActivity;
    }

    /**
     * These Json getters are excluded so serialization does not emit extra derived keys.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getTodayActivityJson() {
        return mapToJson(todayActivity);
    }

    public int getTodayDuration() {
        return todayDuration;
    }

    public Map<?, ?> getTotalProgress() {
        return totalProgress;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getTotalProgressJson() {
        return mapToJson(totalProgress);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTodayActivity(Map<?, ?> todayActivity) {
        this.todayActivity = todayActivity;
    }

    public void setTodayDuration(int todayDuration) {
        this.todayDuration = todayDuration;
    }

    public void setTotalProgress(Map<String, Object> totalProgress) {
        this.totalProgress = totalProgress;
    }

    @NonNull
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public IHEduInfo(String roleId) {
        this.roleId = roleId;
    }

    /**
     * The no-argument constructor is kept for reflective JSON binding.
     */
    public IHEduInfo() {
    }
}
