package com.velvinia.appvn.model;

/**
 * A header banner: opens the film {@code id} when set, otherwise the web page {@code link}.
 */
public class Advertise {
    private String id;
    private String name;
    private String image;
    private String link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
