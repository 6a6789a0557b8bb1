/*
 * A rating pair, mark and total_rate, parcelled as two ints. Only mark can change after creation.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Rate implements Parcelable {
    private int mark;
    private int total_rate;

    public Rate() {
    }

    /**
     * mark is read first and total_rate second, matching writeToParcel. Swapping the order on
     * either side would exchange the two values without any error.
     */
    protected Rate(Parcel in) {
        mark = in.readInt();
        total_rate = in.readInt();
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getTotal_rate() {
        return total_rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mark);
        dest.writeInt(total_rate);
    }

    public static final Creator<Rate> CREATOR = new Creator<Rate>() {
        @Override
        public Rate createFromParcel(Parcel in) {
            return new Rate(in);
        }

        @Override
        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };
}
