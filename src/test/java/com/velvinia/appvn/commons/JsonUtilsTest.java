/*
 * Tests JsonUtils: checkJson, which accepts only a JSON object whose status is true, and the
 * parsers that turn a good answer's data into films, recents and bookmarks. The search test asks
 * the film server through FilmApi and waits for the answer. The other two tests work on JSON
 * parsed in place and need no server.
 */
package com.velvinia.appvn.commons;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.velvinia.appvn.TestSupport;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import filmserver.FilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    private static JsonElement search(String keyword) throws Exception {
        // A one-element array lets the subscriber lambda store the answer, and waitFor polls it
        // until the background call delivers it.
        JsonElement[] answer = new JsonElement[1];
        FilmApi.search(RuntimeEnvironment.getApplication(), keyword, "", Type.NONE, 0, 21).subscribe(json -> answer[0] = json);
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void searchAnswersAreCheckedAndReadAsFilmCells() throws Exception {
        FilmServer server = TestSupport.startServer();
        try {
            // The keyword is sent folded to plain letters, and the film found still carries its
            // marked Vietnamese name.
            JsonElement found = search(ConvertCharacter.convertToEnglish("Ánh Đèn"));
            assertTrue(JsonUtils.checkJson(found));
            List<BigFilm> films = JsonUtils.parserSearch(found);
            // Only f01 matches, so exactly one cell comes back.
            assertEquals(1, films.size());
            assertEquals("f01", films.get(0).getId());
            assertEquals("Ánh Đèn Bến Cảng", films.get(0).getName_vi());
            assertTrue(films.get(0).getPoster().getLink().contains("f01-poster"));
            assertEquals(1, films.get(0).getTypeAds()); // a film cell, not an ad

            assertFalse(JsonUtils.checkJson(search(""))); // the server refuses an empty keyword
        } finally {
            TestSupport.stopServer(server);
        }
    }

    @Test
    public void onlyAnObjectWithStatusTrueIsAGoodAnswer() {
        assertFalse(JsonUtils.checkJson(null));
        assertFalse(JsonUtils.checkJson(JsonNull.INSTANCE));
        // Each of these is refused: an array, a string, an object without status, status false,
        // and a status that is an object rather than true.
        for (String json : new String[]{"[]", "\"ok\"", "{\"code\":200,\"data\":[]}", "{\"status\":false,\"data\":[]}",
                "{\"status\":{}}"}) {
            assertFalse(json, JsonUtils.checkJson(new JsonParser().parse(json)));
        }
        // A true status is enough even when data is null.
        assertTrue(JsonUtils.checkJson(new JsonParser().parse("{\"status\":true,\"code\":200,\"message\":\"\",\"data\":null}")));
    }

    @Test
    public void recentsAndBookmarksAreReadFromDataAndBadDataIsRefused() {
        JsonElement recents = new JsonParser().parse("{\"status\":true,\"code\":200,\"message\":\"\",\"data\":[{\"id_film\":\"f06\","
                + "\"id_episode\":\"f06s2e1\",\"id_season\":\"2\",\"name\":\"River Town\",\"name_vi\":\"Thị Trấn Bên Sông\","
                + "\"name_episode\":\"Episode 1\",\"name_season\":\"Season 2\",\"year\":\"2022\",\"thumb\":\"http://x/f06-cover.png\","
                + "\"poster\":\"http://x/f06-poster.png\",\"lastDuration\":300,\"duration\":2400,\"timeSave\":1700000000}]}");
        // parserRecents reads each element of the data array into a Recent, and lastDuration keeps
        // the number 300 as given.
        Recent recent = JsonUtils.parserRecents(recents).get(0);
        assertEquals("f06s2e1", recent.getId_episode());
        assertEquals(300, recent.getLastDuration());
        assertEquals("Season 2", recent.getName_season());

        JsonElement bookmarks = new JsonParser().parse("{\"status\":true,\"code\":200,\"message\":\"\",\"data\":[{\"id_film\":\"f01\","
                + "\"name\":\"Harbour Lights\",\"name_vi\":\"Ánh Đèn Bến Cảng\",\"thumb\":\"http://x/f01-poster.png\"}]}");
        List<Favourite> favourites = JsonUtils.parserBookmarks(bookmarks);
        assertEquals(1, favourites.size());
        assertEquals("f01", favourites.get(0).getId_film());
        assertEquals("http://x/f01-poster.png", favourites.get(0).getThumb());

        // Here data is an object, not a list, and parserBookmarks throws JsonSyntaxException
        // rather than returning an empty list.
        JsonElement bad = new JsonParser().parse("{\"status\":true,\"data\":{\"id_film\":\"f01\"}}");
        try {
            JsonUtils.parserBookmarks(bad);
            fail("data that is not a list");
        } catch (JsonSyntaxException expected) {
            // the callers' error handlers take it
        }
    }
}
