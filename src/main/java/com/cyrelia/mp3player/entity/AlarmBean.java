/*
 * Holds one alarm row: time of day, repeat days, the song to play, the nap fields, an on/off
 * switch and a note, exposed through bean getters and setters. Fields are only stored and
 * returned, and no setter validates them or relates them to each other.
 */
package com.cyrelia.mp3player.entity;

/**
 * Entity for table "ALARM_BEAN" (see AlarmBeanDao).
 */
public class AlarmBean {

    /**
     * Boxed, so it may be null; AlarmActivity passes it on as a String extra.
     */
    private Long id;
    /**
     * AlarmActivity shows hour and minute zero-padded to two digits, as in "07:05"; nothing here
     * checks their range.
     */
    private int hour;
    private int minute;
    private boolean isRepeat;
    /**
     * Day digits from 0 for Sunday to 6, which AlarmActivity reads only when isRepeat is true.
     */
    private String weeks;
    private String songName;
    private String songImg;
    private String songArtist;
    private String songPath;
    /**
     * nap, napInterval and napTimes are stored as given, with no units fixed here.
     */
    private boolean nap;
    private int napInterval;
    private int napTimes;
    private boolean onOff;
    /**
     * Shown as the alarm's note in the alarm list.
     */
    private String tag;

    /**
     * Empty constructor for code that fills the bean through its setters.
     */
    public AlarmBean() {
    }

    /**
     * Arguments follow the field order, from id to tag.
     */
    public AlarmBean(Long id, int hour, int minute, boolean isRepeat, String weeks, String songName,
            String songImg, String songArtist, String songPath, boolean nap, int napInterval,
            int napTimes, boolean onOff, String tag) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.isRepeat = isRepeat;
        this.weeks = weeks;
        this.songName = songName;
        this.songImg = songImg;
        this.songArtist = songArtist;
        this.songPath = songPath;
        this.nap = nap;
        this.napInterval = napInterval;
        this.napTimes = napTimes;
        this.onOff = onOff;
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongImg() {
        return songImg;
    }

    public void setSongImg(String songImg) {
        this.songImg = songImg;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public boolean getNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
