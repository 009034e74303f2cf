/*
 * Shows a settings screen that keeps a sound on/off flag, opens the push-notification and ad-push
 * settings screens, opens a store developer page in a viewer app, and can wipe study progress
 * after the user confirms. onCreate reads the saved flag and applies it to the switch. The
 * switch's change handler then writes each new state back under the same preference key. Clearing
 * first cancels each stored notification through the application object, then deletes the
 * notification, finished-day, known-word and saved-word records.
 */
package com.talnoria.newtoeicvoca.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnoria.newtoeicvoca.NewToeicVocaApplication;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Notification;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

public class SettingActivity extends Activity {

    private static final String TAG = "ST_COM";

    @Bind(R.id.btnSound)
    Switch btnSound;

    /**
     * In-memory copy of the flag saved under "setting_sound_key". Load and save both use this key.
     */
    private boolean mSoundOn;

    @OnClick(R.id.backButton)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.layoutMenu2)
    void clickPushNotiSetting() {
        Intent intent = new Intent(SettingActivity.this, PushNotiSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layoutMenu3)
    void clickClearStudy() {
        initData();
    }

    @OnClick(R.id.layoutMenu4)
    void clickADPushSetting() {
        Intent intent = new Intent(SettingActivity.this, ADPushSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layoutMenu5)
    void clickMoreApp() {
        openURL("https://play.google.com/store/apps/developer?id=ST%26Company");
    }

    @OnCheckedChanged(R.id.btnSound)
    void onCheckedChangedSound(boolean isChecked) {
        // Runs on every switch change, including the setChecked in onCreate. There, a loaded true
        // flips the switch from its default off state and re-saves the same value.
        mSoundOn = isChecked;
        SharedPreferenceHelper.saveBoolean(this, "setting_sound_key", mSoundOn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        //load data
        mSoundOn = SharedPreferenceHelper.loadBoolean(this, "setting_sound_key", true);

        // Must follow setContentView so the ids can be found, and must come before btnSound is
        // used, since the field is null until bound.
        ButterKnife.bind(this);

        //update ui
        btnSound.setChecked(mSoundOn);
    }

    private void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse( url );
        intent.setData(u);
        startActivity(intent);
    }

    private void initData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("학습내역을\n초기화하시겠습니까?");

        // Back and outside touches cannot dismiss the dialog, so the user has to choose one of the
        // two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The application context is used so the database and toast do not hold on to the
                // activity.
                Context mContext = getApplicationContext();
                DBPool dbPool = DBPool.getInstance( mContext );
                // Notifications are cancelled before deleteAllNotifications. Once the rows are
                // deleted, there would be no list left to cancel.
                for (Notification notification : dbPool.getAllNotifications()) {
                    ((NewToeicVocaApplication) getApplication()).cancelNotification(notification);
                }
                dbPool.deleteAllNotifications();
                dbPool.deleteDaysFinished();
                dbPool.deleteVocaKnowns();
                dbPool.deleteSavedVocas();

                Toast.makeText(mContext, "초기화 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });

        // The negative choice only closes the dialog and leaves all data untouched.
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
