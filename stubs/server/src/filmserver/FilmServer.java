// Stand-in for the film server that com.velvinia.appvn.network.FilmApi talks to: serves stubs/server/catalogue.json
// (films, genres, discover sections, banners, users, VIP packages) on loopback, with accounts, comments, ratings,
// follows and watch positions kept in memory, and small generated posters and video files. Billing stays closed.
package filmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class FilmServer {
    public static final String CATALOGUE = "stubs/server/catalogue.json";

    // The "code" of an answer: 0 is success.
    static final int OK = 0, BAD_INPUT = 1, WRONG_LOGIN = 2, PHONE_TAKEN = 3, NOT_LOGGED_IN = 4, NOT_FOUND = 5,
            NOT_ADMIN = 6, NOT_VIP = 7, CLOSED = 8;
    private static final long DAY = 24 * 3600;
    private static final int PAGE = 20;

    private interface Route {
        JsonObject answer(Call call);
    }

    private final HttpServer mServer;
    private final JsonObject mCatalogue;
    private final Map<String, JsonObject> mFilms = new LinkedHashMap<>();
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final List<JsonObject> mComments = new ArrayList<>();
    private final Map<String, String> mSessions = new HashMap<>();     // access token -> userId
    private final Map<String, String> mResetTokens = new HashMap<>();  // phone -> token of a verified reset
    private final List<String> mBrokenEpisodes = new ArrayList<>();   // episodes whose links are reported broken
    private final Map<String, Route> mRoutes = new HashMap<>();
    private int mNextCommentId = 1;

    public static void main(String[] args) throws IOException {
        FilmServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Film server on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts on loopback; port 0 picks a free port. */
    public static FilmServer start(int port) throws IOException {
        FilmServer server = new FilmServer(port);
        server.mServer.start();
        return server;
    }

    private FilmServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(CATALOGUE)), StandardCharsets.UTF_8)) {
            mCatalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement film : mCatalogue.getAsJsonArray("films")) {
            mFilms.put(str(film, "id"), film.getAsJsonObject());
        }
        for (JsonElement user : mCatalogue.getAsJsonArray("users")) {
            // Nobody starts VIP: only setVip (a test's own call) makes a user VIP.
            user.getAsJsonObject().addProperty("expiry_date", 0);
            user.getAsJsonObject().addProperty("total_view_vip", 0);
            user.getAsJsonObject().addProperty("using_code", false);
            mUsers.put(str(user, "userId"), user.getAsJsonObject());
        }
        for (JsonElement comment : mCatalogue.getAsJsonArray("comments")) {
            mComments.add(comment.getAsJsonObject());
        }
        mNextCommentId = mComments.size() + 1;
        addRoutes();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** For tests only: makes a user (by user name) VIP for 30 days, or takes VIP away. */
    public synchronized void setVip(String username, boolean vip) {
        JsonObject user = userByName(username);
        user.addProperty("expiry_date", vip ? now() + 30 * DAY : 0);
        if (!vip) {
            user.addProperty("total_view_vip", 0);
        }
    }

    /** For tests only: stands in for the phone check that lets resetPass change that phone's password. */
    public synchronized String resetToken(String phone) {
        String token = UUID.randomUUID().toString();
        mResetTokens.put(phone, token);
        return token;
    }

    /** For tests only: the episode's links are reported broken (film/download answers NOT_FOUND for it). */
    public synchronized void breakLinks(String episodeId) {
        mBrokenEpisodes.add(episodeId);
    }

    // ---------------------------------------------------------------------------------------------------- routes

    private void addRoutes() {
        route("/maintain", false, c -> ok(obj("status", false, "text", "")));
        route("/user/check-logout", false, c -> ok(new JsonPrimitive(c.user == null)));
        route("/user/info", true, c -> ok(userJson(c, c.user, c.token)));
        route("/user/login", false, this::login);
        route("/user/login-facebook", false, c -> fail(WRONG_LOGIN, "This server cannot verify Facebook sign-in"));
        route("/user/login-google", false, c -> fail(WRONG_LOGIN, "This server cannot verify Google sign-in"));
        route("/user/logout", true, c -> {
            mSessions.remove(c.token);
            return ok("Logged out", null);
        });
        route("/user/update", true, this::updateUser);
        route("/user/check-phone", false, c -> {
            String phone = c.get("phone");
            if (!phone.matches("\\+?\\d{9,12}")) {
                return fail(BAD_INPUT, "Invalid phone number");
            }
            JsonObject owner = userByPhone(phone);
            return owner != null && owner != c.user ? answer(true, PHONE_TAKEN, "This phone number is already in use", null)
                    : ok(obj("phone", phone));
        });
        route("/user/change-pass", true, c -> {
            if (!c.get("old_password").equals(str(c.user, "password"))) {
                return fail(WRONG_LOGIN, "The old password is wrong");
            }
            return setPassword(c.user, c.get("new_password"), "Password changed");
        });
        route("/user/reset-pass", false, c -> {
            String phone = c.get("phone");
            JsonObject user = userByPhone(phone);
            JsonObject answer = user == null ? fail(NOT_FOUND, "No account has this phone number")
                    : c.get("token").isEmpty() || !c.get("token").equals(mResetTokens.get(phone))
                    ? fail(NOT_LOGGED_IN, "The phone number was not verified")
                    : setPassword(user, c.get("password"), "Password reset");
            if (answer.get("status").getAsBoolean()) {
                mResetTokens.remove(phone);
                answer.add("data", obj("phone", phone));
            }
            return answer;
        });

        route("/film/search", false, c -> {
            String keyword = plain(c.get("keyword"));
            if (keyword.isEmpty()) {
                return fail(BAD_INPUT, "Enter a keyword");
            }
            return films(c, f -> plain(str(f, "name")).contains(keyword) || plain(str(f, "name_vi")).contains(keyword), null);
        });
        route("/film/newest", false, c -> films(c, f -> true, Comparator.comparing(f -> str(f, "added"), Comparator.reverseOrder())));
        route("/film/top-vote", false, c -> films(c, f -> true, Comparator.comparing(
                (JsonObject f) -> average(f)).thenComparing(f -> f.getAsJsonObject("ratings").size()).reversed()));
        route("/film/top-download", false, c -> films(c, f -> true,
                Comparator.comparing((JsonObject f) -> f.get("downloads").getAsInt()).reversed()));
        route("/film/top-imdb", false, c -> films(c, f -> true,
                Comparator.comparing((JsonObject f) -> f.get("imdb_rate").getAsDouble()).reversed()));
        route("/film/detail", false, c -> withFilm(c, film -> ok(detailJson(c, film))));
        route("/film/rate", true, c -> withFilm(c, film -> {
            int mark = c.getInt("mark", 0);
            if (mark < 1 || mark > 5) {
                return fail(BAD_INPUT, "A mark goes from 1 to 5");
            }
            film.getAsJsonObject("ratings").addProperty(str(c.user, "userId"), mark);
            return ok("Thanks for rating", rateJson(film));
        }));
        route("/film/subscribe", true, c -> withFilm(c, film -> {
            JsonArray follows = c.user.getAsJsonArray("follows");
            if (!follows.contains(film.get("id"))) {
                follows.add(film.get("id"));
            }
            return ok("You will be told about new episodes", null);
        }));
        route("/film/unsubscribe", true, c -> withFilm(c, film -> c.user.getAsJsonArray("follows").remove(film.get("id"))
                ? ok("You will no longer be told about new episodes", null) : fail(BAD_INPUT, "You do not follow this film")));
        route("/film/subscribed", true, c -> ok(page(c, idsToJson(c.user.getAsJsonArray("follows"), f -> filmJson(c, f)))));
        route("/film/download", false, this::download);
        route("/genres", false, c -> {
            JsonArray genres = new JsonArray();
            for (JsonElement genre : mCatalogue.getAsJsonArray("genres")) {
                genres.add(genreJson(c, str(genre, "id")));
            }
            return ok(genres);
        });
        route("/discover", false, this::discover);
        route("/collection", false, c -> {
            JsonObject collection = find(mCatalogue.getAsJsonArray("collections"), k -> str(k, "id").equals(c.get("collection_id")));
            return collection == null ? fail(NOT_FOUND, "Collection not found")
                    : ok(page(c, idsToJson(collection.getAsJsonArray("films"), f -> filmJson(c, f))));
        });
        route("/advertise", false, c -> {
            JsonArray banners = new JsonArray();
            for (JsonElement element : mCatalogue.getAsJsonArray("banners")) {
                JsonObject banner = element.getAsJsonObject();
                if (str(banner, "type").equals(c.get("type")) && str(banner, "section").equals(c.get("section"))
                        && str(banner, "page").equals(c.get("page"))) {
                    banners.add(obj("id", str(banner, "film"), "name", str(banner, "name"),
                            "image", c.base + "/images/" + str(banner, "film") + "-cover.png?w=640", "link", ""));
                }
            }
            return review(ok(banners));
        });

        route("/comment/list", false, c -> withFilm(c, film -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : mComments) {
                if (str(comment, "film_id").equals(str(film, "id")) && str(comment, "parent_id").isEmpty()) {
                    comments.add(comment);
                }
            }
            // The app shows "top" then "new" in one list: a top comment is not repeated among the new ones.
            comments.sort(Comparator.comparing((JsonObject m) -> m.getAsJsonArray("likes").size()).reversed());
            List<JsonObject> topComments = new ArrayList<>();
            JsonArray top = new JsonArray();
            for (JsonObject comment : comments.subList(0, Math.min(3, comments.size()))) {
                if (comment.getAsJsonArray("likes").size() > 0) {
                    topComments.add(comment);
                    top.add(commentJson(c, comment));
                }
            }
            comments.sort(Comparator.comparing((JsonObject m) -> m.get("published_time").getAsLong()).reversed());
            int limit = Math.max(1, c.getInt("limit", 10));
            JsonArray newest = new JsonArray();
            boolean older = c.get("last_id").isEmpty();
            for (JsonObject comment : comments) {
                if (older && newest.size() < limit && !topComments.contains(comment)) {
                    newest.add(commentJson(c, comment));
                }
                older |= str(comment, "id").equals(c.get("last_id"));
            }
            return ok(obj("top", top, "new", newest));
        }));
        route("/comment/add", true, c -> withFilm(c, film -> {
            String parentId = c.get("parent_id");
            if (!parentId.isEmpty() && comment(parentId) == null) {
                return fail(NOT_FOUND, "The comment replied to is gone");
            }
            if (c.get("content").isEmpty()) {
                return fail(BAD_INPUT, "The comment is empty");
            }
            JsonObject comment = addComment(c.user, str(film, "id"), parentId, c.get("content"));
            return ok(obj("commentId", str(comment, "id")));
        }));
        route("/comment/like", true, c -> withComment(c, comment -> {
            JsonArray likes = comment.getAsJsonArray("likes");
            if (likes.contains(c.user.get("userId"))) {
                return fail(BAD_INPUT, "You already like this comment");
            }
            likes.add(c.user.get("userId"));
            return ok(obj("likes", likes.size()));
        }));
        route("/comment/replies", false, c -> withComment(c, comment -> {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : mComments) {
                if (str(reply, "parent_id").equals(str(comment, "id"))) {
                    replies.add(commentJson(c, reply));
                }
            }
            return ok(replies);
        }));
        route("/admin/comments", true, c -> {
            if (!isAdmin(c.user)) {
                return fail(NOT_ADMIN, "Only an admin manages comments");
            }
            JsonArray all = new JsonArray();
            for (int i = mComments.size() - 1; i >= 0; i--) {
                all.add(commentManagerJson(c, mComments.get(i)));
            }
            return ok(obj("comments", page(c.getInt("offset", 0), PAGE, all)));
        });
        route("/admin/comment/reply", true, c -> withComment(c, comment -> {
            if (!isAdmin(c.user)) {
                return fail(NOT_ADMIN, "Only an admin replies here");
            }
            if (c.get("content").isEmpty()) {
                return fail(BAD_INPUT, "The reply is empty");
            }
            return ok(commentManagerJson(c, addComment(c.user, str(comment, "film_id"), str(comment, "id"), c.get("content"))));
        }));
        route("/admin/comment/delete", true, c -> withComment(c, comment -> {
            if (!isAdmin(c.user)) {
                return fail(NOT_ADMIN, "Only an admin deletes comments");
            }
            mComments.removeIf(m -> m == comment || str(m, "parent_id").equals(str(comment, "id")));
            return ok("Comment deleted", null);
        }));

        route("/recent/list", true, c -> {
            List<JsonObject> recents = new ArrayList<>();
            for (JsonElement recent : c.user.getAsJsonArray("recents")) {
                recents.add(recent.getAsJsonObject());
            }
            recents.sort(Comparator.comparing((JsonObject r) -> r.get("time").getAsLong()).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject recent : recents) {
                data.add(recentJson(c, recent));
            }
            return ok(page(c, data));
        });
        route("/recent/detail", true, c -> withFilm(c, film -> {
            JsonObject recent = find(c.user.getAsJsonArray("recents"), r -> str(r, "film").equals(str(film, "id")));
            return recent == null ? fail(NOT_FOUND, "Not watched yet") : ok(obj("ext", recentJson(c, recent)));
        }));
        route("/favourite/list", true, c -> ok(page(c, idsToJson(c.user.getAsJsonArray("favourites"), f -> obj(
                "id_film", str(f, "id"), "name", str(f, "name"), "name_vi", str(f, "name_vi"),
                "thumb", c.base + "/images/" + str(f, "id") + "-poster.png?w=480")))));
        // SynService pushes the device's pending My list and Recent changes; a delete of an absent entry still succeeds.
        route("/favourite/add", true, c -> withFilm(c, film -> {
            JsonArray favourites = c.user.getAsJsonArray("favourites");
            if (!favourites.contains(film.get("id"))) {
                favourites.add(film.get("id"));
            }
            return ok("Added to My list", null);
        }));
        route("/favourite/delete", true, c -> withFilm(c, film -> {
            c.user.getAsJsonArray("favourites").remove(film.get("id"));
            return ok("Removed from My list", null);
        }));
        route("/recent/add", true, c -> withFilm(c, film -> {
            if (find(episodes(film), e -> str(e, "id").equals(c.get("episode_id"))) == null) {
                return fail(NOT_FOUND, "Episode not found");
            }
            JsonArray recents = c.user.getAsJsonArray("recents");
            recents.remove(find(recents, r -> str(r, "film").equals(str(film, "id"))));
            recents.add(obj("film", str(film, "id"), "episode", c.get("episode_id"), "position", c.getInt("position", 0),
                    "duration", c.getInt("duration", 0), "time", now()));
            return ok("Saved", null);
        }));
        route("/recent/delete", true, c -> withFilm(c, film -> {
            JsonArray recents = c.user.getAsJsonArray("recents");
            recents.remove(find(recents, r -> str(r, "film").equals(str(film, "id"))));
            return ok("Removed from Recent", null);
        }));
        route("/feedback", false, c -> {
            if (c.get("title").isEmpty() || c.get("content").isEmpty()) {
                return fail(BAD_INPUT, "Write a title and a message");
            }
            System.out.println("Feedback from " + (c.user == null ? "a visitor" : str(c.user, "username")) + ": "
                    + c.get("title") + " / " + c.get("content"));
            return ok("Thanks, we have your message", null);
        });

        route("/vip/check", true, c -> ok(vipJson(c.user)));
        route("/vip/decrease", false, c -> {
            if (c.user == null) {
                return answer(false, NOT_LOGGED_IN, "Please log in", vipJson(null));
            }
            if (episode(c.get("episode_id")) == null) {
                return answer(false, NOT_FOUND, "Episode not found", vipJson(c.user));
            }
            if (!isVip(c.user)) {
                return answer(false, NOT_VIP, "You are not VIP", vipJson(c.user));
            }
            if (c.user.get("expiry_date").getAsLong() <= now()) {
                c.user.addProperty("total_view_vip", c.user.get("total_view_vip").getAsInt() - 1);
            }
            return ok(vipJson(c.user));
        });
        route("/vip/promocode", true, c -> fail(BAD_INPUT, c.get("code").isEmpty() ? "Enter a code" : "This code is not valid"));
        route("/vip/invite", true, c -> {
            JsonObject inviter = find(mUsers.values(), u -> str(u, "invite_code").equalsIgnoreCase(c.get("invite_code")));
            if (c.get("invite_code").isEmpty() || inviter == null || inviter == c.user) {
                return fail(BAD_INPUT, "This invite code is not valid");
            }
            if (c.user.get("using_code").getAsBoolean()) {
                return fail(BAD_INPUT, "You have already used an invite code");
            }
            c.user.addProperty("using_code", true);
            return ok("Invite code of " + str(inviter, "fullname") + " accepted", null);
        });
        route("/vip/transactions", true, c -> {
            JsonArray history = new JsonArray();
            for (JsonElement element : c.user.getAsJsonArray("transactions")) {
                JsonObject pack = find(mCatalogue.getAsJsonArray("packages"), p -> str(p, "id").equals(str(element, "package")));
                history.add(obj("timestamp", element.getAsJsonObject().get("timestamp"), "username", str(c.user, "username"),
                        "package_name", str(pack, "name"), "type", str(pack, "type")));
            }
            return ok(history);
        });
        route("/vip/packages", false, c -> {
            JsonArray view = new JsonArray();
            JsonArray day = new JsonArray();
            for (JsonElement pack : mCatalogue.getAsJsonArray("packages")) {
                ("view".equals(str(pack, "type")) ? view : day).add(pack);
            }
            return ok(obj("view", view, "day", day));
        });
        route("/payment/bank", false, c -> closed("Bank payments are closed"));
        route("/payment/card", false, c -> closed("Card payments are closed"));
        route("/payment/buy", false, c -> closed("Buying packages is closed"));
    }

    /** A route; when it needs a user, a missing, unknown or outside token gets NOT_LOGGED_IN. */
    private void route(String path, boolean needsUser, Route route) {
        mRoutes.put(path, needsUser ? c -> c.user == null ? fail(NOT_LOGGED_IN, "Please log in") : route.answer(c) : route);
    }

    private JsonObject login(Call c) {
        // The phone number signs in too: LoginActivity fills it in after a password reset.
        String name = c.get("username");
        JsonObject user = userByName(name);
        if (user == null && !name.isEmpty()) {
            user = userByPhone(name);
        }
        if (user == null || !str(user, "password").equals(c.get("password"))) {
            return fail(WRONG_LOGIN, "Wrong user name or password");
        }
        // One device at a time: the previous token of this user stops working (checkLogout answers true there).
        mSessions.values().remove(str(user, "userId"));
        String token = UUID.randomUUID().toString();
        mSessions.put(token, str(user, "userId"));
        return ok("Welcome " + str(user, "fullname"), userJson(c, user, token));
    }

    private JsonObject updateUser(Call c) {
        for (String key : new String[]{"fullname", "email", "birthday", "phone"}) {
            if (!c.params.containsKey(key)) {
                continue;
            }
            String value = c.get(key);
            if (key.equals("phone") && (!value.matches("\\+?\\d{9,12}")
                    || find(mUsers.values(), u -> u != c.user && value.equals(str(u, "phone"))) != null)) {
                return fail(BAD_INPUT, "This phone number cannot be used");
            }
            if (value.isEmpty()) {
                return fail(BAD_INPUT, "The " + key + " is empty");
            }
            c.user.addProperty(key, value);
        }
        return ok("Profile updated", userJson(c, c.user, c.token));
    }

    private JsonObject setPassword(JsonObject user, String password, String message) {
        if (password.length() < 6) {
            return fail(BAD_INPUT, "A password has at least 6 characters");
        }
        user.addProperty("password", password);
        return ok(message, null);
    }

    private JsonObject download(Call c) {
        String token = c.params.containsKey("access_token") ? c.get("access_token") : c.token;
        JsonObject user = mUsers.get(mSessions.get(token));
        boolean stream = Boolean.parseBoolean(c.get("stream"));
        return withFilm(c, film -> {
            JsonObject episode = find(episodes(film), e -> str(e, "id").equals(c.get("episode_id")));
            if (episode == null) {
                return fail(NOT_FOUND, "Episode not found");
            }
            if (mBrokenEpisodes.contains(str(episode, "id"))) {
                return fail(NOT_FOUND, "This link is broken, we are fixing it");
            }
            if (!stream && user == null) {
                return fail(NOT_LOGGED_IN, "Please log in");
            }
            if (!stream && !isVip(user)) {
                return fail(NOT_VIP, "Downloading is for VIP members");
            }
            JsonArray links = new JsonArray();
            for (JsonElement quality : film.getAsJsonArray("qualities")) {
                if (c.get("quality").isEmpty() || c.get("quality").equals(quality.getAsString())) {
                    links.add(videoJson(c, str(episode, "id"), quality.getAsString()));
                }
            }
            if (links.size() == 0) {
                return fail(NOT_FOUND, "No link in this quality");
            }
            if (!stream) {
                film.addProperty("downloads", film.get("downloads").getAsInt() + 1);
            }
            // subtitle files of a stream, by language, for the languages the film has
            JsonObject subtitles = new JsonObject();
            for (String language : new String[]{"vi", "en"}) {
                if (film.get(language.equals("vi") ? "vietnamese_subtitle" : "english_subtitle").getAsBoolean()) {
                    subtitles.addProperty(language, c.base + "/media/" + str(episode, "id") + "-" + language + ".srt");
                }
            }
            return ok(stream ? obj("download", links, "subtitle", subtitles) : obj("download", links));
        });
    }

    private JsonObject discover(Call c) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : mCatalogue.getAsJsonArray("discover")) {
            JsonObject section = element.getAsJsonObject();
            boolean withFilms = section.has("films") && section.get("films").getAsBoolean();
            JsonArray collections = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("collections")) {
                JsonObject collection = find(mCatalogue.getAsJsonArray("collections"), k -> str(k, "id").equals(id.getAsString()));
                JsonObject json = obj("id", str(collection, "id"), "name", str(collection, "name"),
                        "cover", c.base + "/images/" + str(collection, "id") + "-cover.png?w=480");
                if (withFilms) {
                    json.add("contents", idsToJson(collection.getAsJsonArray("films"), f -> filmJson(c, f)));
                }
                collections.add(json);
            }
            sections.add(obj("name", str(section, "name"), "contents", collections));
        }
        return review(ok(sections));
    }

    /** search, newest and the top charts: filtered by genre and type, sorted, paged. */
    private JsonObject films(Call c, Predicate<JsonObject> match, Comparator<JsonObject> order) {
        String genre = c.get("category_id");
        String type = c.get("type");
        List<JsonObject> films = new ArrayList<>();
        for (JsonObject film : mFilms.values()) {
            if (match.test(film) && (genre.isEmpty() || genre.equals("all") || film.getAsJsonArray("genres").contains(new JsonPrimitive(genre)))
                    && (type.isEmpty() || type.equals(str(film, "type")))) {
                films.add(film);
            }
        }
        if (order != null) {
            films.sort(order);
        }
        JsonArray data = new JsonArray();
        for (JsonObject film : films) {
            data.add(filmJson(c, film));
        }
        return ok(page(c, data));
    }

    // ---------------------------------------------------------------------------------------------------- JSON built from the data

    private JsonObject userJson(Call c, JsonObject user, String token) {
        JsonObject json = obj("userId", str(user, "userId"), "accessToken", token,
                "avatar", avatar(c, user), "vip", isVip(user), "recent", user.getAsJsonArray("recents").size(),
                "favourite", user.getAsJsonArray("favourites").size());
        for (String key : new String[]{"fullname", "username", "email", "phone", "birthday", "invite_code", "type",
                "verified", "using_code", "expiry_date", "total_view_vip"}) {
            json.add(key, user.get(key));
        }
        return json;
    }

    private JsonObject vipJson(JsonObject user) {
        return obj("isVip", user != null && isVip(user), "isDay", user != null && user.get("expiry_date").getAsLong() > now(),
                "expiry_date", user == null ? 0 : user.get("expiry_date").getAsLong(),
                "total_view_vip", user == null ? 0 : user.get("total_view_vip").getAsInt());
    }

    private JsonObject filmJson(Call c, JsonObject film) {
        return obj("id", str(film, "id"), "name", str(film, "name"), "name_vi", str(film, "name_vi"), "year", str(film, "year"),
                "type", str(film, "type"), "imdb_rate", str(film, "imdb_rate"), "total_episode", episodes(film).size(),
                "poster", posterJson(c, str(film, "id") + "-poster"));
    }

    private JsonObject detailJson(Call c, JsonObject film) {
        String id = str(film, "id");
        JsonObject detail = filmJson(c, film);
        for (String key : new String[]{"description", "director", "writer", "actors", "released", "runtime", "country",
                "language", "imdb_votes", "quality", "voice_over", "vietnamese_subtitle", "english_subtitle"}) {
            detail.add(key, film.get(key));
        }
        JsonArray genres = new JsonArray();
        for (JsonElement genre : film.getAsJsonArray("genres")) {
            genres.add(genreJson(c, genre.getAsString()));
        }
        JsonArray seasons = new JsonArray();
        for (JsonElement season : film.getAsJsonArray("seasons")) {
            JsonArray episodes = new JsonArray();
            for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                episodes.add(obj("id", str(episode, "id"), "name", str(episode, "name")));
            }
            seasons.add(obj("name", str(season, "name"), "contents", episodes));
        }
        JsonArray suggestion = new JsonArray();
        for (JsonObject other : mFilms.values()) {
            if (other != film && suggestion.size() < 6 && shareGenre(film, other)) {
                suggestion.add(filmJson(c, other));
            }
        }
        JsonArray trailers = new JsonArray();
        if (film.get("trailer").getAsBoolean()) {
            trailers.add(videoJson(c, id + "-trailer", "360p"));
        }
        JsonElement mark = c.user == null ? null : film.getAsJsonObject("ratings").get(str(c.user, "userId"));
        int comments = 0;
        for (JsonObject comment : mComments) {
            comments += str(comment, "film_id").equals(id) ? 1 : 0;
        }
        return merge(detail, obj("slug", plain(str(film, "name")).replaceAll("[^a-z0-9]+", "-"), "genre", genres,
                "rateInfo", rateJson(film), "userRated", mark == null ? null : obj("mark", mark, "total_rate", 1),
                "rate", mark != null, "mark", mark == null ? 0 : mark.getAsInt(),
                "favourited", c.user != null && c.user.getAsJsonArray("favourites").contains(film.get("id")),
                "notify", c.user != null && c.user.getAsJsonArray("follows").contains(film.get("id")),
                "tv_show", "tv_show".equals(str(film, "type")), "episodes", seasons,
                "season", film.getAsJsonArray("seasons").size() > 1, "suggestion", suggestion, "link_trailer", trailers,
                "cover", posterJson(c, id + "-cover"), "total_comment", comments));
    }

    private JsonObject rateJson(JsonObject film) {
        return obj("mark", Math.round(average(film)), "total_rate", film.getAsJsonObject("ratings").size());
    }

    private JsonObject commentJson(Call c, JsonObject comment) {
        JsonObject author = mUsers.get(str(comment, "user_id"));
        JsonElement mark = mFilms.get(str(comment, "film_id")).getAsJsonObject("ratings").get(str(author, "userId"));
        int replies = 0;
        for (JsonObject reply : mComments) {
            replies += str(reply, "parent_id").equals(str(comment, "id")) ? 1 : 0;
        }
        JsonArray likes = comment.getAsJsonArray("likes");
        return obj("id", str(comment, "id"), "username", str(author, "fullname"), "avatar", avatar(c, author),
                "comment", str(comment, "comment"), "published_time", comment.get("published_time"),
                "is_like", c.user != null && likes.contains(c.user.get("userId")), "likes", likes.size(),
                "total_reply", replies, "mark", mark == null ? 0 : mark.getAsInt());
    }

    private JsonObject commentManagerJson(Call c, JsonObject comment) {
        JsonObject author = mUsers.get(str(comment, "user_id"));
        JsonObject film = mFilms.get(str(comment, "film_id"));
        return obj("comment_id", str(comment, "id"), "comment", str(comment, "comment"), "timestamp", comment.get("published_time"),
                "user", obj("avatar", avatar(c, author), "username", str(author, "username")),
                "film", obj("filmId", str(film, "id"), "name", str(film, "name"), "poster", c.base + "/images/" + str(film, "id") + "-poster.png?w=480"));
    }

    private JsonObject recentJson(Call c, JsonObject recent) {
        JsonObject film = mFilms.get(str(recent, "film"));
        JsonArray seasons = film.getAsJsonArray("seasons");
        for (int s = 0; s < seasons.size(); s++) {
            JsonObject season = seasons.get(s).getAsJsonObject();
            JsonObject episode = find(season.getAsJsonArray("episodes"), e -> str(e, "id").equals(str(recent, "episode")));
            if (episode != null) {
                return obj("id_film", str(film, "id"), "id_episode", str(episode, "id"), "id_season", String.valueOf(s + 1),
                        "name", str(film, "name"), "name_vi", str(film, "name_vi"), "name_episode", str(episode, "name"),
                        "name_season", str(season, "name"), "year", str(film, "year"),
                        "thumb", c.base + "/images/" + str(film, "id") + "-cover.png?w=480",
                        "poster", c.base + "/images/" + str(film, "id") + "-poster.png?w=480",
                        "lastDuration", recent.get("position"), "duration", recent.get("duration"), "timeSave", recent.get("time"));
            }
        }
        throw new IllegalStateException("catalogue: recent of an unknown episode " + recent);
    }

    private JsonObject genreJson(Call c, String id) {
        JsonObject genre = find(mCatalogue.getAsJsonArray("genres"), g -> str(g, "id").equals(id));
        return obj("id", id, "name", str(genre, c.language.equals("vi") ? "name_vi" : "name"));
    }

    private JsonObject posterJson(Call c, String image) {
        String url = c.base + "/images/" + image + ".png?w=";
        return obj("link", url + 320, "original", url + 1280, "s480", url + 480, "s640", url + 640);
    }

    private JsonObject videoJson(Call c, String id, String quality) {
        return obj("url", c.base + "/media/" + id + "-" + quality + ".mp4", "quality", quality);
    }

    private String avatar(Call c, JsonObject user) {
        return c.base + "/images/" + str(user, "userId") + "-avatar.png?w=128";
    }

    // ---------------------------------------------------------------------------------------------------- state helpers

    private interface CommentRoute {
        JsonObject answer(JsonObject comment);
    }

    private interface FilmRoute {
        JsonObject answer(JsonObject film);
    }

    private JsonObject withFilm(Call c, FilmRoute route) {
        JsonObject film = mFilms.get(c.get("film_id"));
        return film == null ? fail(NOT_FOUND, "Film not found") : route.answer(film);
    }

    private JsonObject withComment(Call c, CommentRoute route) {
        JsonObject comment = comment(c.get("comment_id"));
        return comment == null ? fail(NOT_FOUND, "Comment not found") : route.answer(comment);
    }

    private JsonObject addComment(JsonObject user, String filmId, String parentId, String text) {
        JsonObject comment = obj("id", "m" + mNextCommentId++, "film_id", filmId, "parent_id", parentId,
                "user_id", str(user, "userId"), "comment", text, "published_time", now(), "likes", new JsonArray());
        mComments.add(comment);
        return comment;
    }

    private JsonObject comment(String id) {
        return find(mComments, m -> str(m, "id").equals(id));
    }

    private JsonObject episode(String id) {
        for (JsonObject film : mFilms.values()) {
            JsonObject episode = find(episodes(film), e -> str(e, "id").equals(id));
            if (episode != null) {
                return episode;
            }
        }
        return null;
    }

    private static List<JsonObject> episodes(JsonObject film) {
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonElement season : film.getAsJsonArray("seasons")) {
            for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                episodes.add(episode.getAsJsonObject());
            }
        }
        return episodes;
    }

    private JsonObject userByName(String username) {
        return find(mUsers.values(), u -> str(u, "username").equalsIgnoreCase(username));
    }

    private JsonObject userByPhone(String phone) {
        return find(mUsers.values(), u -> phone.equals(str(u, "phone")));
    }

    private static boolean isAdmin(JsonObject user) {
        return "admin".equals(str(user, "type"));
    }

    /** VIP by days (expiry_date still ahead) or by views left. */
    private static boolean isVip(JsonObject user) {
        return user.get("expiry_date").getAsLong() > now() || user.get("total_view_vip").getAsInt() > 0;
    }

    private static double average(JsonObject film) {
        double sum = 0;
        JsonObject ratings = film.getAsJsonObject("ratings");
        for (Map.Entry<String, JsonElement> rating : ratings.entrySet()) {
            sum += rating.getValue().getAsInt();
        }
        return ratings.size() == 0 ? 0 : sum / ratings.size();
    }

    private static boolean shareGenre(JsonObject film, JsonObject other) {
        for (JsonElement genre : film.getAsJsonArray("genres")) {
            if (other.getAsJsonArray("genres").contains(genre)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray idsToJson(JsonArray filmIds, java.util.function.Function<JsonObject, JsonObject> toJson) {
        JsonArray array = new JsonArray();
        for (JsonElement id : filmIds) {
            array.add(toJson.apply(mFilms.get(id.getAsString())));
        }
        return array;
    }

    private static JsonArray page(Call c, JsonArray all) {
        return page(c.getInt("offset", 0), c.getInt("limit", PAGE), all);
    }

    private static JsonArray page(int offset, int limit, JsonArray all) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static <T extends JsonElement> JsonObject find(Iterable<T> elements, Predicate<JsonObject> match) {
        for (JsonElement element : elements) {
            if (match.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Lower case without Vietnamese marks, as the app sends search keywords. */
    private static String plain(String text) {
        return Normalizer.normalize(text.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").trim();
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---------------------------------------------------------------------------------------------------- envelope

    private static JsonObject answer(boolean status, int code, String message, JsonElement data) {
        return obj("status", status, "code", code, "message", message, "data", data);
    }

    private static JsonObject ok(JsonElement data) {
        return ok("", data);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return answer(true, OK, message, data);
    }

    private static JsonObject fail(int code, String message) {
        return answer(false, code, message, null);
    }

    /** Payments answer with error_code (read by paymentBank and paymentCard) as well as status. */
    private static JsonObject closed(String message) {
        JsonObject answer = fail(CLOSED, message);
        answer.addProperty("error_code", CLOSED);
        return answer;
    }

    /** discover and advertise also say whether the app is under store review; this server never is. */
    private static JsonObject review(JsonObject answer) {
        answer.addProperty("is_review", false);
        return answer;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            into.add(entry.getKey(), entry.getValue());
        }
        return into;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            object.add((String) keyValues[i], value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    // ---------------------------------------------------------------------------------------------------- HTTP

    /** One request: its parameters (query and form), the caller's token and user, language and base address. */
    private class Call {
        final Map<String, String> params = new HashMap<>();
        final String base;
        final String language;
        final String token;
        final JsonObject user;

        Call(HttpExchange exchange) throws IOException {
            parse(exchange.getRequestURI().getRawQuery());
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String language = exchange.getRequestHeaders().getFirst("Accept-Language");
            this.language = language != null && language.startsWith("vi") ? "vi" : "en";
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
            user = mUsers.get(mSessions.get(token));
        }

        private void parse(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
            } else if (path.startsWith("/images/")) {
                Matcher width = Pattern.compile("w=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
                serveImage(exchange, path.substring("/images/".length()), width.find() ? Integer.parseInt(width.group(1)) : 160);
            } else if (mRoutes.containsKey(path)) {
                JsonObject answer;
                synchronized (this) {
                    answer = mRoutes.get(path).answer(new Call(exchange));
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static final Pattern MEDIA = Pattern.compile("(.+)-(\\d+)p\\.mp4");
    private static final Pattern SUBTITLE = Pattern.compile("(.+)-(vi|en)\\.srt");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A small MP4 file (an ftyp box and a free box) whose size follows the quality; byte ranges are honoured. */
    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        Matcher subtitle = SUBTITLE.matcher(name);
        if (subtitle.matches() && episode(subtitle.group(1)) != null) {
            // two cues, each naming the language and the episode
            String line = (subtitle.group(2).equals("vi") ? "Xin chào, " : "Hello, ") + subtitle.group(1);
            send(exchange, 200, "application/x-subrip; charset=utf-8", ("1\n00:00:01,000 --> 00:00:05,000\n" + line
                    + "\n\n2\n00:00:06,000 --> 00:00:10,000\n" + line + " (2)\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher media = MEDIA.matcher(name);
        boolean known;
        synchronized (this) {
            known = media.matches() && (episode(media.group(1)) != null
                    || media.group(1).endsWith("-trailer") && mFilms.containsKey(media.group(1).replace("-trailer", "")));
        }
        if (!known) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = new byte[Integer.parseInt(media.group(2)) * 128];
        byte[] header = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                (byte) (file.length - 24 >>> 24), (byte) (file.length - 24 >>> 16), (byte) (file.length - 24 >>> 8),
                (byte) (file.length - 24), 'f', 'r', 'e', 'e'};
        System.arraycopy(header, 0, file, 0, header.length);
        int from = 0;
        int to = file.length - 1;
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        byte[] body = from <= to ? java.util.Arrays.copyOfRange(file, from, to + 1) : new byte[0];
        send(exchange, range.matches() ? 206 : 200, "video/mp4", body);
    }

    /** A plain poster-shaped PNG of the asked width, its colour taken from the image name. */
    private void serveImage(HttpExchange exchange, String name, int width) throws IOException {
        width = Math.max(16, Math.min(width, 1280));
        BufferedImage image = new BufferedImage(width, width * 3 / 2, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.replaceAll("-.*", "").hashCode() & 0xff) / 255f, 0.5f, 0.6f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
