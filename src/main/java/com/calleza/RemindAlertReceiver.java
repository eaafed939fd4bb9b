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
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class RemindAlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String pname = context.getSharedPreferences("_launcher", 0).getString("pname", ThemeLoader.PACKAGE_NAME);
        if (pname != null) {
            if (intent == null || intent.getExtras() == null || !intent.hasExtra("action_reset_alarm")) {
                String defLauncher = getHomePackage(context);
                boolean onHomeScreen = isUserIsOnHomeScreen(context, defLauncher);
                boolean isAppDefault = defLauncher != null && defLauncher.equals(pname);
                if (onHomeScreen) {
                    Intent activity = new Intent(context, ReminderActivity.class);
                    activity.setFlags(268435456);
                    activity.putExtra("action_from_notification", 0);
                    context.startActivity(activity);
                } else if (isAppDefault) {
                    showNotification(context);
                }
            } else {
                scheduleReminder(context, 120);
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void showNotification(Context context) {
        String title = "Do you like " + context.getString(R.string.app_activity_name) + "?";
        try {
            String text = "Let us know what you think.";
            NotificationManager mManager = (NotificationManager) context.getSystemService("notification");
            mManager.cancel(110);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);
            mBuilder.setWhen(System.currentTimeMillis());
            int iconResId = R.drawable.ic_launcher;
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setSmallIcon(iconResId);
                Bitmap iconAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                if (iconAvatar != null) {
                    mBuilder.setLargeIcon(iconAvatar);
                }
            } else {
                mBuilder.setSmallIcon(iconResId);
            }
            mBuilder.setAutoCancel(true);
            Intent i2 = new Intent(context, ReminderActivity.class);
            i2.putExtra("action_from_notification", 1);
            i2.addFlags(603979776);
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, i2, 134217728));
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setPriority(1);
            }
            // dismissing the notification reschedules the reminder
            Intent closeIntent = new Intent(context, RemindAlertReceiver.class);
            closeIntent.putExtra("action_reset_alarm", 1);
            mBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, closeIntent, 268435456));
            Notification notification = mBuilder.build();
            notification.defaults |= 4;
            notification.defaults |= 16;
            notification.defaults |= 8;
            notification.defaults |= 2;
            notification.defaults |= 1;
            if (Build.VERSION.SDK_INT >= 21) {
                notification.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            } else {
                notification.audioStreamType = 5;
            }
            mManager.notify(123, notification);
        } catch (Exception e) {
        }
    }

    public boolean isUserIsOnHomeScreen(Context context, String mPkgName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (Build.VERSION.SDK_INT <= 21) {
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
        } catch (Exception e2) {
        }
        return false;
    }

    public static String getHomePackage(Context c) {
        try {
            PackageManager pm = c.getPackageManager();
            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.HOME");
            String pkgName = pm.resolveActivity(i, 65536).activityInfo.packageName;
            if (pkgName == null || pkgName.equals("android")) {
                return null;
            }
            return pkgName;
        } catch (Exception e) {
            return null;
        }
    }

    public static void scheduleReminder(Context mContext, String pkgName) {
        mContext.getSharedPreferences("_launcher", 0).edit().putString("pname", pkgName).apply();
        scheduleReminder(mContext, 5);
    }

    @SuppressLint({"NewApi"})
    public static void scheduleReminder(Context mContext, int minue) {
        try {
            Date dat = new Date();
            Calendar cal_first = Calendar.getInstance();
            cal_first.setTime(dat);
            if (minue < 60) {
                cal_first.add(12, minue);
            } else {
                int hr = minue / 60;
                int min = minue % 60;
                cal_first.add(10, hr);
                cal_first.add(12, min);
            }
            long finalStartTime = cal_first.getTimeInMillis();
            Intent intent = new Intent(mContext, RemindAlertReceiver.class);
            PendingIntent pe = PendingIntent.getBroadcast(mContext, 2, intent, 268435456);
            AlarmManager alarms = (AlarmManager) mContext.getSystemService("alarm");
            alarms.cancel(pe);
            if (Build.VERSION.SDK_INT < 19) {
                alarms.set(0, finalStartTime, pe);
            } else {
                alarms.setExact(0, finalStartTime, pe);
            }
        } catch (Exception e) {
        }
    }
}
