/*
 * A short film summary that can be sent through Android parcels, for example nested inside
 * FilmDetail's suggestion list, and that builds a display title from its two names. Its fields
 * have no setters, so within this class only the Parcel constructor assigns them.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Film implements Parcelable {
    private String id;
    private String name;
    private String name_vi;
    private String year;
    private String type;
    private String imdb_rate;
    private int total_episode;
    private Poster poster;

    public Film() {
    }

    /**
     * The field order must mirror writeToParcel exactly: six strings and an int, then the poster.
     * The poster is read with Poster's class loader and comes back null if a null poster was
     * written.
     */
    protected Film(Parcel in) {
        id = in.readString();
        name = in.readString();
        name_vi = in.readString();
        year = in.readString();
        type = in.readString();
        imdb_rate = in.readString();
        total_episode = in.readInt();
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

    public String getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getImdb_rate() {
        return imdb_rate;
    }

    public int getTotal_episode() {
        return total_episode;
    }

    public Poster getPoster() {
        return poster;
    }

    /**
     * Name "Up" with an empty name_vi returns "Up"; with both names non-empty the result is "Up -
     * X".
     */
    public String getTitle() {
        if (TextUtils.isEmpty(name_vi)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return name_vi;
        }
        return name + " - " + name_vi;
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
        dest.writeString(year);
        dest.writeString(type);
        dest.writeString(imdb_rate);
        dest.writeInt(total_episode);
        // Passes the same flags down, so the nested Poster is written in the caller's write mode.
        dest.writeParcelable(poster, flags);
    }

    public static final Creator<Film> CREATOR = new Creator<Film>() {
        @Override
        public Film createFromParcel(Parcel in) {
            return new Film(in);
        }

        @Override
        public Film[] newArray(int size) {
            return new Film[size];
        }
    };
}
