package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the Play downloader and licensing library's download service. A real one asks the
 * Play licence server for the expansion file's address and downloads it. Here the licence server
 * is a plain stand-in that always refuses, so the service only reports STATE_FETCHING_URL and then
 * STATE_FAILED_UNLICENSED to the client's Messenger (EXTRA_MESSENGER) and stops; it downloads
 * nothing.
 */
public abstract class DownloaderService extends Service {
    public static final String EXTRA_MESSENGER = "EMH";
    /** Message.what of a state report; the state is in arg1. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static final int STATE_FETCHING_URL = 2;
    public static final int STATE_FAILED_UNLICENSED = 15;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger client = intent == null ? null : (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER);
        report(client, STATE_FETCHING_URL);
        if (!isLicensed(getPublicKey(), getSALT())) {
            report(client, STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The licence server stand-in: it refuses every request.
     */
    private boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    private void report(Messenger client, int state) {
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
