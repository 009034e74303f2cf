/*
 * Keeps the weekly word-reminder alarms in step with the notifications stored in the database, and
 * registers the device with the push and analytics libraries when the process starts.
 * setupNotifications first cancels every alarm that any stored notification could own. It then
 * reschedules one weekly repeating RTC_WAKEUP alarm for each set weekday of each notification that
 * is on, and enables BootReceiver only while at least one notification exists. Each alarm is a
 * broadcast PendingIntent to AlarmBroadcastReceiver whose request code is the notification id
 * times 10000 plus the Calendar weekday, so cancelNotification and setupNotifications can rebuild
 * the same PendingIntent to cancel it.
 */
package com.talnoria.newtoeicvoca;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.talnoria.newtoeicvoca.alarm.AlarmBroadcastReceiver;
import com.talnoria.newtoeicvoca.alarm.BootReceiver;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Notification;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.fingerpush.android.GCMFingerPushManager;
import kr.co.fingerpush.android.NetworkUtility;

public class NewToeicVocaApplication extends Application {

    /**
     * Seconds in one day (86400), used to move a Calendar by whole days and, times 7, to push a
     * past time into next week.
     */
    private static final int NUM_SECONDS_PER_DAY = 60 * 60 * 24;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, so alarms are rebuilt from the database before the push
        // registration below.
        setupNotifications();

        // Registers this device with the push service; the callbacks only log the outcome.
        GCMFingerPushManager.getInstance(this).setDevice(new NetworkUtility.NetworkDataListener() {
            @Override
            public void onError(String code, String errorMessage) {
                Log.e("stn", "onError code: " + errorMessage);
            }

            @Override
            public void onComplete(String code, String resultMessage, ArrayList<?> DataList, Integer TotalArticleCount, Integer CurrentPageNo) {
                Log.v("stn", "onComplete code: " + code);
            }

            @Override
            public void onCancel() {
                Log.e("stn", "onCancel");
            }
        });

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Cancels only the weekdays whose bits are set in the given notification's daysOfWeek mask,
     * and leaves its database row and BootReceiver untouched. The caller must pass the mask that
     * was in effect when the alarms were set, because a weekday whose bit has since been cleared
     * keeps its alarm.
     */
    public void cancelNotification(Notification selected) {
        Log.v("stn", String.format("canceling repeating notification (%02d:%02d ~)", selected.getHour(), selected.getMinute()));
        AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Bit values of the seven-day mask, lowest first; bit 1 maps to Calendar.SUNDAY.
        Integer[] numbers = { 1, 2, 4, 8, 16, 32, 64 };
        for(int number : numbers) {
            if ((selected.getDaysOfWeek() & number) > 0) {
                // Converts the bit to its Calendar weekday as log2 of the bit plus one, so 1 gives
                // 0 + 1 = 1 (SUNDAY) and 8 gives 3 + 1 = 4 (WEDNESDAY).
                int day_of_week = (int) (Math.log (number) / Math.log (2)) + 1;

                Log.v("stn", "canceling notification for weekday: " + day_of_week);
                // Rebuilds the PendingIntent with the same request code and target component used
                // when scheduling, which is what AlarmManager.cancel matches on; for example, id 3
                // on weekday 4 gives code 30004.
                PendingIntent intentToCancel = PendingIntent.getBroadcast(this,
                        selected.get_id() * 10000 + day_of_week, new Intent(this, AlarmBroadcastReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    alarm.cancel(intentToCancel);
                } catch (Exception e) {
                    Log.e("stn", "notification was not canceled - " + e.toString());
                }
            }
        }
    }

    public void setupNotifications() {
        try {
            // Includes notifications that are on and off, so alarms left from a notification that
            // has since been switched off are also cancelled.
            final ArrayList<Notification> notificationList = DBPool.getInstance(getApplicationContext()).getAllNotifications();

            Log.v("stn", "canceling all notifications...");
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            for (Notification notification : notificationList) {
                int _id = notification.get_id();
                int dow = notification.getDaysOfWeek();
                Integer[] numbers = { 1, 2, 4, 8, 16, 32, 64 };
                for(int number : numbers) {
                    if ((dow & number) > 0) {
                        int day_of_week = (int) (Math.log (number) / Math.log (2)) + 1;
                        PendingIntent intentToCancel = PendingIntent.getBroadcast(this,
                                _id * 10000 + day_of_week, new Intent(this, AlarmBroadcastReceiver.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            alarm.cancel(intentToCancel);
                        } catch (Exception e) {
                            Log.e("stn", "notification was not canceled - " + e.toString());
                        }
                    }
                }
            }

            Log.v("stn", "setting up notifications...");
            // BootReceiver stays enabled whenever any notification row exists, even if every one
            // is off; with no rows it is disabled. DONT_KILL_APP keeps the process alive through
            // the component state change.
            if (notificationList.size() > 0) {
                ComponentName receiver = new ComponentName(getApplicationContext(), BootReceiver.class);
                PackageManager pm = getApplicationContext().getPackageManager();

                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                for (Notification notification : notificationList) {
                    // Notifications that are off are skipped here, so their alarms stay cancelled
                    // from the pass above.
                    if (notification.isOn()) {
                        int _id = notification.get_id();
                        int dow = notification.getDaysOfWeek();
                        int hour = notification.getHour();
                        int minute = notification.getMinute();
                        for (Integer number : new Integer[]{1, 2, 4, 8, 16, 32, 64}) {
                            if ((dow & number) > 0) {
                                // Starts from the current time with the reminder's hour and
                                // minute, then moves the date to the target weekday.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                int day_of_week = (int) (Math.log(number) / Math.log(2)) + 1;
                                int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                int diff = day_of_week - currentDayOfWeek;
                                // Wraps a negative difference into 0 to 6 days ahead; for example,
                                // on a Friday (6) a Monday reminder (2) gives 2 - 6 = -4, then (-4
                                // + 7) % 7 = 3 days ahead.
                                diff = (diff + 7) % 7;
                                calendar.add(Calendar.SECOND, NUM_SECONDS_PER_DAY * diff); //입력 요일로 이동하였음.
                                // When the target weekday is today but its time has already
                                // passed, the first alarm is moved one week later instead of
                                // firing at once.
                                if (calendar.compareTo(Calendar.getInstance()) < 0)
                                    calendar.add(Calendar.SECOND, NUM_SECONDS_PER_DAY * 7);

                                Log.v("stn", String.format("scheduling repeating notification for dow: %d (%04d-%02d-%02d %02d:%02d ~)", day_of_week,
                                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

                                Intent intent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
                                // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request
                                // code, so rescheduling replaces the earlier alarm rather than
                                // adding a second one.
                                PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                                        this, _id * 10000 + day_of_week, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                // Repeats every seven days from the first computed time, giving
                                // one alarm per set weekday bit.
                                alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmPendingIntent);
                            }
                        }
                    }
                }
            } else {
                ComponentName receiver = new ComponentName(getApplicationContext(), BootReceiver.class);
                PackageManager pm = getApplicationContext().getPackageManager();

                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            // Any exception, such as a database failure, ends the whole pass after printing the
            // trace, so alarms cancelled above may not be scheduled again.
            e.printStackTrace();
        }
    }
}
