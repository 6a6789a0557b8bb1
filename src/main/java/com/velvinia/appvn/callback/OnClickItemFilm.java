package com.velvinia.appvn.callback;

/**
 * Reports a clicked film item's id and name to its listener.
 */
public interface OnClickItemFilm {
    void onClickItemFilm(String filmId, String name);
}
