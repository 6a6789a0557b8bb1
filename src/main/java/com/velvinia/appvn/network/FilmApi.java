/*
 * Wraps the FilmService declarations in static methods that take a Context, call service first,
 * then return the matching Observable of raw JSON or, for historyTransaction, hand over a
 * Callback. service lazily builds one Retrofit proxy shared by all calls and rebuilds it only when
 * the endpoint it would use differs from the one it was built for. The proxy sends requests
 * through IO_EXECUTOR, while its request interceptor reads FilmPreferences per request to fill the
 * headers. Type, Section and Page arguments are turned into query strings with toString before the
 * call.
 */
package com.velvinia.appvn.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.model.Page;
import com.velvinia.appvn.model.Section;
import com.velvinia.appvn.model.Type;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Every call to the film server. The answers are JSON envelopes {status, code, message, data}; the server address is
 * the string resource film_server_url. Each request carries the stored access token and the chosen language.
 */
public class FilmApi {

    interface FilmService {
        @GET("/maintain")
        Observable<JsonElement> maintain();

        @GET("/user/check-logout")
        Observable<JsonElement> checkLogout();

        @GET("/user/info")
        Observable<JsonElement> getUserInfo();

        /**
         * username and password go as form fields in the body, not in the URL.
         */
        @FormUrlEncoded
        @POST("/user/login")
        Observable<JsonElement> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("/user/login-facebook")
        Observable<JsonElement> loginFacebook(@Field("access_token") String accessToken);

        @FormUrlEncoded
        @POST("/user/login-google")
        Observable<JsonElement> loginGoogle(@Field("access_token") String accessToken);

        @GET("/user/logout")
        Observable<JsonElement> logout();

        /**
         * FieldMap turns every map entry into its own form field, so the keys the caller puts in
         * decide which profile fields the server receives.
         */
        @FormUrlEncoded
        @POST("/user/update")
        Observable<JsonElement> updateUserInfo(@FieldMap Map<String, String> fields);

        @GET("/user/check-phone")
        Observable<JsonElement> checkPhoneNumber(@Query("phone") String phone);

        @FormUrlEncoded
        @POST("/user/change-pass")
        Observable<JsonElement> changePass(@Field("old_password") String oldPass, @Field("new_password") String newPass);

        /**
         * The newPass argument is sent under the field name password, and token travels alongside
         * the phone number.
         */
        @FormUrlEncoded
        @POST("/user/reset-pass")
        Observable<JsonElement> resetPass(@Field("phone") String phone, @Field("password") String newPass, @Field("token") String token);

        @GET("/film/search")
        Observable<JsonElement> search(@Query("keyword") String keyword, @Query("category_id") String categoryId,
                                       @Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/film/detail")
        Observable<JsonElement> detailFilm(@Query("film_id") String filmId);

        /**
         * Paged by a comment id cursor, last_id, instead of the offset used by the film lists.
         */
        @GET("/comment/list")
        Observable<JsonElement> getListComment(@Query("film_id") String filmId, @Query("last_id") String lastCommentId,
                                               @Query("limit") int limit);

        @FormUrlEncoded
        @POST("/comment/add")
        Observable<JsonElement> addComment(@Field("parent_id") String parentId, @Field("film_id") String filmId,
                                           @Field("content") String content);

        @FormUrlEncoded
        @POST("/film/rate")
        Observable<JsonElement> rate(@Field("film_id") String filmId, @Field("mark") int mark);

        @FormUrlEncoded
        @POST("/comment/like")
        Observable<JsonElement> likeComment(@Field("comment_id") String commentId);

        @GET("/comment/replies")
        Observable<JsonElement> getCommentDetails(@Query("comment_id") String commentId);

        @FormUrlEncoded
        @POST("/film/subscribe")
        Observable<JsonElement> subscribe(@Field("film_id") String filmId);

        @FormUrlEncoded
        @POST("/film/unsubscribe")
        Observable<JsonElement> unsubscribe(@Field("film_id") String filmId);

        @GET("/film/subscribed")
        Observable<JsonElement> getListNotification(@Query("offset") int offset, @Query("limit") int limit);

        @GET("/recent/detail")
        Observable<JsonElement> recentDetail(@Query("film_id") String filmId);

        @GET("/vip/check")
        Observable<JsonElement> checkVip();

        @FormUrlEncoded
        @POST("/vip/decrease")
        Observable<JsonElement> decrVip(@Field("episode_id") String episodeId, @Field("type") String type);

        /**
         * A GET that also carries access_token in its query, besides the Authorization header the
         * interceptor adds; stream is sent as the text true or false.
         */
        @GET("/film/download")
        Observable<JsonElement> downloadFilm(@Query("access_token") String accessToken, @Query("film_id") String filmId,
                                             @Query("episode_id") String episodeId, @Query("stream") boolean stream,
                                             @Query("quality") String quality);

        @GET("/film/newest")
        Observable<JsonElement> newestCategory(@Query("category_id") String categoryId, @Query("type") String type,
                                               @Query("offset") int offset, @Query("limit") int limit);

        @GET("/film/top-vote")
        Observable<JsonElement> topVote(@Query("category_id") String categoryId, @Query("type") String type,
                                        @Query("offset") int offset, @Query("limit") int limit);

        @GET("/film/top-download")
        Observable<JsonElement> topDownload(@Query("category_id") String categoryId, @Query("type") String type,
                                            @Query("offset") int offset, @Query("limit") int limit);

        @GET("/film/top-imdb")
        Observable<JsonElement> topImdb(@Query("category_id") String categoryId, @Query("type") String type,
                                        @Query("offset") int offset, @Query("limit") int limit);

        @GET("/genres")
        Observable<JsonElement> genres();

        @GET("/discover")
        Observable<JsonElement> discover();

        @GET("/collection")
        Observable<JsonElement> collection(@Query("collection_id") String collectionId, @Query("offset") int offset,
                                           @Query("limit") int limit);

        /**
         * All three values are plain strings here; the advertise wrapper builds them from Type,
         * Section and Page.
         */
        @GET("/advertise")
        Observable<JsonElement> advertise(@Query("type") String type, @Query("section") String section, @Query("page") String page);

        @GET("/recent/list")
        Observable<JsonElement> getUserRecent(@Query("offset") int offset, @Query("limit") int limit);

        @GET("/favourite/list")
        Observable<JsonElement> getListFavourite(@Query("offset") int offset, @Query("limit") int limit);

        @FormUrlEncoded
        @POST("/favourite/add")
        Observable<JsonElement> addFavourite(@Field("film_id") String filmId);

        @FormUrlEncoded
        @POST("/favourite/delete")
        Observable<JsonElement> deleteFavourite(@Field("film_id") String filmId);

        @FormUrlEncoded
        @POST("/recent/add")
        Observable<JsonElement> addRecent(@Field("film_id") String filmId, @Field("episode_id") String episodeId,
                                          @Field("position") int position, @Field("duration") int duration);

        @FormUrlEncoded
        @POST("/recent/delete")
        Observable<JsonElement> deleteRecent(@Field("film_id") String filmId);

        @FormUrlEncoded
        @POST("/feedback")
        Observable<JsonElement> feedback(@Field("title") String title, @Field("content") String content);

        @FormUrlEncoded
        @POST("/vip/promocode")
        Observable<JsonElement> sendPromocode(@Field("code") String code);

        @FormUrlEncoded
        @POST("/vip/invite")
        Observable<JsonElement> verifyInvite(@Field("invite_code") String inviteCode);

        @GET("/vip/transactions")
        Observable<JsonElement> getHistoryTransition();

        /**
         * Same path as getHistoryTransition, but returns nothing and delivers the answer or error
         * to the Callback. That callback runs through the callback executor, which posts to the
         * main looper, instead of coming back as an Observable.
         */
        @GET("/vip/transactions")
        void historyTransaction(Callback<JsonElement> callback);

        @GET("/vip/packages")
        Observable<JsonElement> getPackagesVer2();

        /**
         * Nine string form fields in this parameter order; the paymentBank wrapper passes its
         * arguments positionally, so reordering parameters here without matching the wrapper would
         * swap values.
         */
        @FormUrlEncoded
        @POST("/payment/bank")
        Observable<JsonElement> paymentBank(@Field("package_id") String packageId, @Field("transaction_id") String transactionId,
                                            @Field("amount") String amount, @Field("bank_code") String bankCode,
                                            @Field("client_ip") String clientIp, @Field("package_type") String packageType,
                                            @Field("user_id") String userId, @Field("return_url") String returnUrl,
                                            @Field("cancel_url") String cancelUrl);

        @FormUrlEncoded
        @POST("/payment/card")
        Observable<JsonElement> paymentCard(@Field("uuid") String uuid, @Field("pin") String pin, @Field("serial") String serial,
                                            @Field("vendor") String vendor, @Field("package_type") String packageType,
                                            @Field("user_id") String userId);

        @FormUrlEncoded
        @POST("/payment/buy")
        Observable<JsonElement> buyPackage(@Field("amount") String amount, @Field("type") String type,
                                           @Field("transaction_id") String transactionId, @Field("time") String time);

        @GET("/admin/comments")
        Observable<JsonElement> getListCommentManager(@Query("offset") int offset);

        @FormUrlEncoded
        @POST("/admin/comment/reply")
        Observable<JsonElement> replyComment(@Field("comment_id") String commentId, @Field("content") String content);

        @FormUrlEncoded
        @POST("/admin/comment/delete")
        Observable<JsonElement> deleteCommentManager(@Field("comment_id") String commentId);
    }

    /** Requests run on an RxJava io thread; Retrofit callbacks come back on the main thread. */
    private static final Executor IO_EXECUTOR = command -> {
        // Each command gets a fresh worker from the io scheduler, whose threads are pooled, so
        // concurrent requests run side by side rather than queuing behind one another.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(() -> {
            try {
                command.run();
            } finally {
                // Unsubscribing in finally hands the worker back to the io pool even when the
                // command throws; without it every request would keep hold of a worker.
                worker.unsubscribe();
            }
        });
    };

    /**
     * Override URL from setServerUrl; when null, service falls back to the film_server_url
     * resource.
     */
    private static String sServerUrl;
    /**
     * The endpoint sService was built with, compared on every call to decide whether to rebuild.
     */
    private static String sEndpoint;
    /**
     * Replaced, never changed in place, so an Observable obtained from an older proxy still goes
     * to that proxy's endpoint.
     */
    private static FilmService sService;

    /** Points the app at another film server (a test's stand-in on a free port); null returns to film_server_url. */
    public static void setServerUrl(String serverUrl) {
        // Nothing is rebuilt here; the next service call sees the new endpoint and builds a fresh
        // proxy.
        sServerUrl = serverUrl;
    }

    /**
     * synchronized so concurrent first calls build only one proxy and sService and sEndpoint
     * change together.
     */
    private static synchronized FilmService service(Context context) {
        FilmPreferences.getInstance(context); // loads the stored token and language the requests carry
        // A set override wins over the resource; after setServerUrl(null) the resource URL is what
        // gets compared against sEndpoint.
        String endpoint = sServerUrl != null ? sServerUrl : context.getString(R.string.film_server_url);
        // Rebuilds when no proxy exists yet or the endpoint changed. For example, setServerUrl(a)
        // followed by a call builds for a; then setServerUrl(null) and another call rebuilds for
        // film_server_url; a further call with nothing changed reuses that proxy.
        if (sService == null || !endpoint.equals(sEndpoint)) {
            sService = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setExecutors(IO_EXECUTOR, command -> new Handler(Looper.getMainLooper()).post(command))
                    .setRequestInterceptor(request -> {
                        // Looked up on every request rather than once at build time, so a token or
                        // language stored later applies to the next request without rebuilding the
                        // proxy.
                        FilmPreferences preferences = FilmPreferences.getInstance();
                        request.addHeader("Authorization", "Bearer " + preferences.getAccessToken());
                        request.addHeader("Accept-Language", preferences.getLanguage().toString());
                    })
                    .build()
                    .create(FilmService.class);
            // Set only after create has returned, so if building throws, sService and sEndpoint
            // keep their old values and the next call tries again.
            sEndpoint = endpoint;
        }
        return sService;
    }

    public static Observable<JsonElement> maintain(Context context) {
        // Because every wrapper calls service first, a URL set with setServerUrl applies from the
        // next wrapper call, while an Observable obtained earlier keeps its original proxy and
        // endpoint.
        return service(context).maintain();
    }

    public static Observable<JsonElement> checkLogout(Context context) {
        return service(context).checkLogout();
    }

    public static Observable<JsonElement> getUserInfo(Context context) {
        return service(context).getUserInfo();
    }

    public static Observable<JsonElement> login(Context context, String username, String password) {
        // Nothing here stores the answer; later requests carry only the token FilmPreferences
        // holds when they are sent.
        return service(context).login(username, password);
    }

    public static Observable<JsonElement> loginFacebook(Context context, String accessToken) {
        return service(context).loginFacebook(accessToken);
    }

    public static Observable<JsonElement> loginGoogle(Context context, String accessToken) {
        return service(context).loginGoogle(accessToken);
    }

    public static Observable<JsonElement> logout(Context context) {
        return service(context).logout();
    }

    public static Observable<JsonElement> updateUserInfo(Context context, HashMap<String, String> fields) {
        // The HashMap is handed on as the FieldMap, one form field per entry.
        return service(context).updateUserInfo(fields);
    }

    public static Observable<JsonElement> checkPhoneNumber(Context context, String phone) {
        return service(context).checkPhoneNumber(phone);
    }

    public static Observable<JsonElement> changePass(Context context, String oldPass, String newPass) {
        return service(context).changePass(oldPass, newPass);
    }

    public static Observable<JsonElement> resetPass(Context context, String phone, String newPass, String token) {
        return service(context).resetPass(phone, newPass, token);
    }

    public static Observable<JsonElement> search(Context context, String keyword, String categoryId, Type type, int offset, int limit) {
        // type.toString() runs before the request is built, so type must not be null; for example,
        // Type.TV_SERIES is sent as type=tv_series.
        return service(context).search(keyword, categoryId, type.toString(), offset, limit);
    }

    public static Observable<JsonElement> detailFilm(Context context, String filmId) {
        return service(context).detailFilm(filmId);
    }

    /** Top comments and the newest ones, older than lastCommentId when it is not empty. */
    public static Observable<JsonElement> getListComment(Context context, String filmId, String lastCommentId, int limit) {
        return service(context).getListComment(filmId, lastCommentId, limit);
    }

    /** parentId is empty for a comment on the film, otherwise the comment replied to. */
    public static Observable<JsonElement> addComment(Context context, String parentId, String filmId, String content) {
        return service(context).addComment(parentId, filmId, content);
    }

    public static Observable<JsonElement> rate(Context context, String filmId, int mark) {
        return service(context).rate(filmId, mark);
    }

    public static Observable<JsonElement> likeComment(Context context, String commentId) {
        return service(context).likeComment(commentId);
    }

    /** The replies to a comment. */
    public static Observable<JsonElement> getCommentDetails(Context context, String commentId) {
        return service(context).getCommentDetails(commentId);
    }

    /** Follow a film to be told about its new episodes. */
    public static Observable<JsonElement> subscribe(Context context, String filmId) {
        return service(context).subscribe(filmId);
    }

    public static Observable<JsonElement> unsubscribe(Context context, String filmId) {
        return service(context).unsubscribe(filmId);
    }

    /** The films the user follows. */
    public static Observable<JsonElement> getListNotification(Context context, int offset, int limit) {
        return service(context).getListNotification(offset, limit);
    }

    /** Where the user stopped watching a film. */
    public static Observable<JsonElement> recentDetail(Context context, String filmId) {
        return service(context).recentDetail(filmId);
    }

    public static Observable<JsonElement> checkVip(Context context) {
        return service(context).checkVip();
    }

    /** Uses up one VIP view of the episode (type "download"). */
    public static Observable<JsonElement> decrVip(Context context, String episodeId, String type) {
        return service(context).decrVip(episodeId, type);
    }

    /**
     * The links of an episode: to download (VIP only) or, when stream is true, to play. quality keeps only the links of
     * that quality; null keeps all.
     */
    public static Observable<JsonElement> downloadFilm(Context context, String accessToken, String filmId, String episodeId,
                                                       boolean stream, String quality) {
        // The accessToken argument is passed through as a query value, and the interceptor's
        // header is added as well.
        return service(context).downloadFilm(accessToken, filmId, episodeId, stream, quality);
    }

    public static Observable<JsonElement> newestCategory(Context context, String categoryId, Type type, int offset, int limit) {
        // Same shape as topVote, topDownload and topImdb below: a category id, a Type converted
        // with toString, and an offset/limit page. For example, offset 20 with limit 10 asks for
        // items 21 to 30, the third page of ten.
        return service(context).newestCategory(categoryId, type.toString(), offset, limit);
    }

    public static Observable<JsonElement> topVote(Context context, String categoryId, Type type, int offset, int limit) {
        return service(context).topVote(categoryId, type.toString(), offset, limit);
    }

    public static Observable<JsonElement> topDownload(Context context, String categoryId, Type type, int offset, int limit) {
        return service(context).topDownload(categoryId, type.toString(), offset, limit);
    }

    public static Observable<JsonElement> topImdb(Context context, String categoryId, Type type, int offset, int limit) {
        return service(context).topImdb(categoryId, type.toString(), offset, limit);
    }

    public static Observable<JsonElement> genres(Context context) {
        return service(context).genres();
    }

    public static Observable<JsonElement> discover(Context context) {
        return service(context).discover();
    }

    public static Observable<JsonElement> collection(Context context, String collectionId, int offset, int limit) {
        // Paged like the category lists but keyed by collection id, with no type.
        return service(context).collection(collectionId, offset, limit);
    }

    public static Observable<JsonElement> advertise(Context context, Type type, Section section, Page page) {
        // All three enums go through toString, so none may be null; Section.HEADER is sent as
        // section=header.
        return service(context).advertise(type.toString(), section.toString(), page.toString());
    }

    public static Observable<JsonElement> getUserRecent(Context context, int offset, int limit) {
        // SynService calls this with offset 0 and limit 100 when copying the account's recents to
        // the device.
        return service(context).getUserRecent(offset, limit);
    }

    public static Observable<JsonElement> getListFavourite(Context context, int offset, int limit) {
        // SynService reads favourites with the same offset 0 and limit 100.
        return service(context).getListFavourite(offset, limit);
    }

    public static Observable<JsonElement> addFavourite(Context context, String filmId) {
        return service(context).addFavourite(filmId);
    }

    public static Observable<JsonElement> deleteFavourite(Context context, String filmId) {
        return service(context).deleteFavourite(filmId);
    }

    /** Where the user stopped watching (position and duration in ms). */
    public static Observable<JsonElement> addRecent(Context context, String filmId, String episodeId, int position, int duration) {
        // SynService passes a Recent's last duration as position and its duration as duration.
        return service(context).addRecent(filmId, episodeId, position, duration);
    }

    public static Observable<JsonElement> deleteRecent(Context context, String filmId) {
        return service(context).deleteRecent(filmId);
    }

    public static Observable<JsonElement> feedback(Context context, String title, String content) {
        return service(context).feedback(title, content);
    }

    public static Observable<JsonElement> sendPromocode(Context context, String code) {
        return service(context).sendPromocode(code);
    }

    public static Observable<JsonElement> verifyInvite(Context context, String inviteCode) {
        return service(context).verifyInvite(inviteCode);
    }

    public static Observable<JsonElement> getHistoryTransition(Context context) {
        // Observable form of the transactions call; historyTransaction asks for the same path with
        // a Callback.
        return service(context).getHistoryTransition();
    }

    public static void historyTransaction(Context context, Callback<JsonElement> callback) {
        // Returns at once; the answer or error later reaches the callback on the main looper.
        service(context).historyTransaction(callback);
    }

    public static Observable<JsonElement> getPackagesVer2(Context context) {
        return service(context).getPackagesVer2();
    }

    public static Observable<JsonElement> paymentBank(Context context, String packageId, String transactionId, String amount,
                                                      String bankCode, String clientIp, String packageType, String userId,
                                                      String returnUrl, String cancelUrl) {
        // Arguments are passed through in declared order, each mapping to the form field at the
        // same position in FilmService.paymentBank.
        return service(context).paymentBank(packageId, transactionId, amount, bankCode, clientIp, packageType, userId,
                returnUrl, cancelUrl);
    }

    public static Observable<JsonElement> paymentCard(Context context, String uuid, String pin, String serial, String vendor,
                                                      String packageType, String userId) {
        // The card's uuid, pin and serial go as separate form fields, along with vendor, package
        // type and user id.
        return service(context).paymentCard(uuid, pin, serial, vendor, packageType, userId);
    }

    public static Observable<JsonElement> buyPackage(Context context, String amount, String type, String transactionId, String time) {
        // amount and time are strings, so the caller formats them before sending.
        return service(context).buyPackage(amount, type, transactionId, time);
    }

    /** Comments of all films, newest first, for an admin. */
    public static Observable<JsonElement> getListCommentManager(Context context, int offset) {
        // Only an offset is sent; no limit goes with this request.
        return service(context).getListCommentManager(offset);
    }

    public static Observable<JsonElement> replyComment(Context context, String commentId, String content) {
        // Admin reply addressed by comment id alone, with no film id or parent id as addComment
        // takes.
        return service(context).replyComment(commentId, content);
    }

    public static Observable<JsonElement> deleteCommentManager(Context context, String commentId) {
        return service(context).deleteCommentManager(commentId);
    }
}
