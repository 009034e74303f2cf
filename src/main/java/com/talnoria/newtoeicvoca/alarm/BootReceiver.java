package com.talnoria.newtoeicvoca.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.newtoeicvoca.NewToeicVocaApplication;

/**
 * Alarms do not survive a reboot: rebuilds the reminder alarms when the device has booted. The
 * application enables this receiver only while reminders exist.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((NewToeicVocaApplication) context.getApplicationContext()).setupNotifications();
        }
    }
}
