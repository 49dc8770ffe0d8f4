/*
 * Maps an IHDownloadTask to and from a SharedPreferences file named by the caller. b reads each
 * primitive field back with a default, c writes the same keys into an editor, and a handles the
 * extra keys. status and tag are not kept in the file; they go through bl.a_2 under name +
 * ".status" and name + ".tag", so b and c must use matching key strings.
 */
package com.zenritec.sdk.lib.download.core;

import android.content.Context;
import android.content.SharedPreferences;

import fit.MM;

/*
task 的基础信息通过 SharedPreferences 保存
task 的 status 和 tag 单独存储
*/
public class IHDownloadTask_Preference implements MM<IHDownloadTask> {

    @Override
    public IHDownloadTask b(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        IHDownloadTask task = new IHDownloadTask();
        // Missing keys fall back to null strings, false flags and zero numbers, so a task that was
        // never saved loads with empty fields.
        task.url = preferences.getString("url", null);
        task.isSpaceFree = preferences.getBoolean("isSpaceFree", false);
        task.status = (IHDownloadStatus) bl.a_2.b(context, name + ".status");
        task.level = preferences.getInt("level", 0);
        task.fileName = preferences.getString("fileName", null);
        task.downloadBytes = preferences.getLong("downloadBytes", 0);
        task.totalBytes = preferences.getLong("totalBytes", 0);
        task.downloadPath = preferences.getString("downloadPath", null);
        task.tag = bl.a_2.b(context, name + ".tag");
        task.isWifiRequried = preferences.getBoolean("isWifiRequried", false);
        task.isFront = preferences.getBoolean("isFront", false);
        task.speed = preferences.getFloat("speed", 0);
        task.id = preferences.getInt("id", 0);
        return task;
    }

    @Override
    public SharedPreferences.Editor c(Context context, String name, IHDownloadTask task) {
        // The editor is returned uncommitted, and the caller must commit or apply it for the
        // primitive fields to be written. status and tag are passed to bl.a_2.d separately.
        SharedPreferences.Editor editor = bl.c_2.e(context, name);
        editor.putString("url", task.url);
        editor.putBoolean("isSpaceFree", task.isSpaceFree);
        bl.a_2.d(context, name + ".status", task.status);
        editor.putInt("level", task.level);
        editor.putString("fileName", task.fileName);
        editor.putLong("downloadBytes", task.downloadBytes);
        editor.putLong("totalBytes", task.totalBytes);
        editor.putString("downloadPath", task.downloadPath);
        bl.a_2.d(context, name + ".tag", task.tag);
        editor.putBoolean("isWifiRequried", task.isWifiRequried);
        editor.putBoolean("isFront", task.isFront);
        editor.putFloat("speed", task.speed);
        editor.putInt("id", task.id);
        return editor;
    }

    @Override
    public void a(Context context, String name) {
        bl.a_2.a(context, name + ".status");
        bl.a_2.a(context, name + ".tag");
    }
}
