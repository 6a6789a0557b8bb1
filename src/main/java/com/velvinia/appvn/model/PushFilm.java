/*
 * Film fields carried in a push message: read-only, and Parcelable, so the film part of a push can
 * be placed in an Intent or Bundle.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushFilm implements Parcelable {
    private String id;
    private String name;
    private String name_vi;
    /**
     * description is the only text field here that Film does not have.
     */
    private String description;
    private Poster poster;

    public PushFilm() {
    }

    /**
     * Reads four strings and then the poster, exactly as writeToParcel writes them. The poster
     * uses Poster's class loader and is null when a null poster was written.
     */
    protected PushFilm(Parcel in) {
        id = in.readString();
        name = in.readString();
        name_vi = in.readString();
        description = in.readString();
        poster = in.readParcelable(Poster.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_vi() {
        return name_vi;
    }

    public String getDescription() {
        return description;
    }

    public Poster getPoster() {
        return poster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(name_vi);
        dest.writeString(description);
        // The nested poster gets the caller's flags unchanged.
        dest.writeParcelable(poster, flags);
    }

    public static final Creator<PushFilm> CREATOR = new Creator<PushFilm>() {
        @Override
        public PushFilm createFromParcel(Parcel in) {
            return new PushFilm(in);
        }

        @Override
        public PushFilm[] newArray(int size) {
            return new PushFilm[size];
        }
    };
}
