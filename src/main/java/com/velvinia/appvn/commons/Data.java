/*
 * Holds app-wide state in one lazily made instance: a review flag and the user's bookmarked films.
 */
package com.velvinia.appvn.commons;

import com.velvinia.appvn.model.Favourite;

import java.util.ArrayList;
import java.util.List;

public class Data {
    private static Data sInstance;

    private boolean mIsReview;
    private final List<Favourite> mBookmarks = new ArrayList<>();

    /**
     * Synchronized, so two threads calling this at once still get the same single instance.
     */
    public static synchronized Data getInstance() {
        if (sInstance == null) {
            sInstance = new Data();
        }
        return sInstance;
    }

    private Data() {
    }

    public boolean isReview() {
        return mIsReview;
    }

    public void setIsReview(boolean isReview) {
        mIsReview = isReview;
    }

    /**
     * Returns the live list itself, so whatever one caller adds or clears is seen by every other
     * caller.
     */
    public List<Favourite> getBookmarks() {
        return mBookmarks;
    }
}
