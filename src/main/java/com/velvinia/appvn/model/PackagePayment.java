/*
 * One purchasable package, read-only after creation, that can be sent between components as a
 * Parcelable.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackagePayment implements Parcelable {
    private String id;
    private String name;
    /**
     * A whole number parcelled as an int, so it holds nothing above 2147483647.
     */
    private int amount;
    private String type;

    public PackagePayment() {
    }

    /**
     * Reads id, name, amount, type in the order writeToParcel writes them. Moving amount would
     * read an int where a string was written and misread the fields around it.
     */
    protected PackagePayment(Parcel in) {
        id = in.readString();
        name = in.readString();
        amount = in.readInt();
        type = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(amount);
        dest.writeString(type);
    }

    public static final Creator<PackagePayment> CREATOR = new Creator<PackagePayment>() {
        @Override
        public PackagePayment createFromParcel(Parcel in) {
            return new PackagePayment(in);
        }

        @Override
        public PackagePayment[] newArray(int size) {
            return new PackagePayment[size];
        }
    };
}
