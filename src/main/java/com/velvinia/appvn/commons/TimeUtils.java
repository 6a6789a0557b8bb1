package com.velvinia.appvn.commons;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeUtils {

    /** "5 minutes ago" for a time in unix seconds. */
    public static CharSequence getTimeAgo(Context context, long timeSeconds) {
        return DateUtils.getRelativeTimeSpanString(timeSeconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
