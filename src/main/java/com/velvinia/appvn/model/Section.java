/*
 * HEADER.toString() yields "header", the section value FilmApi.advertise sends.
 */
package com.velvinia.appvn.model;

public enum Section {
    HEADER;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
