/*
 * Parcelable season holding a name and its list of Episode objects, written and read back in the
 * same order so it can pass between Android components.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Season implements Parcelable {
    private String name;
    private ArrayList<Episode> contents;

    /**
     * Leaves name and contents null, and there are no setters.
     */
    public Season() {
    }

    protected Season(Parcel in) {
        name = in.readString();
        // Must come after readString because writeToParcel writes the name before the list;
        // Episode.CREATOR rebuilds each element.
        contents = in.createTypedArrayList(Episode.CREATOR);
    }

    public String getName() {
        return name;
    }

    public ArrayList<Episode> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(contents);
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
