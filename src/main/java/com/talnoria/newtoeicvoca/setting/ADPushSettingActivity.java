package com.talnoria.newtoeicvoca.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.SplashActivity;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

/**
 * Shows the stored ad-push consent and changes it: the new answer is stored and sent to push by
 * the splash screen's sending (push state, then the "ad_push" tag).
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

        SplashActivity.sendADPushAgreement(this);
    }
}
