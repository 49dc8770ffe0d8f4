/*
 * Static bridge between the game's script layer and Android: it holds one Cocos2dxActivity set by
 * init and uses it for device queries, clipboard, URLs, vibration, memory reports, video-cache
 * lookups, pre-install channel lookup and caching, alert dialogs and microphone recording. Alert
 * dialogs are built on the UI thread into mCreatingDialog and then shown as mShowingDialog. A
 * dialog covered by a new one is hidden and queued in mShowingDialogs, and the shared dismiss
 * listener calls showPreAlert to bring the oldest queued one back. Results for script, such as
 * button presses and GL view resizes, are posted to the GL thread and passed as JSON strings to
 * Lua function handles. Recording needs initRecord, then startRecord, whose writer thread appends
 * scaled PCM blocks to a .pcm file until stopRecord clears the shared flag under a lock and
 * converts the file to WAV.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class PSNative {
    private static final String TAG = PSNative.class.getSimpleName();
    /**
     * Gate for the memory reports: until setPrivacyAccepted(true) is called, getMemoryStatus and
     * getMemoryStatusJson return zero-filled strings without querying the system.
     */
    static boolean isPrivacyAccepted = false;
    /**
     * Activity stored by init; used for system services, UI-thread and GL-thread posting and the
     * channel cache helpers, and many methods dereference it without a null check, so init must
     * run first.
     */
    static Cocos2dxActivity mContext;
    /**
     * Fetched once in init; getOpenUDID skips the device-id lookup when it is null.
     */
    static TelephonyManager mTelephonyManager;
    static Vibrator mVibrator;
    /**
     * Dialog currently on screen, or null; replaced each time a new alert is shown and restored
     * from mShowingDialogs by showPreAlert.
     */
    static PSDialog mShowingDialog;
    /**
     * Dialog being assembled; it is non-null only between building and showing, so addAlertButton,
     * showAlert and showAlertLua do nothing while it is null.
     */
    static PSDialog mCreatingDialog;
    /**
     * Queue of dialogs hidden when another was shown over them: new entries go to the end and
     * showPreAlert takes from the front. It is created in init, so the show paths need init first.
     */
    static Vector<PSDialog> mShowingDialogs;
    /**
     * Lua function handle for the custom-alert paths; 0 means no Lua listener, and
     * onClickAlertButton then calls the native callback instead.
     */
    static int mAlertLuaListener;
    /**
     * Lua handle notified by glViewResize; 0 turns the notification off.
     */
    static int mGlViewResizeListener;
    /**
     * Set by setAppIcon and given to dialogs built by the Vector form of createAlert.
     */
    static Drawable mAppIcon;

    /**
     * Both names are looked up by reflection in getNotificationPermission: a static field of
     * AppOpsManager holding the op code, and the method that checks an op without throwing.
     */
    private final static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * From API 23 on, the check goes through Context.checkSelfPermission looked up by reflection,
     * and any reflection failure counts as not granted. Below 23, PackageManager.checkPermission
     * is asked about this package. Both paths return true only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * One listener shared by every dialog built here: when any of them is dismissed, the oldest
     * hidden dialog is shown again.
     */
    static PSDialog.PSDialogListener mPSDialogListener = new PSDialog.PSDialogListener() {
        @Override
        public void onDismiss(PSDialog dialog) {
            showPreAlert();
        }
    };

    /**
     * Adds a button to the dialog under construction and returns what PSDialog.addAlertButton
     * returns, or 0 when no dialog is being built.
     */
    public static int addAlertButton(String button) {
        if (mCreatingDialog == null) {
            return 0;
        }
        return mCreatingDialog.addAlertButton(button);
    }

    /**
     * Lower-case hex, two characters per byte: the mask turns a negative byte into 0..255 and a
     * single digit gets a leading zero. For example, {0x0A, (byte)0xFF} becomes "0a" plus "ff",
     * giving "0aff". An empty array gives an empty string.
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * Dismisses the visible dialog on the UI thread. The field is checked again inside the
     * Runnable because it may have changed between posting and running.
     */
    public static void cancelAlert() {
        if (mShowingDialog == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mShowingDialog == null) {
                    return;
                }
                mShowingDialog.dismiss();
                mShowingDialog = null;
            }
        });
    }

    public static boolean clearAllVideoCache() {
        Log.d(TAG, "clearAllVideoCache:");
        return Cocos2dxActivity.getCacheServer().clearAllCache();
    }

    /**
     * Only asks the cache server to remove an entry that isVideoCached reports as cached;
     * otherwise returns false without touching the cache.
     */
    public static boolean clearVideoCache(String url) {
        Log.d(TAG, "clearVideoCache:" + url);
        if (isVideoCached(url)) {
            return Cocos2dxActivity.getCacheServer().clearCache(url);
        }

        return false;
    }

    /**
     * Copies text to the clipboard as plain text with an empty label, on the UI thread, then shows
     * a long toast. If showing the toast throws, it is retried after preparing a Looper on the
     * current thread; any other failure is only logged.
     */
    public static void clipString(final String text) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipData cd = ClipData.newPlainText("", text);
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(cd);
                    try {
                        Toast.makeText(mContext, "复制成功！", Toast.LENGTH_LONG).show();
                    } catch (Exception en) {
                        Looper.prepare();
                        Toast.makeText(mContext, "复制成功！", Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "clipString error");
                }
            }
        });
    }

    /**
     * Returns true when a dialog from this class was on screen and its dismissal was scheduled;
     * otherwise passes the request to the activity's own closeDialog and returns its answer.
     */
    public static boolean closeDialog() {
        if (mShowingDialog != null) {
            cancelAlert();
            Log.d(TAG, "close system alert");
            return true;
        } else {
            return mContext.closeDialog();
        }
    }

    /**
     * Builds a non-cancelable dialog with the app icon and one button per entry of buttons, in
     * order, and shows it on the UI thread. Every touch of the dialog fields happens inside the
     * Runnable, so alerts requested from other threads take effect in the order they were posted.
     * Returns at once before init.
     */
    public static void createAlert(String title, String message, Vector<String> buttons, int luaListener) {
        if (mContext == null)
            return;
        // The parameters are copied into final locals so the anonymous Runnable can capture them.
        Activity context = mContext;
        final String emTitle = title;
        final String emMessage = message;
        final Vector<String> emButton = buttons;
        final int emLuaListener = luaListener;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PSDialog dialog = new PSDialog(mContext);
                mCreatingDialog = dialog.setCancelable(false).setMessage(emMessage).setTitle(emTitle).setLuaListener(emLuaListener).setListener(mPSDialogListener).setIcon(mAppIcon);
                // addAlertButton reads mCreatingDialog, so the dialog has to be stored there
                // before this loop runs.
                for (int i = 0; i < emButton.size(); i++) {
                    addAlertButton(emButton.get(i));
                }
                // The covered dialog is hidden, not dismissed, so it can be shown again later by
                // showPreAlert.
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                mShowingDialog = mCreatingDialog;
                // Clearing the field marks construction as finished, so later addAlertButton or
                // showAlert calls do nothing until another dialog is built.
                mCreatingDialog = null;
            }
        });
    }

    /**
     * Finishes the activity and kills this package's processes through exitGameProcess; the
     * System.exit here is reached only if exitGameProcess returns, which happens when something
     * inside it throws.
     */
    public static void exitGame() {
        Log.d(TAG, "exit game");
        exitGameProcess(mContext);
        System.exit(0);
    }

    /**
     * Collects the pids of running processes whose name equals the package name, finishes the
     * context if it is an Activity not already finishing, kills each collected pid other than 0,
     * and exits the VM. Names must match exactly, so a process named with a ":suffix" is not
     * collected. Any exception ends the sequence silently at that point.
     */
    public static void exitGameProcess(Context context) {
        try {
            ArrayList pids = new ArrayList();

            // getRunningProcessIterator returns null for a null or empty list, so the null test
            // skips collection and leaves pids empty.
            Iterator processList = getRunningProcessIterator(context);
            if (processList != null) {
                String pkgName = context.getPackageName();
                while (processList.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) processList.next();

                    if (process.processName.equals(pkgName)) {
                        pids.add(Integer.valueOf(process.pid));
                    }
                }
            }

            if (context instanceof Activity) {
                Activity ma = (Activity) context;
                if (!ma.isFinishing()) {
                    ma.finish();
                }
            }

            Iterator pid = pids.iterator();
            while (pid.hasNext()) {
                int pidint = ((Integer) pid.next()).intValue();
                if (pidint != 0) {
                    android.os.Process.killProcess(pidint);
                }
            }

            System.exit(0);
        } catch (Exception localException) {
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Returns the lower-cased brand when it equals either of the two brand names compared here;
     * otherwise returns the lower-cased manufacturer, or an empty string when the manufacturer is
     * empty.
     */
    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND;

        if (!TextUtils.isEmpty(deviceBrand) && "vivo".equalsIgnoreCase(deviceBrand.toLowerCase())) {
            return deviceBrand.toLowerCase();
        } else if (!TextUtils.isEmpty(deviceBrand) && "oppo".equalsIgnoreCase(deviceBrand.toLowerCase())) {
            return deviceBrand.toLowerCase();
        } else {
            deviceBrand = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(deviceBrand)) {
                return deviceBrand.toLowerCase();
            }

            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.USER;
    }

    public static int getGlViewResizeListener() {
        return mGlViewResizeListener;
    }

    public static String getInputText(String title, String msg, String txt) {
        return "";
    }

    private static String getMacAddress() {
        return "03-00-00-00-00-00";
    }

    /**
     * Reports free, used and total memory in MiB with one decimal as "free;x;use;y;total;z". Free
     * is availMem from ActivityManager, used is this process's private dirty size and total comes
     * from /proc/meminfo, all in bytes and divided by 1024 twice. For example, 1610612736 bytes
     * free prints as 1536.0. String.format uses the default locale, so the decimal separator
     * follows it.
     */
    public static String getMemoryStatus() {
        if (!isPrivacyAccepted) {
            return "free;0;use;0;total;0";
        }

        long free = getSystemAvaialbeMemorySize();
        long used = getUseMemorySize();
        long total = getTotalMemorySize();
        String memoryStatus = String.format("free;%.1f;use;%.1f;total;%.1f", free / 1024.0 / 1024.0, used / 1024.0 / 1024.0, total / 1024.0 / 1024.0);

        Log.d("MemoryStatus :", memoryStatus);
        return memoryStatus;
    }

    /**
     * Same three figures as getMemoryStatus, formatted as a JSON object with numeric fields free,
     * use and total; before privacy acceptance, all three are 0.
     */
    public static String getMemoryStatusJson() {
        if (!isPrivacyAccepted) {
            return "{\"free\":0,\"use\":0,\"total\":0}";
        }

        long free = getSystemAvaialbeMemorySize();
        long used = getUseMemorySize();
        long total = getTotalMemorySize();
        String memoryStatus = String.format("{\"free\":%.1f,\"use\":%.1f,\"total\":%.1f}", free / 1024.0 / 1024.0, used / 1024.0 / 1024.0, total / 1024.0 / 1024.0);

        Log.d("MemoryStatus :", memoryStatus);
        return memoryStatus;
    }

    /**
     * Returns 1 when the app-ops check for posting notifications reports MODE_ALLOWED for this
     * app's uid and package. It returns -1 for any other mode and for each reflection failure
     * caught below. The op code comes from a static field of AppOpsManager found by name, and
     * checkOpNoThrow is invoked with the op, uid and package in that order.
     */
    public static int getNotificationPermission() {
        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();

        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClazz.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opValue = appOpsClazz.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored.
            int value = (int) opValue.get(Integer.class);

            int checkOp = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);

            return checkOp == AppOpsManager.MODE_ALLOWED ? 1 : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getOSVersion() {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * Tries the telephony device id only when the manager exists and READ_PHONE_STATE is granted,
     * and swallows any exception. A null result falls back to getMacAddress and then to an empty
     * string, so the return value is never null.
     */
    public static String getOpenUDID() {
        String udid = null;
        if (mTelephonyManager != null) {
            try {
                if (hasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
                    udid = mTelephonyManager.getDeviceId();
                }
            } catch (Exception e) {
            }
        }
        if (null == udid) {
            udid = getMacAddress();
        }

        if (null == udid) {
            udid = "";
        }
        return udid;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static long getSystemAvaialbeMemorySize() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Reads only the first line of /proc/meminfo, keeps the text from "MemTotal:" on, strips every
     * non-digit and parses the rest as kilobytes, then multiplies by 1024. For example, "MemTotal:
     * 3884960 kB" gives 3884960 and returns 3978199040. An IOException yields 0; other exceptions
     * are not caught here.
     */
    public static long getTotalMemorySize() {
        String path = "/proc/meminfo";
        String content = null;
        long totalMemorySize = 0;
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr, 2048);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
            int begin = content.indexOf("MemTotal:");
            content = content.substring(begin);
            content = content.replaceAll("\\D+", "");
            br.close();

            totalMemorySize = Integer.parseInt(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemorySize * 1024;
    }

    /**
     * Finds this process in the running-process list by pid and returns its total private dirty
     * memory, reported in kB, times 1024. Returns 0 when the process is not listed or any
     * exception occurs.
     */
    public static long getUseMemorySize() {
        try {
            ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcess = actManager.getRunningAppProcesses();
            int Pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcess) {
                if (Pid == runningProcessInfo.pid) {
                    int useSize = actManager.getProcessMemoryInfo(new int[]{runningProcessInfo.pid})[0].getTotalPrivateDirty() * 1024;
                    return useSize;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Absolute path of the cache server's file for the URL when that file exists, otherwise an
     * empty string.
     */
    public static String getVideoCachePath(String originalURL) {
        File file = Cocos2dxActivity.getCacheServer().getCacheFile(originalURL);
        String path;

        if (file.exists()) {
            path = file.getAbsolutePath();
        } else {
            path = "";
        }

        Log.d(TAG, "getVideoCachePath:" + path);
        return path;
    }

    /**
     * Converts the cache server's whole-number percent to a fraction, for example 45 to 0.45.
     */
    public static float getVideoCacheProgress(String originalURL) {
        int percentsAvailable = Cocos2dxActivity.getCacheServer().getCachedPercent(originalURL);
        Log.d(TAG, "getVideoCacheProgress:" + String.valueOf(percentsAvailable));
        return (float) percentsAvailable / (float) 100;
    }

    public static String getVideoProxyPath(String originalURL) {
        String url = Cocos2dxActivity.getCacheServer().getProxyUrl(originalURL, true);

        return url;
    }

    /**
     * Asks a vendor system class, looked up by name, for this package's channel file path through
     * a static method. Returns an empty string when the class or method is missing or the call
     * throws.
     */
    private static String getXiaomiPIFilePath(Context context) {
        String channelStr = "";
        String packageName = context.getApplicationContext().getPackageName();
        try {
            Class cls = Class.forName("miui.os.MiuiInit");
            Method methodGetDir = cls.getMethod("getMiuiChannelPath", String.class);
            channelStr = (String) methodGetDir.invoke(null, packageName);
            Log.d(TAG, "getXiaomiPIFilePath:" + channelStr);
        } catch (Exception e) {
            Log.d(TAG, "getXiaomiPIFilePath,error:" + e.toString());
            Log.d(TAG, "getXiaomiPIFilePath:return empty");
            return "";
        }

        return channelStr;
    }

    /**
     * When a Lua listener is registered, posts a Runnable to the GL thread that calls the listener
     * with a JSON string holding width and height as numbers. The handle is read again when the
     * Runnable runs, and unlike onClickAlertButton it is not released, so every resize reaches the
     * same listener.
     */
    public static void glViewResize(final int width, final int height) {
        if (mGlViewResizeListener != 0) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Map map = new HashMap();
                    map.put("width", width);
                    map.put("height", height);

                    JSONObject jsonObj = new JSONObject(map);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mGlViewResizeListener,
                            jsonObj.toString());
                }
            });
        }
    }

    /**
     * Hides the keyboard for the window of the view that has focus; with no focused view nothing
     * happens.
     */
    public static void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        android.view.View focus = mContext.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
    }

    /**
     * Stores the activity, fetches the telephony and vibrator services and creates the
     * hidden-dialog queue. Calling it again replaces all of them and drops any dialogs still
     * queued.
     */
    public static void init(Cocos2dxActivity context) {
        mContext = context;
        mTelephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        mVibrator = ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));
        mShowingDialogs = new Vector();
    }


    /**
     * Lower bound in bytes for the record buffer; the buffer size is the larger of this and
     * AudioRecord's minimum.
     */
    private static final int RECORD_BUFFER_SIZE = 2048;
    /**
     * Channel count: 2 selects stereo input, any other value mono, and the value is also passed to
     * the WAV conversion in stopRecord.
     */
    private static int s_nChanel = 1;

    /**
     * Sample rate in Hz, used for capture and for the WAV conversion.
     */
    private static long sSamepleRate = 22050L;
    /**
     * sRecordBuffer receives each raw read; sRecordBufferMultify has the same length and receives
     * AudioUtil.multifyBuffer's output before that is written to the file.
     */
    private static byte[] sRecordBuffer = null;
    private static byte[] sRecordBufferMultify = null;
    private static File sAudioRecordFile = null;
    private static FileOutputStream sRecordFileOutputStream = null;
    private static Thread sRecordWriteThread = null;
    private static AudioRecord sAudioRecord = null;
    private static String sRecordWavFileName = null;
    private static String sRecordPcmFileName = null;
    /**
     * Created anew by each startRecord call; guards sIsRecording and each read-and-write step
     * shared by the writer thread and stopRecord.
     */
    private static Lock sRecordMarkLock = null;
    private static boolean sIsRecording = false;
    /**
     * Becomes true on the first successful read; while it stays false, failed reads count toward
     * the failure limit.
     */
    private static boolean bGotRecordData = false;
    /**
     * Set once the writer thread has scheduled stopRecord after repeated failed reads.
     */
    private static boolean bRecordFailCbCalled = false;
    /**
     * Thread that called startRecord; the writer does no work while that thread is blocked or
     * waiting.
     */
    private static Thread sRecordMainThread = null;
    /**
     * Failed reads before any data arrived; once the count is above 5, the next failure ends
     * recording.
     */
    private static int sRecordFailCnt = 0;

    /**
     * Prepares a recording to wavPath: raw PCM goes to wavPath plus ".pcm", for example "a.wav"
     * gives "a.wav.pcm", created and opened for writing, and the WAV name is kept for stopRecord.
     * Any earlier AudioRecord is released, and a new 16-bit microphone recorder is built with the
     * chosen rate and channel layout. An exception is only printed and leaves the fields set so
     * far.
     */
    public static void initRecord(String wavPath) {
        try {
            sRecordPcmFileName = wavPath + ".pcm";
            sRecordWavFileName = wavPath;

            sAudioRecordFile = new File(sRecordPcmFileName);
            sAudioRecordFile.createNewFile();

            sRecordFileOutputStream = new FileOutputStream(sAudioRecordFile);

            int channelCfg = 0;
            if (s_nChanel == 2)
                channelCfg = AudioFormat.CHANNEL_IN_STEREO;
            else
                channelCfg = AudioFormat.CHANNEL_IN_MONO;

            // 获取音频文件的buff
            int audioBufferSize = AudioRecord.getMinBufferSize((int) sSamepleRate, channelCfg,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code when the settings are not supported;
            // the max with 2048 keeps the size positive either way.
            audioBufferSize = Math.max(audioBufferSize, RECORD_BUFFER_SIZE);
            sRecordBuffer = new byte[audioBufferSize];
            Arrays.fill(sRecordBuffer, (byte) 0);

            sRecordBufferMultify = new byte[audioBufferSize];
            Arrays.fill(sRecordBufferMultify, (byte) 0);

            // The previous recorder is released first so it gives up the microphone before the new
            // one is built.
            if (sAudioRecord != null) {
                sAudioRecord.release();
                sAudioRecord = null;
            }
            sAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, (int) sSamepleRate, channelCfg, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when the manufacturer equals the compared name, ignoring case, and the package
     * manager reports the named posture-sensor feature.
     */
    public static boolean isHwFoldableDevice() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean bFold = mContext.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
            return bFold;
        }

        return false;
    }

    /**
     * Checks a fixed list of model names, ignoring case, for one manufacturer only; a null model
     * or any other manufacturer gives false.
     */
    public static boolean isMateX() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {

            String modelName = Build.MODEL;

            if (modelName != null) {
                if ("TAH-AN00".equalsIgnoreCase(modelName)
                        || "TAH-N29".equalsIgnoreCase(modelName)
                        || "TAH-AN00m".equalsIgnoreCase(modelName)
                        || "TAH-N29m".equalsIgnoreCase(modelName)
                        || "RLI-AN00".equalsIgnoreCase(modelName)
                        || "RLI-N29".equalsIgnoreCase(modelName)
                        || "RHA-AN00m".equalsIgnoreCase(modelName)
                        || "RHA-N29m".equalsIgnoreCase(modelName)
                        || "BAL-AL00".equalsIgnoreCase(modelName)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as isMateX with a single model name.
     */
    public static boolean isOppoFindN() {
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {

            String modelName = Build.MODEL;

            if (modelName != null) {
                // /PEUM00在oppo find n中使用

                if ("PEUM00".equalsIgnoreCase(modelName)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isVideoCached(String originalURL) {
        boolean isCache = Cocos2dxActivity.getCacheServer().isCached(originalURL);
        Log.d(TAG, "isVideoCached:" + String.valueOf(isCache));

        return isCache;
    }

    /**
     * Models on the list return true at once. For other models of that manufacturer, a system
     * class is looked up by name and the result of its static getDeviceType decides: "foldable" or
     * "flip" gives true, and any other value or failure gives false.
     */
    public static boolean isVivoXFold() {
        if ("VIVO".equalsIgnoreCase(Build.MANUFACTURER)) {

            String modelName = Build.MODEL;

            if (modelName != null) {
                // /V2178A、V2229A
                if ("V2178A".equalsIgnoreCase(modelName)
                        || "V2229A".equalsIgnoreCase(modelName)) {
                    return true;
                } else {
                    try {
                        Class c = Class.forName("android.util.FtDeviceInfo");
                        Method methodGetDir = c.getMethod("getDeviceType");
                        // The Class object is passed as the receiver; for a static method, invoke
                        // ignores the receiver.
                        String type = (String) methodGetDir.invoke(c);
                        //foldable，flip 都判定为折叠屏
                        if (type.equals("foldable") || type.equals("flip")) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty iterator, when the list is null or empty, so callers must test
     * for null.
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningProcessIterator(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processList = am.getRunningAppProcesses();

        if ((processList == null) || (processList.isEmpty())) {
            return null;
        }

        Iterator iterator = processList.iterator();

        return iterator;
    }

    /**
     * Delivers a button press. With a Lua listener registered, it posts to the GL thread a JSON
     * object whose buttonIndex is the index as a string, for example {"buttonIndex":"1"}, calls
     * the listener and then releases the handle. Without one, it calls the native
     * clickAlertBtnCallback on the calling thread.
     */
    public static void onClickAlertButton(final int buttonIndex) {
        if (mAlertLuaListener != 0) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Map map = new HashMap();
                    map.put("buttonIndex", String.valueOf(buttonIndex));

                    System.out.println(buttonIndex);

                    JSONObject jsonObj = new JSONObject(map);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAlertLuaListener,
                            jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(mAlertLuaListener);
                }
            });
        } else {
            clickAlertBtnCallback(buttonIndex);
        }
    }

    /**
     * Starts a VIEW activity for the parsed URI with an added intent flag; a parse failure or a
     * missing handler activity is swallowed silently. Does nothing before init.
     */
    public static void openURL(String url) {
        if (mContext == null)
            return;
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent("android.intent.action.VIEW", uri);
            it.addFlags(268435456);
            mContext.startActivity(it);
        } catch (Exception localException) {
        }
    }

    /**
     * Turns the variance-based level of the latest raw buffer into a loudness value: readings at
     * or below 1.5 give 0, and higher ones give reading / 5 + 0.8, so 6.0 gives 2.0. Returns 0
     * when there is no buffer.
     */
    private static float peekVoiceMean(float max) {
        float fVariance = 0.0f;
        float fLev = 0.0f;

        if (sRecordBuffer != null) {
            fVariance = AudioUtil.getVoiceDbByVariance(PSNative.sRecordBuffer);

            if (fVariance > 1.5f) {
                fLev = fVariance/5.0f + 0.8f;
            }
        }

        return fLev;
    }

    /**
     * Only for devices whose lower-cased model contains either of two markers: it reads a channel
     * text file from a hidden folder on external storage, or from a fixed emulated-storage path
     * when storage is not mounted. The file is read in one call sized by available() and decoded
     * with the platform charset. The result is null when the model does not match, the file is
     * missing or empty, or reading fails.
     */
    public static String readBoyChannel() {
        String channelStr = null;
        if (Build.MODEL.toLowerCase().contains("readboy")
                || Build.MODEL.toLowerCase().contains("dream")) {
            String storagePath = null;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                storagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // Avoids a double slash when the storage root already ends with one.
                if (storagePath.endsWith("/")) {
                    storagePath = storagePath + ".etc/appchannel/ihumanpinduapp.txt";
                } else {
                    storagePath = storagePath + "/.etc/appchannel/ihumanpinduapp.txt";
                }
            } else {
                storagePath = "/storage/emulated/0/.etc/appchannel/ihumanpinduapp.txt";
            }
            File channelFile = new File(storagePath);
            if (channelFile.exists()) {
                FileInputStream fileInput = null;
                try {
                    fileInput = new FileInputStream(channelFile);
                    int size = fileInput.available();
                    byte[] buffer = new byte[size];
                    if (size > 0) {
                        fileInput.read(buffer, 0, size);
                        channelStr = new String(buffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != fileInput) {
                            fileInput.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return channelStr;
    }

    /**
     * Lookup order: a non-empty value in the private cache file wins. Otherwise a channel file is
     * read from a system path chosen by channelType, or from the path given by getXiaomiPIFilePath
     * for that vendor type. If that read throws, readBoyChannel is tried, and a non-empty result
     * is cached. A successful system-file read is returned as is and not cached, even when it is
     * empty. A null channelType also reaches the fallback, because the equals call throws inside
     * the try.
     */
    public static String readPreInstallChannel(String channelType, Context context) {
        String preInstallChannel = readPreInstallChannelCache();
        if (preInstallChannel == null || preInstallChannel.equals("")) {
        } else {
            Log.d(TAG, "PSNative.readPreInstallChannel cache:" + preInstallChannel);

            return preInstallChannel;
        }

        // The default folder is used unless channelType selects /system/etc/; the same file name
        // is appended in both cases.
        String filePath = "/data/etc/appchannel/";
        try {
            if (channelType.equals("samsungapps")) {
                filePath = "/system/etc/";
            }

            filePath += "ihumanpinduapp.txt";

            if (channelType.equals("xiaomi")) {
                // For this type the whole path is replaced, not just the folder.
                filePath = getXiaomiPIFilePath(context);
            }

            File file = new File(filePath);
            StringBuffer result = new StringBuffer("");
            // Reads in 1 KB chunks and decodes each chunk with the platform charset.
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = in.read(buffer)) != -1) {
                    result.append(new String(buffer, 0, byteread));
                }
            }

            return result.toString();
        } catch (Exception e) {
            Log.d(TAG, "readPreInstallChannel error:" + e.toString());
            try {
                Log.d(TAG, "PSNative.readBoyChannel");
                String channel = readBoyChannel();
                if (channel == null || channel.equals("")) {
                } else {
                    savePreInstallChannel(channel);
                }

                return channel;
            } catch (Exception er) {
                Log.d(TAG, "readPreInstallChannel error:" + er.toString());
            }
        }

        return null;
    }

    /**
     * Uses mContext, so it returns null before init.
     */
    public static String readPreInstallChannelCache() {
        return readPreInstallChannelCache(mContext);
    }

    public static void requireNotificationPermission() {
        mContext.requireNotificationPermission();
    }

    /**
     * Uses mContext, so it does nothing before init.
     */
    public static void savePreInstallChannel(String channel) {
        savePreInstallChannel(channel, mContext);
    }

    public static void setAppIcon(Drawable setIcon) {
        mAppIcon = setIcon;
    }

    public static void setGlViewResizeListener(int callback) {
        mGlViewResizeListener = callback;
    }

    public static void setPrivacyAccepted(boolean isAccepted) {
        isPrivacyAccepted = isAccepted;
    }

    /**
     * SHA-256 of the string's bytes in the platform default charset, returned as 64 lower-case hex
     * characters by bytes2Hex; null is returned only if the runtime has no SHA-256 provider.
     */
    public static String shaEncrypt(String token) {
        byte[] tempBytes = token.getBytes();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(tempBytes);
            String str = bytes2Hex(messageDigest.digest());
            return str;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Shows the dialog under construction on the UI thread, hiding and queueing any visible
     * dialog, the same sequence createAlert runs inline. The null check runs on the calling
     * thread, while the field is read again when the Runnable runs.
     */
    public static void showAlert() {
        if (mCreatingDialog == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                mShowingDialog = mCreatingDialog;
                mCreatingDialog = null;
            }
        });
    }

    /**
     * Sets the Lua listener on the dialog being built from the GL thread, then calls showAlert,
     * which moves the showing step on to the UI thread.
     */
    public static void showAlertLua(final int luaListener) {
        if (mCreatingDialog == null) {
            return;
        }
        mContext.runOnGLThread(new Runnable() {
            public void run() {
                mCreatingDialog.setLuaListener(luaListener);
                showAlert();
            }
        });
    }

    /**
     * Resets mAlertLuaListener to 0, so a press reported to onClickAlertButton goes to the native
     * callback, then asks the activity to show a one-button alert on the UI thread.
     */
    public static void showCustomAlert(final String title, final String message, final String button) {
        mAlertLuaListener = 0;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Vector tmp = new Vector();
                tmp.add(button);

                mContext.showAlert(title, message, tmp);
            }
        });
    }

    /**
     * Two-button form of the same alert; the buttons keep argument order.
     */
    public static void showCustomAlert(String title, String message, String button1,
                                       String button2) {
        mAlertLuaListener = 0;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Vector tmp = new Vector();
                tmp.add(button1);
                tmp.add(button2);

                mContext.showAlert(title, message, tmp);
            }
        });
    }

    /**
     * Three-button form of the same alert; the buttons keep argument order.
     */
    public static void showCustomAlert(String title, String message,
                                       String button1, String button2, String button3) {
        mAlertLuaListener = 0;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Vector tmp = new Vector();
                tmp.add(button1);
                tmp.add(button2);
                tmp.add(button3);

                mContext.showAlert(title, message, tmp);
            }
        });
    }

    /**
     * Registers luaListner for button presses and shows the alert through the activity with the
     * given buttons; the second argument fills the place the other forms use for the message.
     */
    public static void showCustomAlertLua(final String title, final String button,
                                          final Vector<String> buttonIdx, final int luaListner) {
        mAlertLuaListener = luaListner;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mContext.showAlert(title, button, buttonIdx);
            }
        });
    }

    /**
     * Splits the labels on commas without trimming: "OK,Cancel" gives two buttons, "OK, Cancel"
     * gives "OK" and " Cancel", and split drops trailing empty pieces.
     */
    public static void showCustomAlertLua2(final String title, final String button,
                                           final String buttons, final int luaListner) {
        mAlertLuaListener = luaListner;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Vector tmp = new Vector();

                String[] words = buttons.split(",");
                for (int i = 0; i < words.length; i++) {
                    tmp.add(words[i]);
                }

                mContext.showAlert(title, button, tmp);
            }
        });
    }

    /**
     * Takes the oldest hidden dialog from the front of the queue and shows it again, or clears
     * mShowingDialog when the queue is empty. For example, if A is shown, B covers it and C covers
     * B, the queue is [A, B]; dismissing C brings back A, not B.
     */
    public static void showPreAlert() {
        if (mShowingDialogs.size() > 0) {
            mShowingDialog = mShowingDialogs.firstElement();
            mShowingDialogs.remove(0);
            mShowingDialog.show();
        } else {
            mShowingDialog = null;
        }
    }

    /**
     * Starts the recorder from initRecord, resets the per-recording flags and counter, and starts
     * the writer thread. Each exception is only printed, including the NullPointerException raised
     * when initRecord never built a recorder.
     */
    public static void startRecord() {
        try {
            sAudioRecord.startRecording();
            sRecordMarkLock = new ReentrantLock();
            sIsRecording = true;
            bGotRecordData = false;
            bRecordFailCbCalled = false;
            // The calling thread is remembered so the writer can skip work while it is blocked or
            // waiting.
            sRecordMainThread = Thread.currentThread();
            sRecordFailCnt = 0;
            sRecordWriteThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {

                        // While the starter thread is blocked or waiting, the loop goes straight
                        // back to the top without taking the lock or reading.
                        if (null != sRecordMainThread) {
                            Thread.State st = sRecordMainThread.getState();
                            if (st == Thread.State.BLOCKED || st == Thread.State.WAITING || st == Thread.State.TIMED_WAITING) {
                                continue;
                            }
                        }

                        // Every path from here unlocks exactly once, either just before a break or
                        // at the bottom of the loop.
                        sRecordMarkLock.lock();
                        if (!sIsRecording) {
                            sRecordMarkLock.unlock();
                            break;
                        }

                        int bytes = -1;

                        try {
                            // Once the failure callback has been scheduled, the recorder is never
                            // read again. stopRecord then releases it without calling stop.
                            if (!bRecordFailCbCalled) {
                                bytes = sAudioRecord.read(sRecordBuffer, 0, sRecordBuffer.length);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Positive counts are data. Only reads that fill the whole buffer are
                        // scaled and written, so a short read is dropped.
                        if (bytes > 0) {
                            bGotRecordData = true;
                            try {
                                if (sRecordBuffer != null && AudioRecord.ERROR_INVALID_OPERATION != bytes) {
                                    if (bytes == sRecordBuffer.length) {
                                        AudioUtil.multifyBuffer(sRecordBuffer, sRecordBufferMultify);
                                        sRecordFileOutputStream.write(sRecordBufferMultify, 0, sRecordBufferMultify.length);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A zero or negative read while recording counts as a failure only
                            // until the first data arrives; after that, failed reads are ignored
                            // and the loop keeps reading.
                            if (sIsRecording) {
                                if (!bGotRecordData && bytes <= 0 && !bRecordFailCbCalled) {
                                    // The seventh failed read before any data ends recording: the
                                    // first six raise the count from 0 to 6, and the next one sees
                                    // 6 > 5, schedules stopRecord on the GL thread and leaves the
                                    // loop.
                                    if (sRecordFailCnt > 5) {
                                        bRecordFailCbCalled = true;
                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PSNative.stopRecord();
                                            }
                                        });
                                        // The lock is released before the break so that
                                        // stopRecord, running on the GL thread, can take it.
                                        sRecordMarkLock.unlock();
                                        break;

                                    } else {
                                        ++sRecordFailCnt;
                                    }
                                }
                            } else {
                                sRecordMarkLock.unlock();
                                break;
                            }
                        }
                        sRecordMarkLock.unlock();
                    }
                }
            });
            sRecordWriteThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Tears down a recording: releases the recorder, clears sIsRecording under the lock so the
     * writer's next check exits, closes the PCM stream and converts the PCM file into the WAV file
     * using the buffer length, rate and channel count. It does not wait for the writer thread; it
     * only drops the reference.
     */
    private static void stopRecord() {

        if (sAudioRecord != null) {
            // After the failure path the recorder is not stopped here, only released.
            if (!bRecordFailCbCalled) {
                sAudioRecord.stop();
            }
            sAudioRecord.release();
            sAudioRecord = null;
        }

        // The lock is null if startRecord never ran, and then the flag is set without it.
        if (null != sRecordMarkLock) sRecordMarkLock.lock();
        sIsRecording = false;
        if (null != sRecordMarkLock) sRecordMarkLock.unlock();

        if (sRecordWriteThread != null) {
            sRecordWriteThread = null;
        }

        if (null != sRecordFileOutputStream) {
            try {
                sRecordFileOutputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sRecordFileOutputStream = null;
        }

        // The conversion reads sRecordBuffer.length, so it has to run before the buffer is cleared
        // below.
        if (sAudioRecordFile != null) {
            // 将文件转换成wav文件
            AudioUtil.convertPcmToWaveFile(sRecordPcmFileName, sRecordWavFileName, sRecordBuffer.length, sSamepleRate, s_nChanel);
            sAudioRecordFile = null;
        }

        sRecordBuffer = null;
    }

    /**
     * Does nothing before init or when the vibrator service is missing.
     */
    public static void vibrate(long milliseconds) {
        if (mVibrator == null) {
            return;
        }

        mVibrator.vibrate(milliseconds);
    }

    /**
     * Native handler for button presses when no Lua listener is registered.
     */
    private static native int clickAlertBtnCallback(int buttonIdx);

    /**
     * Reads the whole cached channel from the app-private file in 1 KB chunks. Returns null when
     * the activity is null, the file is missing, or reading fails. An existing empty file gives an
     * empty string, which readPreInstallChannel treats as no cache.
     */
    public static String readPreInstallChannelCache(Activity context) {
        if (null == context) {
            return null;
        }

        Log.d(TAG, "readPreInstallChannelCache");

        try {
            File file = new File(context.getFilesDir(), "pichannel.bin");

            if (!file.exists()) {
                return null;
            }

            StringBuffer result = new StringBuffer("");
            try (FileInputStream in = new FileInputStream(file.getAbsolutePath())) {
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = in.read(buffer)) != -1) {
                    result.append(new String(buffer, 0, byteread));
                }
            }

            return result.toString();
        } catch (Exception e) {
            Log.d(TAG, "readPreInstallChannelCache" + e.toString());
        }

        return null;
    }

    /**
     * Overwrites the private cache file with the channel's bytes in the platform charset;
     * failures, including a null channel, are only logged.
     */
    public static void savePreInstallChannel(String channel, Activity context) {
        if (null == context) {
            return;
        }

        Log.d(TAG, "savePreInstallChannel:" + channel);

        try {
            FileOutputStream outStream = context.openFileOutput("pichannel.bin",
                    Context.MODE_PRIVATE);

            outStream.write(channel.getBytes());
            outStream.flush();
            outStream.close();

            Log.d(TAG, "savePreInstallChannel success:" + channel);
        } catch (Exception e) {
            Log.d(TAG, "savePreInstallChannel" + e.toString());
        }
    }

    /**
     * True only for four exact pixel sizes, 2480 by 2200 and 2480 by 1148 in either orientation;
     * for example (2200, 2480) matches but (2480, 2201) does not.
     */
    public static boolean isFoldableDevice(int width, int height) {
        int fWidth = 2480;
        int fHeightBig = 2200;
        int fHeightSmall = 1148;

        if (width == fWidth && height == fHeightBig) {
            return true;
        }

        if (width == fHeightBig && height == fWidth) {
            return true;
        }

        if (width == fWidth && height == fHeightSmall) {
            return true;
        }

        if (width == fHeightSmall && height == fWidth) {
            return true;
        }

        return false;
    }

    public static final int MATE_X_SMALL_WIDTH = 2480;
    public static final int MATE_X_SMALL_HEIGHT = 1148;
    public static final int MATE_X_BIG_WIDTH = 2480;
    public static final int MATE_X_BIG_HEIGHT = 2200;

    /**
     * Single-button form of createAlert; unlike the Vector form, it sets no icon on the dialog.
     */
    @Deprecated
    public static void createAlert(final String title, final String body, final String button, final int luaListener) {
        if (mContext == null) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCreatingDialog = new PSDialog(mContext).setCancelable(false).setMessage(body).setTitle(title).
                        setLuaListener(luaListener).setListener(mPSDialogListener);
                addAlertButton(button);
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                mShowingDialog = mCreatingDialog;
                mCreatingDialog = null;
            }
        });
    }

    /**
     * Pattern vibration: patterns and repeat go to Vibrator.vibrate unchanged, where -1 plays the
     * pattern once and an index repeats from that element. Does nothing before init.
     */
    public static void vibrate(long[] patterns, int repeat) {
        if (mVibrator == null) {
            return;
        }
        mVibrator.vibrate(patterns, repeat);
    }
}
