/*
 * Shows the four menu entries and a line of progress across the course. The progress line is
 * filled in onResume rather than onCreate, so it is fresh each time the screen comes back into
 * view. Each tap opens one screen, chosen by the id of the view that was tapped.
 */
package com.talnoria.newtoeicvoca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.mp3.Mp3MenuActivity;
import com.talnoria.newtoeicvoca.myword.MyWordActivity;
import com.talnoria.newtoeicvoca.setting.SettingActivity;
import com.talnoria.newtoeicvoca.study.StudyMenuActivity;

/**
 * Main menu: study, MP3, my words and settings, with the number and share of finished days.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Written in onResume, after onCreate has found it.
     */
    private TextView txtFinishedDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtFinishedDays = (TextView) findViewById(R.id.txtFinishedDays);
        // One listener, this activity, serves all four entries; onClick tells them apart by view
        // id.
        findViewById(R.id.menuStudy).setOnClickListener(this);
        findViewById(R.id.menuMp3).setOnClickListener(this);
        findViewById(R.id.menuMyWord).setOnClickListener(this);
        findViewById(R.id.menuSetting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, as days are finished in the study screens.
        DBPool dbPool = DBPool.getInstance(this);
        // The format string takes two arguments, in this order: the count of finished days, then
        // their percentage.
        txtFinishedDays.setText(getString(R.string.main_finished_days,
                dbPool.getDaysFinishedCount(), dbPool.getDaysFinishedPercentage()));
    }

    @Override
    public void onClick(View v) {
        // An id not listed here does nothing. Only the four ids registered in onCreate ever reach
        // this switch.
        switch (v.getId()) {
            case R.id.menuStudy:
                startActivity(new Intent(this, StudyMenuActivity.class));
                break;
            case R.id.menuMp3:
                startActivity(new Intent(this, Mp3MenuActivity.class));
                break;
            case R.id.menuMyWord:
                startActivity(new Intent(this, MyWordActivity.class));
                break;
            case R.id.menuSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
