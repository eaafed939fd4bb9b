/*
 * Static helpers the screens call to check connectivity, look up packages, open store pages, share
 * the theme and apply it. applyTheme reads the launcher package and class that ThemeLoader keeps
 * in static fields, so its result depends on a catalog load having set them. It then checks that
 * the launcher is installed, starts it with this app's package as an extra, and schedules the rate
 * reminder. A problem at any of these steps ends in an AlertDialog from showDialog rather than in
 * an exception.
 */
package com.calleza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false, and so does a network that exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info, so the call serves as an existence test;
            // NameNotFoundException is the only exception turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store app on the package's page, or the store's web page when no store app is
     * there.
     */
    public static void openMarketPackage(Activity activity, String packageName) {
        try {
            // The market scheme is handled by an installed store app; when nothing resolves it,
            // startActivity throws ActivityNotFoundException and the web page URL is tried
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + packageName)));
        }
    }

    public static void shareTheme(Activity activity, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_text is formatted with the app name and this package's store web URL.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, appName, STORE_WEB + packageName));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Hands this theme to the launcher that the catalog names, then schedules the rate reminder
     * for that launcher. Until the catalog has named one, it offers to load the catalog again.
     */
    public static void applyTheme(final Activity activity) {
        // Either field still null means no catalog load has named a launcher yet. The retry
        // listener casts the activity to BaseThemeActivity, so callers must pass one.
        if (ThemeLoader.PACKAGE_NAME == null || ThemeLoader.CLASS_NAME == null) {
            showDialog(activity, R.string.dialog_no_internet_title, R.string.dialog_no_internet_msg, R.string.btn_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseThemeActivity) activity).load();
                        }
                    });
            return;
        }
        // The local copy fixes the value the listener uses, even if the static field changes
        // before the button is pressed.
        final String launcher = ThemeLoader.PACKAGE_NAME;
        if (!isInstalled(activity, launcher)) {
            showDialog(activity, R.string.dialog_no_launcher_title, R.string.dialog_no_launcher_msg, android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarketPackage(activity, launcher);
                        }
                    });
            return;
        }
        try {
            // An explicit component intent made from the launcher package and the class named by
            // the catalog. startActivity comes before scheduleReminder, so if the start throws,
            // the catch shows the error dialog and no reminder is scheduled.
            Intent intent = new Intent().setClassName(launcher, ThemeLoader.CLASS_NAME);
            intent.putExtra("theme_package", activity.getPackageName());
            activity.startActivity(intent);
            RemindAlertReceiver.scheduleReminder(activity, launcher);
        } catch (Exception e) {
            showDialog(activity, R.string.dialog_error_title, R.string.dialog_error_msg, android.R.string.ok, null);
        }
    }

    private static void showDialog(Activity activity, int title, int message, int button, DialogInterface.OnClickListener onClick) {
        // A null listener, as in the error case, leaves the button only dismissing the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, onClick).show();
    }
}
