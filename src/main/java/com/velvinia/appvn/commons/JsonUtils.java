package com.velvinia.appvn.commons;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.model.Recent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server envelope {"status": bool, "code": int, "message": string, "data": ...}.
 */
public class JsonUtils {

    /** True when the response is an object whose "status" is true. */
    public static boolean checkJson(JsonElement root) {
        if (root == null || !root.isJsonObject()) {
            return false;
        }
        JsonElement status = root.getAsJsonObject().get("status");
        return status != null && status.isJsonPrimitive() && status.getAsBoolean();
    }

    /** getUserRecent: "data" is an array of Recent. */
    public static List<Recent> parserRecents(JsonElement root) {
        return new Gson().fromJson(getData(root), new TypeToken<List<Recent>>() {
        }.getType());
    }

    /** search: "data" is an array of Film, shown as film cells. */
    public static List<BigFilm> parserSearch(JsonElement root) {
        List<Film> films = new Gson().fromJson(getData(root), new TypeToken<List<Film>>() {
        }.getType());
        List<BigFilm> bigFilms = new ArrayList<>();
        for (Film film : films) {
            BigFilm bigFilm = new BigFilm();
            bigFilm.setId(film.getId());
            bigFilm.setType(film.getType());
            bigFilm.setYear(film.getYear());
            bigFilm.setTotal_episode(film.getTotal_episode());
            bigFilm.setName_vi(film.getName_vi());
            bigFilm.setName(film.getName());
            bigFilm.setImdb_rate(film.getImdb_rate());
            bigFilm.setPoster(film.getPoster());
            bigFilm.setTypeAds(1);
            bigFilms.add(bigFilm);
        }
        return bigFilms;
    }

    /** getListFavourite: "data" is an array of Favourite. */
    public static List<Favourite> parserBookmarks(JsonElement root) {
        return new Gson().fromJson(getData(root), new TypeToken<List<Favourite>>() {
        }.getType());
    }

    private static JsonElement getData(JsonElement root) {
        JsonObject object = root.getAsJsonObject();
        return object.get("data");
    }
}
