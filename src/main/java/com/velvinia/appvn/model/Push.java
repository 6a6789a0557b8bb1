/*
 * Read-only holder for a push message, with the film data nested in PushObject.
 */
package com.velvinia.appvn.model;

/**
 * The Parse push payload: {type ("", "web", "new_film", "reply_comment", "new_episode"), alert, uri,
 * object{filmId, film}}.
 */
public class Push {
    private String type;
    private String alert;
    private String uri;
    private PushObject object;

    public String getType() {
        return type;
    }

    public String getAlert() {
        return alert;
    }

    public String getUri() {
        return uri;
    }

    public PushObject getObject() {
        return object;
    }

    /**
     * filmId and film sit side by side. PushFilm is Parcelable, so the film part can be passed on
     * by itself.
     */
    public static class PushObject {
        private String filmId;
        private PushFilm film;

        public String getFilmId() {
            return filmId;
        }

        public PushFilm getFilm() {
            return film;
        }
    }
}
