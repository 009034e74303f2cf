/*
 * Edits two study settings kept in shared preferences: a touch switch under setting_touch_key and
 * a time interval of 1, 2 or 3 under setting_time_key. Three toggle buttons choose the interval
 * and behave as a single choice. Each change is saved at once. Turning the touch switch on
 * disables the three toggles, and turning it off enables them again. onCreate loads both saved
 * values and applies them through the same methods, so the views match what is stored.
 */
package com.talnoria.newtoeicvoca.study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

public class StudySettingActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    Context _context;
    private Switch btnTouch;
    private ToggleButton toggleButton1,toggleButton2,toggleButton3;
    private boolean isTouchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_setting);

        _context = this;
        isTouchOn = SharedPreferenceHelper.loadBoolean(_context,"setting_touch_key",false);

        findViewById(R.id.backImgBtn).setOnClickListener(this);
        btnTouch = (Switch)findViewById(R.id.btnTouch);
        // set the state before the listener so it does not fire before the toggle buttons exist
        btnTouch.setChecked(isTouchOn);
        btnTouch.setOnCheckedChangeListener(this);

        toggleButton1 = (ToggleButton)findViewById(R.id.toggleButton1);
        toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
        toggleButton3 = (ToggleButton)findViewById(R.id.toggleButton3);
        toggleButton1.setOnClickListener(this);
        toggleButton2.setOnClickListener(this);
        toggleButton3.setOnClickListener(this);
        // Uses interval 2 when none is saved; setToggleButton also writes the value back.
        setToggleButton(SharedPreferenceHelper.loadInt(_context,"setting_time_key",2));

        // Sets the toggles' enabled state, so it must run after they have been found.
        changeTouchChecked(isTouchOn);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImgBtn : {
                onBackPressed();
                break;
            }
            // btnTouch gets no click listener here, so its changes arrive through onCheckedChanged
            // instead.
            case R.id.btnTouch : {
                changeTouchChecked(btnTouch.isChecked());
                break;
            }
            case R.id.toggleButton3:{
                setToggleButton(3);
                break;
            }
            case R.id.toggleButton2:{
                setToggleButton(2);
                break;
            }
            case R.id.toggleButton1:{
                setToggleButton(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Saves the interval, then checks only its toggle and unchecks the other two; a value outside
     * 1 to 3 is saved but leaves the toggles unchanged. Setting the state explicitly matters
     * because a ToggleButton flips itself on click, so tapping the checked one would otherwise
     * leave none checked.
     */
    private void setToggleButton(int timeInterval){
        SharedPreferenceHelper.saveInt(this,"setting_time_key",timeInterval);
        if (timeInterval==1){
            toggleButton1.setChecked(true);
            toggleButton2.setChecked(false);
            toggleButton3.setChecked(false);
        } else if (timeInterval == 2){
            toggleButton1.setChecked(false);
            toggleButton2.setChecked(true);
            toggleButton3.setChecked(false);
        }else if (timeInterval == 3){
            toggleButton1.setChecked(false);
            toggleButton2.setChecked(false);
            toggleButton3.setChecked(true);
        }
    }

    /**
     * Saves the flag and enables the interval toggles only while touch is off.
     */
    private void changeTouchChecked(boolean checked){
        isTouchOn = checked;
        SharedPreferenceHelper.saveBoolean(this,"setting_touch_key",isTouchOn);
        if (isTouchOn) {
            toggleButton1.setEnabled(false);
            toggleButton2.setEnabled(false);
            toggleButton3.setEnabled(false);

        } else {
            toggleButton1.setEnabled(true);
            toggleButton2.setEnabled(true);
            toggleButton3.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isTouchOn = isChecked;
        SharedPreferenceHelper.saveBoolean(this, "setting_touch_key", isTouchOn);
        changeTouchChecked(isTouchOn);
    }
}
