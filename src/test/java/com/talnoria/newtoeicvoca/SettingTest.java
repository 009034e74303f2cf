/*
 * Tests the settings screens and the study reminders. Reminders are stored through DBPool, turned
 * into weekly alarms by the application's setupNotifications, and read back through Robolectric's
 * alarm shadow, where each alarm's request code packs the reminder id and the weekday. Further
 * tests cover clearing all history, rebuilding alarms on boot, the ten-reminder limit, the
 * notification an alarm posts, the ad-push switch and the registration done at app start. Reminder
 * weekdays are bit masks with bit (day - 1) set per Calendar weekday, so 0x02 is Monday and 0x40
 * is Saturday.
 */
package com.talnoria.newtoeicvoca;

import static com.talnoria.newtoeicvoca.StudyTest.card;
import static com.talnoria.newtoeicvoca.StudyTest.idle;
import static com.talnoria.newtoeicvoca.StudyTest.startDay;
import static com.talnoria.newtoeicvoca.StudyTest.swipe;
import static com.talnoria.newtoeicvoca.StudyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.talnoria.newtoeicvoca.alarm.AlarmBroadcastReceiver;
import com.talnoria.newtoeicvoca.alarm.BootReceiver;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.setting.ADPushSettingActivity;
import com.talnoria.newtoeicvoca.setting.PushNotiAddActivity;
import com.talnoria.newtoeicvoca.setting.PushNotiSettingActivity;
import com.talnoria.newtoeicvoca.setting.SettingActivity;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.fingerpush.android.GCMFingerPushManager;

public class SettingTest extends AppRun {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Calendar of each alarm's first trigger, by its request code (reminder id * 10000 + weekday). */
    private static List<int[]> scheduled() {
        // Each entry is {request code, weekday, hour, minute}. With request code id * 10000 +
        // weekday, reminder 3 on Monday (Calendar.MONDAY is 2) gives 30002. The loop also asserts
        // that every alarm repeats weekly.
        List<int[]> result = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            result.add(new int[] { shadowOf(alarm.operation).getRequestCode(), at.get(Calendar.DAY_OF_WEEK),
                    at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE) });
        }
        return result;
    }

    private static int bootReceiverState() {
        // Reads whether the boot receiver component is enabled, which saving a reminder must turn
        // on.
        return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class));
    }

    @Test
    public void settingsSwitchEffectSoundAndOpenTheirScreens() throws Exception {
        deliverExpansionFile();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btnSound).performClick();
        // Sound off is stored under setting_sound_key, so the study swipe below must not play its
        // effect.
        assertFalse(SharedPreferenceHelper.loadBoolean(app(), "setting_sound_key", true));
        Activity study = startDay(1);
        swipe(card(study), true);
        idle(1000);
        assertFalse(playedRaw(R.raw.study_up));

        settings.findViewById(R.id.layoutMenu2).performClick();
        idle(0);    // the binder takes one tap at a time
        assertEquals(PushNotiSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.layoutMenu4).performClick();
        idle(0);
        assertEquals(ADPushSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The last entry opens the store page through a view intent.
        settings.findViewById(R.id.layoutMenu5).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void clearingHistoryEmptiesRemindersProgressKnownsAndSavedWords() {
        DBPool db = DBPool.getInstance(app());
        db.checkDayAsFinished(1, true);
        db.checkVocaAsKnown(1, DBPool.VocaKnownOrNot.VocaNotKnown);
        db.saveVoca(2);
        // Mask 0x04 | 0x40 is Tuesday and Saturday, so this one reminder yields two alarms.
        db.addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, true, 0x04 | 0x40, 9, 0));
        ((NewToeicVocaApplication) app()).setupNotifications();
        assertEquals(2, alarms().getScheduledAlarms().size());
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing history asks first. Confirming removes finished days, known marks, saved words,
        // reminders and their alarms.
        settings.findViewById(R.id.layoutMenu3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("초기화 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getDaysFinishedCount());
        assertEquals(0, db.getNumNotKnownVocas(1));
        assertTrue(db.getSavedVocas().isEmpty());
        assertTrue(db.getAllNotifications().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void savedReminderSetsItsWeeklyAlarmsAndSwipeDeletesThem() throws Exception {
        ActivityController<PushNotiSettingActivity> controller = Robolectric.buildActivity(PushNotiSettingActivity.class).setup();
        Activity list = controller.get();
        list.findViewById(R.id.btnPushAdd).performClick();
        Activity add = follow(list);
        ((ToggleButton) add.findViewById(R.id.notification_dow_2)).setChecked(true);
        ((ToggleButton) add.findViewById(R.id.notification_dow_4)).setChecked(true);
        // The toggles set above, 2 and 4, stand for Monday and Wednesday, as the alarm check below
        // confirms.
        TimePicker picker = (TimePicker) add.findViewById(R.id.notification_time_picker);
        picker.setCurrentHour(13);
        picker.setCurrentMinute(30);
        // Hour 13 is shown in twelve-hour form in the label.
        assertEquals("오후 01:30", text(add.getWindow().getDecorView(), R.id.notification_time));
        add.findViewById(R.id.SaveTxt).performClick();
        assertTrue(add.isFinishing());

        // The new reminder's id is needed to strip it back out of each request code.
        int id = DBPool.getInstance(app()).getAllNotifications().get(0).get_id();
        List<int[]> set = scheduled();
        assertEquals(2, set.size());
        for (int[] alarm : set) {
            // Subtracting id * 10000 leaves the weekday, which must also be the day the first
            // trigger falls on.
            int weekday = alarm[0] - id * 10000;
            assertTrue(weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY);
            assertEquals(weekday, alarm[1]);
            assertEquals(13, alarm[2]);
            assertEquals(30, alarm[3]);
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // Back on the list, which reloads on resume.
        controller.pause().resume();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // The list has no child views until it is measured and laid out, and getChildAt(0) would
        // be null without this.
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 800);
        assertEquals("오후 01:30 / 월, 수요일", text(listView.getChildAt(0), R.id.notification_list_daytime));
        assertEquals(R.drawable.noti_ic_on, shadowOf(((ImageView) listView.getChildAt(0)
                .findViewById(R.id.notification_list_enabled)).getDrawable()).getCreatedFromResId());

        // A horizontal drag along the first row, from x 50 to 400 at y 20, is the swipe that
        // deletes a reminder.
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 20, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, 20, 0));
        // Deleting removes the row, the stored reminder and its alarms.
        idle(1000);
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue(DBPool.getInstance(app()).getAllNotifications().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootRebuildsTheAlarms() {
        // Mask 0x02 | 0x40 is Monday and Saturday. The second reminder is disabled, so only the
        // first gets alarms: 2, not 3.
        DBPool.getInstance(app()).addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, true, 0x02 | 0x40, 8, 5));
        DBPool.getInstance(app()).addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, false, 0x04, 8, 5));
        ((NewToeicVocaApplication) app()).setupNotifications();
        assertEquals(2, scheduled().size());
        // A reboot drops every alarm.
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // AlarmManager.cancel matches by PendingIntent, so each recorded alarm is removed.
            manager.cancel(alarm.operation);
        }
        // The boot broadcast must rebuild alarms from the stored enabled reminder, again on Monday
        // and Saturday.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        List<int[]> set = scheduled();
        assertEquals(2, set.size());
        for (int[] alarm : set) {
            assertTrue(alarm[1] == Calendar.MONDAY || alarm[1] == Calendar.SATURDAY);
        }
    }

    @Test
    public void nextTriggerSkipsAWeekWhenTodaysTimeHasPassed() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar weekdays run 1 to 7 from Sunday, so the mask bit is day - 1. On a Thursday (5)
        // it is 0x10.
        int bit = 1 << (today - 1);
        long now = System.currentTimeMillis();
        // 00:00 today is already past, so the next trigger is a week on: more than six and at most
        // seven days away.
        DBPool.getInstance(app()).addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, true, bit, 0, 0));
        ((NewToeicVocaApplication) app()).setupNotifications();
        long passed = alarms().getScheduledAlarms().get(0).getTriggerAtMs();
        assertTrue(passed > now + 6 * AlarmManager.INTERVAL_DAY && passed <= now + 7 * AlarmManager.INTERVAL_DAY);

        DBPool.getInstance(app()).deleteAllNotifications();
        // 23:59 today is still ahead, so the trigger falls within the next day.
        DBPool.getInstance(app()).addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, true, bit, 23, 59));
        ((NewToeicVocaApplication) app()).setupNotifications();
        long later = alarms().getScheduledAlarms().get(0).getTriggerAtMs();
        assertTrue(later > now && later < now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void addingIsRefusedAtTenReminders() {
        for (int i = 0; i < 10; i++) {
            // Ten Sunday reminders, mask 1, at 9:00 through 9:09 fill the limit.
            DBPool.getInstance(app()).addNotification(new com.talnoria.newtoeicvoca.data.Notification(-1, true, 1, 9, i));
        }
        Activity list = Robolectric.buildActivity(PushNotiSettingActivity.class).setup().get();
        list.findViewById(R.id.btnPushAdd).performClick();
        assertEquals("학습 알림 추가는 최대 10개까지 가능합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The limit alert shows in place of the add screen, and nothing is started.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void alarmShowsARandomWordThatOpensInFlashcards() throws Exception {
        // The receiver is called directly and posts its notification under its fixed id.
        new AlarmBroadcastReceiver().onReceive(app(), new Intent(app(), AlarmBroadcastReceiver.class));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AlarmBroadcastReceiver.NOTIFICATION_ID);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

        // The content intent is a stack of intents, with MainActivity at the bottom and
        // StudyVocaActivity on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent open = stack[stack.length - 1];
        assertEquals(StudyVocaActivity.class.getName(), open.getComponent().getClassName());
        // The top intent's study_id names the chosen word. The notification text is that word, " -
        // ", and its first meaning.
        com.talnoria.newtoeicvoca.data.Voca voca = DBPool.getInstance(app()).getVoca(open.getIntExtra("study_id", -1));
        assertEquals(voca.getWord() + " - " + voca.getWholeMeaningValue1(), text);
        // Opening the top intent shows the same word on the first card.
        Activity study = start(open);
        assertEquals(voca.getWord(), text(card(study), R.id.txtWord));
    }

    @Test
    public void adPushChangeIsStoredAndSent() {
        Activity screen = Robolectric.buildActivity(ADPushSettingActivity.class).setup().get();
        // The switch starts off. One click turns the agreement on, reports push as alive and adds
        // the ad_push tag.
        assertFalse(((android.widget.Switch) screen.findViewById(R.id.btnADPush)).isChecked());
        screen.findViewById(R.id.btnADPush).performClick();
        assertTrue(SharedPreferenceHelper.getADPushAgreement(app()));
        assertEquals(Boolean.TRUE, GCMFingerPushManager.getInstance(app()).getPushAlive());
        assertTrue(GCMFingerPushManager.getInstance(app()).getTags().contains("ad_push"));
    }

    @Test
    public void appStartRegistersForPushAndStartsAnalytics() {
        // Only app startup has run in this test, so the registration and analytics setup must come
        // from it.
        assertTrue(GCMFingerPushManager.getInstance(app()).isDeviceRegistered());
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getApiKey());
    }
}
