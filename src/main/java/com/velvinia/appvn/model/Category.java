/*
 * A genre entry that can be ticked in a selection list and passed between Android components as a
 * Parcelable. id and name are fixed after construction, while check can be toggled.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    private String id;
    private String name;
    private boolean check;

    public Category() {
    }

    public Category(String id, String name, boolean check) {
        this.id = id;
        this.name = name;
        this.check = check;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * shift every value after it.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        // check travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        check = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
