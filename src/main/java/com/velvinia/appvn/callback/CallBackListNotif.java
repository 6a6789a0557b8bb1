/*
 * Callback that asks its host to unfollow a film by id.
 */
package com.velvinia.appvn.callback;

public interface CallBackListNotif {
    void unfollowFilm(String filmId);
}
