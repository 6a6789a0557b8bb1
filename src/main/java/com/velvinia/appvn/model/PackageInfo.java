/*
 * Groups payment packages into two lists, view and day, each holding PackagePayment entries.
 */
package com.velvinia.appvn.model;

import java.util.ArrayList;

public class PackageInfo {
    private ArrayList<PackagePayment> view;
    private ArrayList<PackagePayment> day;

    public ArrayList<PackagePayment> getView() {
        return view;
    }

    public ArrayList<PackagePayment> getDay() {
        return day;
    }
}
