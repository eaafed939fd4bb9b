/*
 * Runs the rating reminder: scheduleReminder stores a target launcher package under "pname" in the
 * "_launcher" preferences and sets an exact wake-up alarm that fires this receiver. On each plain
 * alarm, onReceive checks which app is the default home and whether the home screen is in the
 * foreground, then either opens ReminderActivity directly or posts a notification. Dismissing that
 * notification sends this receiver a broadcast with "action_reset_alarm", which only re-arms the
 * alarm for 120 minutes, so the reminder keeps coming back.
 */
package com.calleza;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class RemindAlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to the launcher package parsed by ThemeLoader; when neither is set the
        // broadcast is ignored entirely.
        String pname = context.getSharedPreferences("_launcher", Context.MODE_PRIVATE).getString("pname", ThemeLoader.PACKAGE_NAME);
        if (pname != null) {
            // The alarm intent carries no extras, so it takes this branch; only the notification's
            // delete intent carries "action_reset_alarm".
            if (intent == null || intent.getExtras() == null || !intent.hasExtra("action_reset_alarm")) {
                String defLauncher = getHomePackage(context);
                boolean onHomeScreen = isUserOnHomeScreen(context, defLauncher);
                boolean isAppDefault = defLauncher != null && defLauncher.equals(pname);
                // The foreground check compares against whatever home app is the default, so the
                // activity opens whenever the home screen shows, whether or not it matches pname;
                // the notification is used only when pname is the default launcher but is not in
                // front.
                if (onHomeScreen) {
                    Intent reminderIntent = new Intent(context, ReminderActivity.class);
                    reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 0 marks a direct launch; the notification's content intent passes 1 instead.
                    reminderIntent.putExtra("action_from_notification", 0);
                    context.startActivity(reminderIntent);
                } else if (isAppDefault) {
                    showNotification(context);
                }
            } else {
                // Dismissal path: 120 minutes goes through the hour branch of scheduleReminder,
                // adding 2 hours and 0 minutes.
                scheduleReminder(context, 120);
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void showNotification(Context context) {
        // Any failure while building or posting is swallowed, so no notification appears and no
        // delete intent is registered to re-arm the alarm.
        String title = "Do you like " + context.getString(R.string.app_activity_name) + "?";
        try {
            String text = "Let us know what you think.";
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.cancel(110);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);
            mBuilder.setWhen(System.currentTimeMillis());
            int iconResId = R.drawable.ic_launcher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(iconResId);
                Bitmap iconAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                if (iconAvatar != null) {
                    mBuilder.setLargeIcon(iconAvatar);
                }
            } else {
                mBuilder.setSmallIcon(iconResId);
            }
            mBuilder.setAutoCancel(true);
            Intent contentIntent = new Intent(context, ReminderActivity.class);
            contentIntent.putExtra("action_from_notification", 1);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes
            // its extras each time a notification is posted.
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            // dismissing the notification reschedules the reminder
            Intent closeIntent = new Intent(context, RemindAlertReceiver.class);
            closeIntent.putExtra("action_reset_alarm", 1);
            // FLAG_CANCEL_CURRENT voids any earlier delete intent, so only the newest
            // notification's dismissal re-arms the alarm.
            mBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            Notification notification = mBuilder.build();
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= 16;
            notification.defaults |= 8;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            } else {
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
            }
            mManager.notify(123, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the top task's package (API 21 and below) or, failing that, the first
     * package of the first listed running process equals mPkgName ignoring case; an empty process
     * list or failed lookups give false.
     */
    public boolean isUserOnHomeScreen(Context context, String mPkgName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equalsIgnoreCase(mPkgName);
            } catch (Exception e) {
            }
        }
        try {
            Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
            if (it.hasNext()) {
                return it.next().pkgList[0].equalsIgnoreCase(mPkgName);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Resolves the activity that handles the HOME intent by default; the system package "android"
     * comes back when no default is chosen, and it is reported as null just like any lookup
     * failure.
     */
    public static String getHomePackage(Context c) {
        try {
            PackageManager pm = c.getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            String pkgName = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
            if (pkgName == null || pkgName.equals("android")) {
                return null;
            }
            return pkgName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records which launcher the reminder is for, then arms the first reminder 5 minutes out.
     */
    public static void scheduleReminder(Context mContext, String pkgName) {
        mContext.getSharedPreferences("_launcher", Context.MODE_PRIVATE).edit().putString("pname", pkgName).apply();
        scheduleReminder(mContext, 5);
    }

    /**
     * Sets one exact RTC_WAKEUP alarm that many minutes from now; values under 60 are added as
     * minutes, larger ones are split, e.g. 135 becomes 2 hours plus 15 minutes.
     */
    @SuppressLint({"NewApi"})
    public static void scheduleReminder(Context mContext, int minutes) {
        try {
            Date dat = new Date();
            Calendar cal_first = Calendar.getInstance();
            cal_first.setTime(dat);
            if (minutes < 60) {
                cal_first.add(Calendar.MINUTE, minutes);
            } else {
                int hr = minutes / 60;
                int min = minutes % 60;
                cal_first.add(Calendar.HOUR, hr);
                cal_first.add(Calendar.MINUTE, min);
            }
            long finalStartTime = cal_first.getTimeInMillis();
            Intent intent = new Intent(mContext, RemindAlertReceiver.class);
            // Request code 2 with FLAG_CANCEL_CURRENT, followed by cancel, makes a new call
            // replace any pending reminder instead of adding a second alarm.
            PendingIntent pe = PendingIntent.getBroadcast(mContext, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarms.cancel(pe);
            // From KitKat on, set may be deferred by the system, so setExact is needed there to
            // fire at the computed time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarms.set(AlarmManager.RTC_WAKEUP, finalStartTime, pe);
            } else {
                alarms.setExact(AlarmManager.RTC_WAKEUP, finalStartTime, pe);
            }
        } catch (Exception e) {
        }
    }
}
