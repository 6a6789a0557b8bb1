/*
 * Turns Vietnamese text into plain ASCII letters so that searches and comparisons can ignore
 * accents.
 */
package com.velvinia.appvn.commons;

import java.text.Normalizer;

public class ConvertCharacter {

    /** Folds Vietnamese diacritics: "Đường phố" -> "Duong pho". */
    public static String convertToEnglish(String text) {
        // NFD splits each accented letter into a base letter plus combining marks, which the regex
        // then drops. đ and Đ do not split this way, so they are swapped by hand.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd')
                .replace('Đ', 'D');
    }
}
