/*
 * Holds one grid cell's film fields with getters and setters, so a cell can be filled or rewritten
 * in place, and builds its display title from the two name fields.
 */
package com.velvinia.appvn.model;

import android.text.TextUtils;

/**
 * A cell of a film grid: typeAds 1 is a film, 3 is a native-ad slot.
 */
public class BigFilm {
    private String id;
    private String name;
    private String name_vi;
    private String year;
    private String type;
    private String imdb_rate;
    private int total_episode;
    private Poster poster;
    /**
     * Starts at 1, so a cell that never gets setTypeAds counts as a film.
     */
    private int typeAds = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImdb_rate() {
        return imdb_rate;
    }

    public void setImdb_rate(String imdb_rate) {
        this.imdb_rate = imdb_rate;
    }

    public int getTotal_episode() {
        return total_episode;
    }

    public void setTotal_episode(int total_episode) {
        this.total_episode = total_episode;
    }

    public Poster getPoster() {
        return poster;
    }

    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    public int getTypeAds() {
        return typeAds;
    }

    public void setTypeAds(int typeAds) {
        this.typeAds = typeAds;
    }

    /**
     * Joins both names when both are non-empty, so name "Up" and name_vi "X" give "Up - X". When
     * name_vi is null or empty the result is name as is, which may itself be null. When only name
     * is empty the result is name_vi.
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
