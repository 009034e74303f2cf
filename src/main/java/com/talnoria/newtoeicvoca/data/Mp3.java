package com.talnoria.newtoeicvoca.data;

/**
 * One entry of the MP3 play list: a sound file in the expansion zip for the word at vocaIndex
 * (the word's seq) of the given day; index is the entry's position in the whole list.
 */
public class Mp3 {
    public int index;
    public int day;
    public int vocaIndex;
    public String url;

    public Mp3(int index, int day, int vocaIndex, String url) {
        this.index = index;
        this.day = day;
        this.vocaIndex = vocaIndex;
        this.url = url;
    }
}
