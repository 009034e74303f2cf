package com.talnoria.newtoeicvoca.data;

/**
 * A study reminder, as stored in the notifications table. daysOfWeek holds one bit a weekday:
 * 1 is Sunday, 2 Monday, and so on up to 64 for Saturday.
 */
public class Notification {
    private int _id;
    private boolean isOn;
    private int daysOfWeek;
    private int hour;
    private int minute;

    public Notification(int _id, boolean isOn, int daysOfWeek, int hour, int minute) {
        this._id = _id;
        this.isOn = isOn;
        this.daysOfWeek = daysOfWeek;
        this.hour = hour;
        this.minute = minute;
    }

    public int get_id() {
        return _id;
    }

    public boolean isOn() {
        return isOn;
    }

    public int getDaysOfWeek() {
        return daysOfWeek;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
