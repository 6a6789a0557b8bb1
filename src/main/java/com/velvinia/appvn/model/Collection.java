package com.velvinia.appvn.model;

import java.util.ArrayList;

/**
 * A row of discover: contents is the film list, or null when the row is a tile of this collection.
 */
public class Collection {
    private String id;
    private String name;
    private String cover;
    private ArrayList<Film> contents;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public ArrayList<Film> getContents() {
        return contents;
    }

}
