/*
 * Stores one recent entry keyed by film, season and episode ids, with their names, a year, two
 * images, two progress values, a save time, a pending sync step and a selection flag. Every field
 * has a setter. The title follows the same name rules as Film and ignores the season and episode
 * names.
 */
package com.velvinia.appvn.model;

import android.text.TextUtils;

public class Recent {
    private String id_film;
    private String id_episode;
    private String id_season;
    private String name;
    private String name_vi;
    private String name_episode;
    private String name_season;
    private String year;
    /**
     * Defaults to an empty string rather than null, so getThumb returns "" until setThumb assigns
     * something else.
     */
    private String thumb = "";
    /**
     * Unlike the Poster objects in the other models, poster here is a single string.
     */
    private String poster;
    /**
     * lastDuration and duration are separate ints that both start at 0; the class neither compares
     * nor bounds them.
     */
    private int lastDuration;
    private int duration;
    /**
     * A long that is assigned only through setTimeSave.
     */
    private long timeSave;
    /**
     * Null until set, as in Favourite. ActionSyn.getActionSyn maps unknown text to NONE when
     * parsing.
     */
    private ActionSyn actionSyn;
    private boolean selected;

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

    public String getId_season() {
        return id_season;
    }

    public void setId_season(String id_season) {
        this.id_season = id_season;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_vi() {
        return name_vi;
    }

    public void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    public String getName_episode() {
        return name_episode;
    }

    public void setName_episode(String name_episode) {
        this.name_episode = name_episode;
    }

    public String getName_season() {
        return name_season;
    }

    public void setName_season(String name_season) {
        this.name_season = name_season;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(int lastDuration) {
        this.lastDuration = lastDuration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTimeSave(long timeSave) {
        this.timeSave = timeSave;
    }

    public ActionSyn getActionSyn() {
        return actionSyn;
    }

    public void setActionSyn(ActionSyn actionSyn) {
        this.actionSyn = actionSyn;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected, so callers must use these
     * exact names.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Name "A" with name_vi "B" gives "A - B", and name "A" with a null name_vi gives "A". Season
     * and episode names are never part of the title.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(name_vi)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return name_vi;
        }
        return name + " - " + name_vi;
    }
}
