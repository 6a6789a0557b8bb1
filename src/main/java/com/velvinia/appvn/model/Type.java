/*
 * Film kinds whose toString returns the wire value FilmApi sends as the type query.
 */
package com.velvinia.appvn.model;

public enum Type {
    NONE(""), MOVIE("movie"), TV_SERIES("tv_series"), TV_SHOW("tv_show"), ANIME("anime"), BANNER("banner");

    private final String value;

    Type(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
