/*
 * Mutable holder for one recently watched item kept on the device: film and episode ids, the
 * title, thumbnail, year, season and episode texts, and two int progress values. Each field has
 * its own getter and setter.
 */
package com.velvinia.appvn.model;

public class RecentOff {
    /**
     * A new instance has every String field null until its setter is called.
     */
    private String id_film;
    private String id_episode;
    private String name;
    private String thumb;
    private String year;
    private String name_season;
    private String name_episode;
    /**
     * Despite the str prefix these two are ints and read 0 when unset, so a caller computing
     * current over total has to handle a zero total.
     */
    private int strCurrentDuration;
    private int strTotalDuration;

    public String getId_film() {
        return id_film;
    }

    public void setId_film(String id_film) {
        this.id_film = id_film;
    }

    public String getId_episode() {
        return id_episode;
    }

    public void setId_episode(String id_episode) {
        this.id_episode = id_episode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getName_season() {
        return name_season;
    }

    public void setName_season(String name_season) {
        this.name_season = name_season;
    }

    public String getName_episode() {
        return name_episode;
    }

    public void setName_episode(String name_episode) {
        this.name_episode = name_episode;
    }

    public int getStrCurrentDuration() {
        return strCurrentDuration;
    }

    public void setStrCurrentDuration(int strCurrentDuration) {
        this.strCurrentDuration = strCurrentDuration;
    }

    public int getStrTotalDuration() {
        return strTotalDuration;
    }

    public void setStrTotalDuration(int strTotalDuration) {
        this.strTotalDuration = strTotalDuration;
    }

}
