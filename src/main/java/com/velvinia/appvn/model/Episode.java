/*
 * Identifies one episode by id and name, and can cross component boundaries as a Parcelable.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Episode implements Parcelable {
    private String id;
    private String name;

    public Episode() {
    }

    /**
     * Restores id, then name, the order writeToParcel uses. With no setters, this constructor is
     * the only place in the class that assigns them.
     */
    protected Episode(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
