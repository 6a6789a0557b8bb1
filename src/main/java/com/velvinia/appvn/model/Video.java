/*
 * Parcelable link with its quality label, passed between Android components as two strings.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {
    private String url;
    private String quality;

    /**
     * Leaves both fields null, and there are no setters.
     */
    public Video() {
    }

    /**
     * Reads url then quality, matching writeToParcel; swapping the order on either side would
     * silently exchange the two values.
     */
    protected Video(Parcel in) {
        url = in.readString();
        quality = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(quality);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
