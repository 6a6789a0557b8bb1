/*
 * The app languages; each one prints as its two-letter code.
 */
package com.velvinia.appvn.commons;

public enum Language {
    VI("vi"),
    EN("en");

    private final String mCode;

    Language(String code) {
        mCode = code;
    }

    /**
     * Concatenation gives "vi" or "en", while name() still gives "VI" or "EN".
     */
    @Override
    public String toString() {
        return mCode;
    }
}
