/*
 * A comment record with its author, like state and counts, made Parcelable so Android can carry it
 * in a Parcel. The Parcel constructor rebuilds it by reading back, in the same order and with the
 * same types, exactly what writeToParcel wrote, so the two lists of fields must change together.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * published_time is in unix seconds; is_like tells whether this user liked the comment.
 */
public class Comment implements Parcelable {
    private String id;
    private String username;
    private String avatar;
    private String comment;
    private long published_time;
    private boolean is_like;
    private int likes;
    private int total_reply;
    private int mark;

    /**
     * Leaves every field at its default: strings null, numbers 0 and is_like false.
     */
    public Comment() {
    }

    /**
     * Reads must match writeToParcel one for one. Reading published_time with readInt instead of
     * readLong, or swapping two reads, would shift every later field and give wrong values without
     * any error.
     */
    protected Comment(Parcel in) {
        id = in.readString();
        username = in.readString();
        avatar = in.readString();
        comment = in.readString();
        published_time = in.readLong();
        // The flag travels as one byte; any nonzero byte reads back as true.
        is_like = in.readByte() != 0;
        likes = in.readInt();
        total_reply = in.readInt();
        mark = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getPublished_time() {
        return published_time;
    }

    public void setPublished_time(long published_time) {
        this.published_time = published_time;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getTotal_reply() {
        return total_reply;
    }

    public void setTotal_reply(int total_reply) {
        this.total_reply = total_reply;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }


    /**
     * 0 says the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract the Parcel constructor reads by. A new field has to be added
     * at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(comment);
        dest.writeLong(published_time);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeInt(likes);
        dest.writeInt(total_reply);
        dest.writeInt(mark);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild comments from a Parcel, so it
     * must stay public, static and so named.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
