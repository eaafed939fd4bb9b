/*
 * Robolectric tests that start the main screen against the served catalog, click its header
 * actions and related-theme cards, and check the intent each click starts or the dialog it shows.
 * click() returns the next started intent, or null when the click only opened a dialog. install,
 * resolve and checkActivities decide which packages and activities the device has, and so which
 * branch applyTheme and openMarketPackage take.
 */
package com.calleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The header's actions and the related-theme tap, clicked on the running main screen. */
public class ActionsTest extends AppTest {
    /**
     * The launcher package that the served catalog names; the apply test expects the catalog's
     * class to be ApplyThemeActivity inside it.
     */
    private static final String LAUNCHER = "com.example.launcher";

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each start can be read once; null means
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applyHandsThemeToLauncherAndSchedulesReminder() {
        // Installing the package lets isInstalled pass. Robolectric starts explicit intents
        // without resolving them unless activity checking is on, so the apply reaches
        // scheduleReminder.
        install(LAUNCHER);
        MainActivity activity = start();
        Intent intent = click(activity, R.id.btn_apply);
        assertEquals(new ComponentName(LAUNCHER, LAUNCHER + ".ApplyThemeActivity"), intent.getComponent());
        assertEquals("com.calleza", intent.getStringExtra("theme_package"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // scheduleReminder stores the launcher in the _launcher preferences under pname, where the
        // reminder alarm later looks for it.
        assertEquals(LAUNCHER, activity.getSharedPreferences("_launcher", 0).getString("pname", null));
    }

    @Test
    public void applyWithoutLauncherLeadsToItsStorePage() {
        MainActivity activity = start();
        // Without install() the launcher is missing, so apply shows the no-launcher dialog and
        // starts nothing.
        assertNull(click(activity, R.id.btn_apply));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_launcher_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the queued click handling on the main looper without moving its clock.
        idle(0);
        assertEquals("market://details?id=" + LAUNCHER, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void applyBeforeLauncherIsNamedOffersRetry() {
        // A 500 answer for the catalog leaves ThemeLoader's launcher fields null, which is the
        // branch that offers a retry.
        status = 500;
        MainActivity activity = start();
        assertNull(click(activity, R.id.btn_apply));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_internet_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first request came from start(); the retry's load() makes the second.
        waitFor(() -> server.getRequestCount() == 2);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void applyThatLauncherRefusesShowsError() {
        install(LAUNCHER);
        // With activity checking on, the explicit launcher intent no longer resolves, so
        // startActivity throws and the catch shows the error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        assertNull(click(activity, R.id.btn_apply));
        assertEquals(activity.getString(R.string.dialog_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void rateAndRelatedCardsOpenStorePages() {
        MainActivity activity = start();
        assertEquals("market://details?id=com.calleza", click(activity, R.id.tv_rate_theme).getDataString());
        List<View> cards = cards(activity);
        cards.get(0).performClick();
        // The first card is the most related theme. The last card is an invisible filler with no
        // theme, so clicking it starts nothing.
        assertEquals("market://details?id=com.example.theme.nocturne", shadowOf(activity).getNextStartedActivity().getDataString());
        cards.get(cards.size() - 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateFallsBackToStoreWebPage() {
        String web = "https://play.google.com/store/apps/details?id=com.calleza";
        // Only the web URL resolves, to a browser package. With activity checking on, the market
        // intent throws ActivityNotFoundException and the web fallback is taken.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "com.example.browser");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, click(start(), R.id.tv_rate_theme).getDataString());
    }

    @Test
    public void shareOffersStoreLink() {
        MainActivity activity = start();
        Intent chooser = click(activity, R.id.tv_share_theme);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The message holds the app name and ends with this package's store link, as share_text
        // formats them.
        assertTrue(text, text.contains("Calleza") && text.endsWith("details?id=com.calleza"));
    }

    @Test
    public void deleteOpensUninstallScreen() {
        Intent intent = click(start(), R.id.tv_delete_theme);
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.calleza", intent.getDataString());
    }
}
