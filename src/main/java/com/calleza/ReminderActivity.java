package com.calleza;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks the user to rate the theme. Started by RemindAlertReceiver, from the home screen or from
 * its notification (extra action_from_notification). Later asks again in 120 minutes.
 */
public class ReminderActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
        findViewById(R.id.btn_never).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rate opens the store page and later sets a new reminder in 120 minutes. Never does
        // nothing more, so no reminder is set from here.
        if (v.getId() == R.id.btn_rate)
            Utils.openMarketPackage(this, getPackageName());
        else if (v.getId() == R.id.btn_later)
            RemindAlertReceiver.scheduleReminder(this, 120);
        // Every button closes the screen.
        finish();
    }
}
