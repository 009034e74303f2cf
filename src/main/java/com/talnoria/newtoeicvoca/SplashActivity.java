/*
 * Shows the launch screen, asks once for consent to advertising push messages, reports the stored
 * choice to the push service, and then opens MainActivity after a fixed delay. The consent dialog
 * appears only until one of its buttons has been pressed. Both buttons record that the dialog was
 * shown and which choice was made before calling start. sendADPushAgreement sends the consent flag
 * first, and registers the ad_push tag only after that call completes or fails.
 */
package com.talnoria.newtoeicvoca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

import java.util.ArrayList;

import kr.co.fingerpush.android.GCMFingerPushManager;
import kr.co.fingerpush.android.NetworkUtility;

import org.json.JSONArray;

public class SplashActivity extends Activity {
    /**
     * Milliseconds the splash screen stays up after the consent step, before MainActivity starts.
     */
    private static final long DELAY_MILLIS = 2000;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;
        showADPushDialog();
    }

    private void showADPushDialog() {
        // Either button sets this flag, so later launches skip the dialog and go straight to
        // start.
        if (!SharedPreferenceHelper.getShowADPushAgreement(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Non-cancelable, so Back or a tap outside cannot close the dialog without a choice,
            // and start is reached only through a button.
            builder.setCancelable(false);

            builder.setTitle(getString(R.string.ad_push_alert_title));

            builder.setMessage(getString(R.string.ad_push_alert_msg));

            builder.setPositiveButton(getString(R.string.ad_push_alert_positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    SharedPreferenceHelper.setShowADPushAgreement(context, true);
                    SharedPreferenceHelper.setADPushAgreement(context, true);
                    start();
                }
            });

            builder.setNegativeButton(getString(R.string.ad_push_alert_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    SharedPreferenceHelper.setShowADPushAgreement(context, true);
                    SharedPreferenceHelper.setADPushAgreement(context, false);
                    start();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            start();
        }
    }

    private void start() {
        sendADPushAgreement(this);

        // The Handler is created on the main thread, so the launch runs there after DELAY_MILLIS;
        // finish removes the splash screen, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, DELAY_MILLIS);
    }

    /** Also called by the ad-push setting screen when the consent is changed there. */
    public static void sendADPushAgreement(final Context context) {
        // Reads the consent saved by the dialog and sends it as the push-alive setting. The tag
        // call is chained from both onComplete and onError, so it runs whatever the outcome;
        // onCancel skips it.
        GCMFingerPushManager.getInstance(context).setPushAlive(SharedPreferenceHelper.getADPushAgreement(context), new NetworkUtility.NetworkDataListener() {
            @Override
            public void onComplete(String code, String resultMessage, ArrayList<?> dataList, Integer integer, Integer integer2) {
                Log.d("setPushAlive", "onComplete : code : " + code + ", message : " + resultMessage);

                setFingerPushTag(context);
            }

            @Override
            public void onError(String code, String resultMessage) {
                Log.e("setPushAlive", "onError : code : " + code + ", message : " + resultMessage);

                setFingerPushTag(context);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private static void setFingerPushTag(Context context) {
        // Registers the fixed ad_push tag on every call, whatever the consent value; the result is
        // only logged.
        GCMFingerPushManager.getInstance(context).setTag("ad_push", new NetworkUtility.NetworkArrayListener() {

            @Override
            public void onError(String code, String message) {
                Log.e("setTag", "onError : code : " + code + ", message : " + message);
            }

            @Override
            public void onComplete(String code, String message, JSONArray jsonarray, Integer integer, Integer integer2) {
                Log.d("setTag", "onComplete : code : " + code + ", message : " + message);
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
