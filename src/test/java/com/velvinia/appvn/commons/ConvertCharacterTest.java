/*
 * Checks that ConvertCharacter.convertToEnglish removes the Vietnamese marks from letters, đ and Đ
 * included, keeps case, spaces and punctuation, and leaves plain ASCII text unchanged.
 */
package com.velvinia.appvn.commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.Normalizer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConvertCharacterTest {

    @Test
    public void vietnameseMarksAreFoldedToPlainLetters() {
        assertEquals("Anh Den Ben Cang", ConvertCharacter.convertToEnglish("Ánh Đèn Bến Cảng"));
        assertEquals("Quy Dao Cuoi Cung", ConvertCharacter.convertToEnglish("Quỹ Đạo Cuối Cùng"));
        // Ư folds to U, and lower-case letters stay lower case.
        assertEquals("duong pho, Uu dai o Ha Noi", ConvertCharacter.convertToEnglish("đường phố, Ưu đãi ở Hà Nội"));
        // text typed with combining marks (as some keyboards send it) folds the same way
        assertEquals("Thi Tran Ben Song", ConvertCharacter.convertToEnglish(Normalizer.normalize("Thị Trấn Bên Sông", Normalizer.Form.NFD)));
        assertEquals("Iron Monsoon 2021", ConvertCharacter.convertToEnglish("Iron Monsoon 2021"));
    }
}
