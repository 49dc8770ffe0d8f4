/*
 * Schedules local notifications through AlarmManager and shows them when the alarm broadcast comes
 * back to this same receiver class. The scheduling methods pack title, text, flags, icon names,
 * color and a target activity class name into intent extras and register a broadcast PendingIntent
 * keyed by the caller's id. onReceive unpacks those extras and posts a notification under the same
 * id. init must run first, because scheduling and cancelling return silently while the stored
 * activity is null, and the static id set lets CancelAll reach each id scheduled in this process.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LocalNotificationManager extends BroadcastReceiver {

    /**
     * Set by init and used as the Context for every alarm and PendingIntent; while it is null the
     * public scheduling and cancel calls do nothing.
     */
    private static Cocos2dxActivity mActivity;

    private static final String CHANNEL_ID = "local_notification";

    /** Ids of the alarms set since the start, for CancelAll. */
    private static final Set<Integer> scheduledIds = new HashSet<>();

    /** Cancels the alarm set under id and removes its notification if shown. */
    public static void CancelNotification(int id) {
        if (mActivity == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // The cancel PendingIntent must match the scheduled one by component and request code id;
        // extras are not part of PendingIntent matching, so this bare intent still finds the alarm
        // set with all its extras.
        alarmManager.cancel(PendingIntent.getBroadcast(mActivity, id, new Intent(mActivity, LocalNotificationManager.class), immutable()));
        ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        scheduledIds.remove(id);
    }

    /** PendingIntents on API 31+ must say whether they are mutable; these are never changed. */
    private static int immutable() {
        // Below API 23 there is no mutability flag, so 0 adds nothing to the flags it is OR-ed
        // with.
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Schedules a one-shot alarm for id. delaySecond is added unchanged to
     * System.currentTimeMillis(), so a value of 60000 fires about 60000 ms from now. sound,
     * vibrate and lights count as on only when equal to 1. Scheduling an id again with
     * FLAG_UPDATE_CURRENT replaces the stored extras, and AlarmManager replaces the alarm held
     * under a matching PendingIntent.
     */
    @SuppressLint("NewApi")
    public static void SetNotification(int id, long delaySecond, String title, String body, String cancelTitle, int sound, int vibrate, int lights, String smallIcon, String largeIcon, int color, int exactType, String activityClass) {
        if (mActivity == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(mActivity, LocalNotificationManager.class);

        notificationIntent.putExtra("ticker",cancelTitle);
        notificationIntent.putExtra("title",title);
        notificationIntent.putExtra("message",body);
        notificationIntent.putExtra("id",id);
        notificationIntent.putExtra("color",color);
        boolean bsound=sound==1;
        boolean bvibrate=vibrate==1;
        boolean blights=lights==1;

        notificationIntent.putExtra("sound",bsound);
        notificationIntent.putExtra("vibrate",bvibrate);
        notificationIntent.putExtra("lights",blights);
        // The small icon travels under the key l_icon and the large icon under s_icon; onReceive
        // reads them back with the same pairing, so both sides must change together.
        notificationIntent.putExtra("l_icon",smallIcon);
        notificationIntent.putExtra("s_icon",largeIcon);
        notificationIntent.putExtra("activity",activityClass);
        // Recorded before the version check, so the id is kept even when no alarm ends up set.
        scheduledIds.add(id);

        if (Build.VERSION.SDK_INT >= 23) {//6.0
            // On API 23+, exactType 2 sets no alarm, 1 uses setExact, and any other value uses the
            // inexact set, which lets the system defer delivery.
            if(exactType != 2){
                if(exactType == 1){
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond,
                        PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
                }else{
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond,
                        PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
                }
            } 
        }else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond,
                PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond,
                PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
        }

    }

    /**
     * Same extras and id handling as SetNotification, but the alarm repeats. intervalSecond goes
     * straight to setRepeating as a millisecond interval, just as delaySecond is added to the
     * current time in milliseconds; delay 5000 with interval 3600000 fires 5 s from now and then
     * hourly. Both version branches issue the same call.
     */
    public static void SetRepeatingNotification(int id, long delaySecond, String title, String body, String cancelTitle, long intervalSecond, int sound, int vibrate, int lights, String smallIcon, String largeIcon, int color, String activityClass) {
        if (mActivity == null) {
            return;
        }
       
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(mActivity, LocalNotificationManager.class);

        notificationIntent.putExtra("ticker",cancelTitle);
        notificationIntent.putExtra("title",title);
        notificationIntent.putExtra("message",body);
        notificationIntent.putExtra("id",id);
        notificationIntent.putExtra("color",color);
        boolean bsound=sound==1;
        boolean bvibrate=vibrate==1;
        boolean blights=lights==1;

        notificationIntent.putExtra("sound",bsound);
        notificationIntent.putExtra("vibrate",bvibrate);
        notificationIntent.putExtra("lights",blights);
        notificationIntent.putExtra("l_icon",smallIcon);
        notificationIntent.putExtra("s_icon",largeIcon);
        notificationIntent.putExtra("activity",activityClass);
        scheduledIds.add(id);

        Log.d("[LocalNotificationManager]====SetRepeatingNotification -----------", String.format("delay is ------%d", delaySecond));

        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond, intervalSecond, PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond, intervalSecond, PendingIntent.getBroadcast(mActivity, id, notificationIntent, immutable() | PendingIntent.FLAG_UPDATE_CURRENT));
        }
       
    }

    /**
     * Iterates over a copy because CancelNotification removes each id from scheduledIds, and
     * changing a HashSet while looping over it directly throws ConcurrentModificationException.
     */
    public static void CancelAll() {
        for (Integer id : new ArrayList<>(scheduledIds)) {
            CancelNotification(id);
        }
    }

    //------------------------------------------
    //-------------implementation---------------
	//------------------------------------------
    public static void init(Cocos2dxActivity context) {
        mActivity = context;
    }

    /**
     * Runs when an alarm fires and turns the extras packed by the scheduling methods into a
     * notification; missing booleans read as false and a missing id or color as 0.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("LocalNotificationManager---", "onReceive----");

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String ticker = intent.getStringExtra("ticker");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String smallIcon = intent.getStringExtra("l_icon");
        String largeIcon = intent.getStringExtra("s_icon");
        int color = intent.getIntExtra("color",0);
        String intentClassName = intent.getStringExtra("activity");

        boolean sound = intent.getBooleanExtra("sound", false);
        boolean vibrate = intent.getBooleanExtra("vibrate",false);
        boolean lights = intent.getBooleanExtra("lights",false);
        int id = intent.getIntExtra("id",0);

        Log.d("LocalNotificationManager---", intentClassName);

        Context appContext = context;
        Resources res = appContext.getResources();
         Class cls= null;
        try {
            cls = Class.forName(intentClassName);
        }catch (ClassNotFoundException e){
            Log.d("LocalNotificationManager---", "get unity class activity for name failed");
            e.printStackTrace();
        }
        // Opens the named activity class if it loads, else the app's launch intent, else an empty
        // intent when the package has no launcher entry.
        Intent intentAction = cls != null ? new Intent(context, cls)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intentAction == null) {
            intentAction = new Intent();
        }
        PendingIntent pi = PendingIntent.getActivity(context, 0, intentAction, immutable());

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel is required on API 26+; creating a channel id that already exists keeps
            // the importance it already has.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "local_notification", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentIntent(pi)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        builder.setColor(color);
        if(ticker !=null && ticker.length()>0) {
            builder.setTicker(ticker);
        }
        if(smallIcon !=null && smallIcon.length()>0) {
            builder.setSmallIcon(res.getIdentifier(smallIcon, "drawable", appContext.getPackageName()));
        }
        if(largeIcon !=null && largeIcon.length()>0) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(largeIcon, "drawable", appContext.getPackageName()));
            builder.setLargeIcon(bitmap);
        }

        if(sound) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(defaultSoundUri);
        }

        if(vibrate) {
            // Wait 1000 ms, then vibrate 1000 ms.
            long[] patter = {1000,1000};
            builder.setVibrate(patter);
        }

        if(lights) {
            // Green light, 3000 ms on and 3000 ms off.
            builder.setLights(Color.GREEN, 3000, 3000);
        }
       
        // Posting under the alarm's id replaces an earlier notification with that id.
        manager.notify(id, builder.build());
    }

}
