/*
 * Builds the string keys under which loaded lists and their load times are kept in the cache.
 */
package com.velvinia.appvn.commons;

/** Keys of the Paper cache. */
public class CacheUtils {

    /**
     * Appends "_last_load" to a cache key, so "top_vote" gives "top_vote_last_load".
     */
    public static String getKeyCacheLastLoad(String key) {
        return key + "_last_load";
    }

    /**
     * A null category gives the shared key "top_vote"; category "12" gives "top_vote_12".
     */
    public static String getKeyCacheTopVote(String categoryId) {
        return categoryId == null ? "top_vote" : "top_vote_" + categoryId;
    }

    public static String getKeyCacheTopDownload(String categoryId) {
        return categoryId == null ? "top_download" : "top_download_" + categoryId;
    }
}
