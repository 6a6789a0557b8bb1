/*
 * Holds several links to one image, link, original, s480 and s640, and parcels them as four
 * strings.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Poster implements Parcelable {
    private String link;
    private String original;
    private String s480;
    private String s640;

    /**
     * The empty constructor leaves all four strings null.
     */
    public Poster() {
    }

    /**
     * Reads the four strings in writeToParcel's order. Because all four are strings, a reordering
     * would not fail but would silently swap the variants.
     */
    protected Poster(Parcel in) {
        link = in.readString();
        original = in.readString();
        s480 = in.readString();
        s640 = in.readString();
    }

    public String getLink() {
        return link;
    }

    public String getOriginal() {
        return original;
    }

    public String getS480() {
        return s480;
    }

    public String getS640() {
        return s640;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(original);
        dest.writeString(s480);
        dest.writeString(s640);
    }

    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            return new Poster(in);
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };
}
