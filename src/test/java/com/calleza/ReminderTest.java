/*
 * Robolectric tests of the rate reminder: scheduling it, what RemindAlertReceiver does when its
 * alarm fires, and the three buttons of ReminderActivity. homeIs sets the default home app and the
 * package in front; together they decide whether the receiver starts ReminderActivity directly or
 * posts a notification. ThemeLoader.PACKAGE_NAME is cleared before each test because it is static
 * and may be left set by earlier tests.
 */
package com.calleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String LAUNCHER = "com.example.launcher";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, read by every alarm assertion in a test.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void noLauncherNamed() {
        ThemeLoader.PACKAGE_NAME = null;
    }

    /** Makes the launcher the default home app, with frontPackage's process in front. */
    private void homeIs(String frontPackage) {
        // Resolving the HOME intent to LAUNCHER makes it the default home app.
        AppTest.resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), LAUNCHER);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo();
        // The front app is given as a single running process whose package list holds only
        // frontPackage.
        front.pkgList = new String[]{frontPackage};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
    }

    /** Asserts that the next alarm fires RemindAlertReceiver in about this many minutes. */
    private void assertAlarmIn(int minutes) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is compared with now, with 2000 ms of tolerance for the gap between
        // scheduling and the check; 5 minutes must be 300000 ms ahead.
        assertEquals(minutes * 60000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 2000);
        // The alarm's PendingIntent must target RemindAlertReceiver.
        assertEquals(new ComponentName(app, RemindAlertReceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
    }

    @Test
    public void schedulingStoresLauncherAndSetsAlarmInFiveMinutes() {
        RemindAlertReceiver.scheduleReminder(app, LAUNCHER);
        assertAlarmIn(5);
        assertEquals(LAUNCHER, app.getSharedPreferences("_launcher", 0).getString("pname", null));
    }

    @Test
    public void alarmOnHomeScreenStartsReminder() {
        RemindAlertReceiver.scheduleReminder(app, LAUNCHER);
        homeIs(LAUNCHER);
        // onReceive is called directly with the alarm's intent rather than waiting for the alarm
        // to fire.
        new RemindAlertReceiver().onReceive(app, new Intent(app, RemindAlertReceiver.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), started.getComponent().getClassName());
        // Extra 0 marks a start from the home screen; the notification path uses 1.
        assertEquals(0, started.getIntExtra("action_from_notification", -1));
    }

    @Test
    public void alarmAwayFromDefaultHomeNotifiesAndDismissalReschedules() {
        RemindAlertReceiver.scheduleReminder(app, LAUNCHER);
        // LAUNCHER is still the home app, but a browser is in front, so the receiver posts
        // notification 123 instead of starting anything.
        homeIs("com.example.browser");
        new RemindAlertReceiver().onReceive(app, new Intent(app, RemindAlertReceiver.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        assertEquals("Do you like Calleza?", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReminderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("action_from_notification", -1));
        // Delivering the notification's delete intent to the receiver, as a dismissal would,
        // schedules the reminder again in 120 minutes.
        new RemindAlertReceiver().onReceive(app, shadowOf(notification.deleteIntent).getSavedIntent());
        assertAlarmIn(120);
    }

    @Test
    public void alarmWhenFrontAppIsUnknownNotifiesInstead() {
        RemindAlertReceiver.scheduleReminder(app, LAUNCHER);
        homeIs(LAUNCHER);
        // An empty process list means the front app cannot be identified, which also leads to the
        // notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        new RemindAlertReceiver().onReceive(app, new Intent(app, RemindAlertReceiver.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123));
    }

    @Test
    public void alarmWithoutStoredLauncherDoesNothing() {
        // scheduleReminder was never called, so no launcher is stored, and the receiver neither
        // starts an activity nor notifies.
        homeIs(LAUNCHER);
        new RemindAlertReceiver().onReceive(app, new Intent(app, RemindAlertReceiver.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    private ReminderActivity clickInReminder(int button) {
        // Started as if from the notification with extra 1; every button finishes the activity.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(app, ReminderActivity.class).putExtra("action_from_notification", 1)).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void reminderButtonsRateLaterOrNever() {
        ReminderActivity rated = clickInReminder(R.id.btn_rate);
        assertEquals("market://details?id=com.calleza", shadowOf(rated).getNextStartedActivity().getDataString());
        clickInReminder(R.id.btn_never);
        // Neither rate nor never schedules an alarm, so none exists until the later click adds the
        // first one, 120 minutes ahead.
        assertNull(alarms.getNextScheduledAlarm());
        clickInReminder(R.id.btn_later);
        assertAlarmIn(120);
    }
}
