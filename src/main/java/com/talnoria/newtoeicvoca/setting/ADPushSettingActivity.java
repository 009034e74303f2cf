package com.talnoria.newtoeicvoca.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

import org.json.JSONArray;

import java.util.ArrayList;

import kr.co.fingerpush.android.GCMFingerPushManager;
import kr.co.fingerpush.android.NetworkUtility;

/**
 * Shows the stored ad-push consent and changes it: the new answer is stored and sent to push the
 * way the splash screen sends it (push state, then the "ad_push" tag).
 */
public class ADPushSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_push_setting);

        findViewById(R.id.backImgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Switch btnADPush = (Switch) findViewById(R.id.btnADPush);
        btnADPush.setChecked(SharedPreferenceHelper.getADPushAgreement(this));
        btnADPush.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferenceHelper.setShowADPushAgreement(this, true);
        SharedPreferenceHelper.setADPushAgreement(this, isChecked);

        GCMFingerPushManager.getInstance(this).setPushAlive(isChecked, new NetworkUtility.NetworkDataListener() {
            @Override
            public void onComplete(String code, String resultMessage, ArrayList<?> dataList, Integer integer, Integer integer2) {
                Log.d("setPushAlive", "onComplete : code : " + code + ", message : " + resultMessage);
                setFingerPushTag();
            }

            @Override
            public void onError(String code, String resultMessage) {
                Log.e("setPushAlive", "onError : code : " + code + ", message : " + resultMessage);
                setFingerPushTag();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void setFingerPushTag() {
        GCMFingerPushManager.getInstance(this).setTag("ad_push", new NetworkUtility.NetworkArrayListener() {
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
