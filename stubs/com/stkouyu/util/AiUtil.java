// Stand-in for the ShengTong (stkouyu) speech evaluation SDK: its files folder.
package com.stkouyu.util;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static File getFilesDir(Context context) {
        File dir = new File(context.getFilesDir(), "stkouyu");
        dir.mkdirs();
        return dir;
    }
}
