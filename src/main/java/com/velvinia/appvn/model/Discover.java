/*
 * One named section of the discover page: a list of collections plus an ads flag. Only name and
 * ads can change after creation.
 */
package com.velvinia.appvn.model;

import java.util.ArrayList;

public class Discover {
    private String name;
    private ArrayList<Collection> contents;
    private boolean ads;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Collection> getContents() {
        return contents;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

}
