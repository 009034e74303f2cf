package com.talnoria.apkx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the download service when the downloader's alarm fires.
 */
public abstract class DownloadAlarmReceiver extends BroadcastReceiver {

    public abstract Class getDownloadServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, getDownloadServiceClass()));
    }
}
