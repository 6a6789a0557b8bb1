/*
 * A read-only pair of id and name for one Facebook friend.
 */
package com.velvinia.appvn.model;

public class FacebookFriend {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
