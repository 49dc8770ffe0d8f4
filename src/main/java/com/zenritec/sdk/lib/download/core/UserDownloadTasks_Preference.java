/*
 * Saves and loads a UserDownloadTasks by handing its whole task map to bl.a_2 under fileName +
 * ".downloadTaskList". No fields are put into the preferences editor.
 */
package com.zenritec.sdk.lib.download.core;

import android.content.Context;
import android.content.SharedPreferences;

import fit.MM;

import java.util.Map;

/*
downloadTaskList 不写入 SharedPreferences，单独存储
*/
public class UserDownloadTasks_Preference implements MM<UserDownloadTasks> {
    @Override
    public UserDownloadTasks b(Context context, String fileName) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        UserDownloadTasks userDownloadTasks = new UserDownloadTasks();
        // A stored value that is not a Map throws ClassCastException here, and null leaves tasks
        // null in place of the empty map.
        userDownloadTasks.setTasks((Map<Integer, IHDownloadTask>) bl.a_2.b(context, fileName + ".downloadTaskList"));
        return userDownloadTasks;
    }

    @Override
    public SharedPreferences.Editor c(Context context, String fileName, UserDownloadTasks data) {
        SharedPreferences.Editor editor = bl.c_2.e(context, fileName);
        bl.a_2.d(context, fileName + ".downloadTaskList", data.getTasks());
        return editor;
    }

    @Override
    public void a(Context context, String fileName) {
        bl.a_2.a(context, fileName + ".downloadTaskList");
    }
}
