/*
 * Carries one comment split into the text itself, its author and the film it was posted on, each
 * nested part exposed only through getters.
 */
package com.velvinia.appvn.model;

/**
 * A comment in the admin comment manager: {comment_id, comment, timestamp (seconds), user{avatar, username},
 * film{filmId, name, poster}}.
 */
public class Comment_MN {
    private String comment_id;
    private String comment;
    /**
     * This is in seconds, not milliseconds, so multiply by 1000 before using Java time APIs: 60
     * becomes 60000 ms.
     */
    private long timestamp;
    private CommentUser user;
    private CommentFilm film;

    public String getComment_id() {
        return comment_id;
    }

    public String getComment() {
        return comment;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CommentUser getUser() {
        return user;
    }

    public CommentFilm getFilm() {
        return film;
    }

    public static class CommentUser {
        private String avatar;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }
    }

    public static class CommentFilm {
        private String filmId;
        private String name;
        private String poster;

        public String getFilmId() {
            return filmId;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }
    }
}
