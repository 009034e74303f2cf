/*
 * Creates a new study reminder or edits a stored one. onCreate reads noti_id (-1 when absent), and
 * refresh fills the on/off switch, seven day toggles and time picker from the stored Notification
 * or, for a new reminder, from the current time. The picker's listener keeps the AM/PM time label
 * in step. save packs the day toggles into a bit mask, writes to DBPool (cancelling the old alarm
 * first when editing), has the application reschedule alarms, and closes.
 */
package com.talnoria.newtoeicvoca.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talnoria.newtoeicvoca.NewToeicVocaApplication;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Notification;

import java.util.Calendar;

public class PushNotiAddActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the reminder being edited. Any value of 0 or below, including the -1 default, is
     * treated as a new reminder.
     */
    private int notiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_noti_add);
        notiId = getIntent().getIntExtra("noti_id", -1);

        findViewById(R.id.SaveTxt).setOnClickListener(this);
        findViewById(R.id.backImgBtn).setOnClickListener(this);
        ((TimePicker) findViewById(R.id.notification_time_picker)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            // Redraws the label on every time change so it matches the picker.
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                refreshTimeLabel();
            }
        });
        ((TimePicker) findViewById(R.id.notification_time_picker)).setIs24HourView(false);

        refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImgBtn:
                onBackPressed();
                break;
            case R.id.SaveTxt:
                save();
                break;
            default:
                break;
        }
    }


    private void save() {
        boolean isOn = ((Switch) findViewById(R.id.notification_use)).isChecked();
        // Toggles 1 to 7 set bits 0x01 through 0x40 in order. For example, toggles 2 and 4 give
        // 0x02 | 0x08 = 0x0A.
        int dow = 0;
        if (((ToggleButton) findViewById(R.id.notification_dow_1)).isChecked()) dow |= 0x01;
        if (((ToggleButton) findViewById(R.id.notification_dow_2)).isChecked()) dow |= 0x02;
        if (((ToggleButton) findViewById(R.id.notification_dow_3)).isChecked()) dow |= 0x04;
        if (((ToggleButton) findViewById(R.id.notification_dow_4)).isChecked()) dow |= 0x08;
        if (((ToggleButton) findViewById(R.id.notification_dow_5)).isChecked()) dow |= 0x10;
        if (((ToggleButton) findViewById(R.id.notification_dow_6)).isChecked()) dow |= 0x20;
        if (((ToggleButton) findViewById(R.id.notification_dow_7)).isChecked()) dow |= 0x40;

        // No day chosen: default to today
        if (dow == 0) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so 2^(n-1) picks the matching toggle bit. For
            // example, Wednesday (4) gives 8 = 0x08, the same bit toggle 4 sets.
            dow |= (int) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        }

        TimePicker picker = (TimePicker) findViewById(R.id.notification_time_picker);
        // The hour is read as 0 to 23, even though the picker shows a 12-hour clock.
        final int hour = picker.getCurrentHour();
        final int minute = picker.getCurrentMinute();

        // The stored notification is loaded and its alarm cancelled before the row is updated, so
        // the alarm built from the old days and time does not remain.
        if (notiId > 0) {
            NewToeicVocaApplication app = (NewToeicVocaApplication) getApplication();
            Notification notification = DBPool.getInstance(this).getNotification(notiId);
            app.cancelNotification(notification);
            DBPool.getInstance(this).updateNotification(notiId, isOn, dow, hour, minute);
        } else {
            // A new reminder is passed with id -1.
            DBPool.getInstance(this).addNotification(new Notification(-1, isOn, dow, hour, minute));
        }
        // Sets the alarms of the saved reminder now, not only at the next process start.
        ((NewToeicVocaApplication) getApplication()).setupNotifications();

        // Returning to the list screen reloads it in onResume, so the saved reminder appears
        // there.
        finish();
    }

    private void refresh() {
        // A new reminder starts switched on, with no day checked and the current time.
        boolean isOn = true;
        int dow = 0;
        int hour = 0;
        int minute = 0;

        if (notiId > 0) {
            Notification notification = DBPool.getInstance(this).getNotification(notiId);
            isOn = notification.isOn();
            dow = notification.getDaysOfWeek();
            hour = notification.getHour();
            minute = notification.getMinute();
        } else {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }

        ((Switch) findViewById(R.id.notification_use)).setChecked(isOn);
        ((ToggleButton) findViewById(R.id.notification_dow_1)).setChecked((dow & 0x01) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_2)).setChecked((dow & 0x02) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_3)).setChecked((dow & 0x04) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_4)).setChecked((dow & 0x08) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_5)).setChecked((dow & 0x10) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_6)).setChecked((dow & 0x20) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_7)).setChecked((dow & 0x40) > 0);
        // Setting hour and minute can move the picker, but the label is refreshed explicitly
        // afterward so it is filled even when the values did not change.
        TimePicker picker = (TimePicker) findViewById(R.id.notification_time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        refreshTimeLabel();
    }

    /**
     * Builds a 12-hour label with an AM/PM marker. Hour 13 gives 오후 01:mm, hour 12 gives 오후 12:mm
     * because it is at least 12 but not above 12, and hour 9 gives 오전 09:mm.
     */
    @SuppressWarnings("deprecation")
    private void refreshTimeLabel() {
        TimePicker picker = (TimePicker) findViewById(R.id.notification_time_picker);

        final int hour = picker.getCurrentHour();
        final int minute = picker.getCurrentMinute();

        TextView timeText = (TextView) findViewById(R.id.notification_time);
        timeText.setText(String.format("%s %02d:%02d",
                hour >= 12 ? "오후" : "오전",
                hour > 12 ? hour - 12 : hour,
                minute));
    }
}
