/*
 * Wraps an integer-keyed map of IHDownloadTask that UserDownloadTasks_Preference saves and loads
 * as one value.
 */
package com.zenritec.sdk.lib.download.core;

import fit.SharedPreferenceAble;

import java.util.LinkedHashMap;
import java.util.Map;

@SharedPreferenceAble
public class UserDownloadTasks {

    public Map<Integer, IHDownloadTask> tasks;

    /**
     * The given map, null included, replaces the LinkedHashMap assigned just before.
     */
    public UserDownloadTasks(Map<Integer, IHDownloadTask> tasks) {
        this.tasks = new LinkedHashMap<>();
        this.tasks = tasks;
    }

    public UserDownloadTasks() {
        // Starts empty; the LinkedHashMap keeps tasks in insertion order.
        this.tasks = new LinkedHashMap<>();
    }

    public Map<Integer, IHDownloadTask> getTasks() {
        return tasks;
    }

    public void setTasks(Map<Integer, IHDownloadTask> tasks) {
        this.tasks = tasks;
    }
}
