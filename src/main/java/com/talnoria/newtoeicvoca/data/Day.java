package com.talnoria.newtoeicvoca.data;

/**
 * One day of the course, as read from the days table.
 */
public class Day {
    public int _id;
    public int day;
    public String title;
    public String description;

    public Day(int _id, int day, String title, String description) {
        this._id = _id;
        this.day = day;
        this.title = title;
        this.description = description;
    }

    public int getDay() {
        return day;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
