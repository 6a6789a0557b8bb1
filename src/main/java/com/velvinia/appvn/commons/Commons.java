/*
 * Sizes film cards from the screen width and joins string arrays.
 */
package com.velvinia.appvn.commons;

import android.content.Context;

import vn.dradalix.R;

public class Commons {

    /** Width of a film card in a horizontal row; a longer row leaves part of the next card visible. */
    public static int getWidthItemFilm(Context context, int itemCount) {
        // Example with 3 columns, an 8 px space and a 1080 px screen: a row of 5 gives (1080 -
        // 4*8) / 3.2 = 327 px; a row of 3 gives 1048 / 3 = 349 px.
        int columns = context.getResources().getInteger(R.integer.number_column_film);
        int space = context.getResources().getDimensionPixelOffset(R.dimen.space_grid);
        float visible = itemCount > columns ? columns + 0.2f : columns;
        return (int) ((ScreenUtils.getWidthScreen(context) - (columns + 1) * space) / visible);
    }

    /**
     * A null array and an empty array both give "". Since the check uses the built length, leading
     * empty strings add no separator: {"", "a"} gives "a".
     */
    public static String stringArrayToString(String[] values, String separator) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
