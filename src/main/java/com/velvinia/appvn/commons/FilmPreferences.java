/*
 * Keeps the signed-in user, app settings, ad configuration and survey state in one private
 * SharedPreferences file behind a process-wide singleton. Most accessors go through a small typed
 * helper: reads fall back to an empty string, 0 or a caller-given boolean when a key is absent,
 * and each write is persisted with its own apply. logout removes only the user keys listed in
 * USER_KEYS. getInstance(Context) must run before the no-argument getInstance, which returns null
 * until then.
 */
package com.velvinia.appvn.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and the signed-in user, kept in SharedPreferences. The Application creates it with
 * {@link #getInstance(Context)}; afterwards {@link #getInstance()} returns the same instance.
 */
public class FilmPreferences {
    /**
     * The file name under which everything here is stored; values written under another name would
     * not be found.
     */
    private static final String PREFERENCES_NAME = "film_preferences";

    /**
     * These strings are the on-disk keys; renaming one makes the value saved under the old key
     * unreachable.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_INVITE_CODE = "invite_code";
    private static final String KEY_EXPIRE_DATE = "expire_date";
    private static final String KEY_TYPE_USER = "type_user";
    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_VERIFY = "verify";
    private static final String KEY_USING_CODE = "using_code";
    private static final String KEY_TOTAL_VIEW_VIP = "total_view_vip";
    private static final String KEY_TOTAL_RECENT = "total_recent";
    private static final String KEY_TOTAL_FAVOURITE = "total_favourite";
    private static final String KEY_LANGUAGE = "language";

    /** The keys of the signed-in user, removed by {@link #logout()}. */
    private static final String[] USER_KEYS = {KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_USER_ID, KEY_USER_NAME,
            KEY_FULL_NAME, KEY_AVATAR, KEY_EMAIL, KEY_PASSWORD, KEY_PHONE_NUMBER, KEY_BIRTHDAY, KEY_INVITE_CODE,
            KEY_EXPIRE_DATE, KEY_TYPE_USER, KEY_IS_VIP, KEY_VERIFY, KEY_USING_CODE, KEY_TOTAL_VIEW_VIP,
            KEY_TOTAL_RECENT, KEY_TOTAL_FAVOURITE};

    /**
     * Set by the first getInstance(Context) call and never reset, so later calls with any context
     * return the same instance.
     */
    private static FilmPreferences sInstance;

    private final SharedPreferences mPreferences;

    private FilmPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads making the first call cannot create two instances; the
     * application context is stored so no activity is held by the static field.
     */
    public static synchronized FilmPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FilmPreferences(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Neither synchronized nor creating: it returns null until getInstance(Context) has run once.
     */
    public static FilmPreferences getInstance() {
        return sInstance;
    }

    /**
     * An absent string key reads as the empty string, so an unset value and a stored empty value
     * look the same to callers.
     */
    private String getString(String key) {
        return mPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // Every setter opens its own editor; apply updates the in-memory values at once and writes
        // to disk in the background, so a read straight after sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        // An absent int key reads as 0.
        return mPreferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Unlike strings and ints, each boolean caller passes its own default, e.g. true for the swipe
     * gestures and false for the ad flags.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void logout() {
        // One editor collects every removal so they are written in a single apply.
        SharedPreferences.Editor editor = mPreferences.edit();
        // Only the keys in USER_KEYS go; language, player settings, ad configuration and survey
        // values survive a logout.
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    // user

    public String getAccessToken() {
        // Empty before a sign-in and after logout.
        return getString(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public void setRefreshToken(String refreshToken) {
        putString(KEY_REFRESH_TOKEN, refreshToken);
    }

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getFullName() {
        return getString(KEY_FULL_NAME);
    }

    public void setFullName(String fullName) {
        putString(KEY_FULL_NAME, fullName);
    }

    public String getAvatar() {
        return getString(KEY_AVATAR);
    }

    public void setAvatar(String avatar) {
        putString(KEY_AVATAR, avatar);
    }

    public String getEmail() {
        return getString(KEY_EMAIL);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public void setPassword(String password) {
        mPreferences.edit().remove(KEY_PASSWORD).apply(); // not kept on the device: nothing reads it, the token signs in
    }

    public void setPhoneNumber(String phoneNumber) {
        putString(KEY_PHONE_NUMBER, phoneNumber);
    }

    public void setBirthday(String birthday) {
        putString(KEY_BIRTHDAY, birthday);
    }

    public String getInviteCode() {
        return getString(KEY_INVITE_CODE);
    }

    public void setInviteCode(String inviteCode) {
        putString(KEY_INVITE_CODE, inviteCode);
    }

    /** Unix seconds as a string, "" when unknown. */
    public String getExpireDate() {
        return getString(KEY_EXPIRE_DATE);
    }

    public void setExpireDate(String expireDate) {
        putString(KEY_EXPIRE_DATE, expireDate);
    }

    public String getTypeUser() {
        return getString(KEY_TYPE_USER);
    }

    public void setTypeUser(String typeUser) {
        putString(KEY_TYPE_USER, typeUser);
    }

    /**
     * False when never stored or after logout.
     */
    public boolean isVip() {
        return getBoolean(KEY_IS_VIP, false);
    }

    public void setIsVip(boolean isVip) {
        putBoolean(KEY_IS_VIP, isVip);
    }

    public boolean isVerify() {
        return getBoolean(KEY_VERIFY, false);
    }

    public void setVerify(boolean verify) {
        putBoolean(KEY_VERIFY, verify);
    }

    public void setUsingCode(boolean usingCode) {
        putBoolean(KEY_USING_CODE, usingCode);
    }

    /**
     * Reads the value that setTotalViewVip stores; 0 when unset.
     */
    public int getTotalViewVVip() {
        return getInt(KEY_TOTAL_VIEW_VIP);
    }

    public void setTotalViewVip(int totalViewVip) {
        putInt(KEY_TOTAL_VIEW_VIP, totalViewVip);
    }

    public int getTotalRecent() {
        return getInt(KEY_TOTAL_RECENT);
    }

    public void setTotalRecent(int totalRecent) {
        putInt(KEY_TOTAL_RECENT, totalRecent);
    }

    public int getTotalFavourite() {
        return getInt(KEY_TOTAL_FAVOURITE);
    }

    public void setTotalFavourite(int totalFavourite) {
        putInt(KEY_TOTAL_FAVOURITE, totalFavourite);
    }

    /**
     * This literal key is not in USER_KEYS, so logout leaves it in place.
     */
    public boolean isNewTypeLogin() {
        return getBoolean("new_type_login", false);
    }

    public void setIsNewTypeLogin(boolean isNewTypeLogin) {
        putBoolean("new_type_login", isNewTypeLogin);
    }

    // settings

    public Language getLanguage() {
        // When nothing is stored the default VI code is read, and the loop below returns VI.
        String code = mPreferences.getString(KEY_LANGUAGE, Language.VI.toString());
        // A stored code is matched against each constant's toString; a code that matches none,
        // such as one no longer in the enum, falls back to VI.
        for (Language language : Language.values()) {
            if (language.toString().equals(code)) {
                return language;
            }
        }
        return Language.VI;
    }

    public void setLanguage(Language language) {
        // Stored as toString so getLanguage can match it back.
        putString(KEY_LANGUAGE, language.toString());
    }

    public boolean isReview() {
        return getBoolean("review", false);
    }

    public void setReview(boolean review) {
        putBoolean("review", review);
    }

    public boolean isNotifyUse3g() {
        // Defaults to true until set to false.
        return getBoolean("notify_use_3g", true);
    }

    public void setNotifyUse3g(boolean notify) {
        putBoolean("notify_use_3g", notify);
    }

    /**
     * The three swipe gestures default to true, so each is on until turned off.
     */
    public boolean isSwipeChangeVolumn() {
        return getBoolean("swipe_change_volumn", true);
    }

    public void setSwipeChangeVolumn(boolean enabled) {
        putBoolean("swipe_change_volumn", enabled);
    }

    public boolean isSwipeChangeBrightness() {
        return getBoolean("swipe_change_brightness", true);
    }

    public void setSwipeChangeBrightness(boolean enabled) {
        putBoolean("swipe_change_brightness", enabled);
    }

    public boolean isSwipeSeek() {
        return getBoolean("swipe_seek", true);
    }

    public void setSwipeSeek(boolean enabled) {
        putBoolean("swipe_seek", enabled);
    }

    /** Whether leaving the player asks first (until "don't ask again" is ticked). */
    public boolean isRepeat() {
        return getBoolean("repeat", true);
    }

    public void setIsRepeat(boolean isRepeat) {
        putBoolean("repeat", isRepeat);
    }

    /**
     * True until setFirstDetails(false) is called.
     */
    public boolean isDetailsFist() {
        return getBoolean("details_first", true);
    }

    public void setFirstDetails(boolean first) {
        putBoolean("details_first", first);
    }

    // remote config: ads and links

    public boolean isFacebookAdsOn() {
        // The ad flags read here default to false, so a feature stays off until a saved setting
        // turns it on.
        return getBoolean("facebook_ads_on", false);
    }

    public void saveFacebookAdsOn(boolean on) {
        putBoolean("facebook_ads_on", on);
    }

    public boolean isBribetraOn() {
        return getBoolean("bribetra_on", false);
    }

    public void saveBribetraOn(boolean on) {
        putBoolean("bribetra_on", on);
    }

    public boolean isDisplayFbAdsNew() {
        return getBoolean("display_fb_ads_new", false);
    }

    public void saveDisplayFbAdsNew(boolean display) {
        putBoolean("display_fb_ads_new", display);
    }

    public void saveDisplayFbAdsFeature(boolean display) {
        putBoolean("display_fb_ads_feature", display);
    }

    public void saveDisplayFbAdsPlayer(boolean display) {
        putBoolean("display_fb_ads_player", display);
    }

    public void saveKeyFbPlayer(String key) {
        putString("key_fb_player", key);
    }

    public void saveKeyFbFeature(String key) {
        putString("key_fb_feature", key);
    }

    public void saveKeyFbNew(String key) {
        putString("key_fb_new", key);
    }

    public void saveFbInstreamAds(String key) {
        putString("fb_instream_ads", key);
    }

    public void saveInstreamVideoEnable(boolean enable) {
        putBoolean("instream_video_enable", enable);
    }

    /**
     * Empty until a key has been saved.
     */
    public String getAdicubeVideoKey() {
        return getString("adicube_video_key");
    }

    public void saveAdicubeVideoKey(String key) {
        putString("adicube_video_key", key);
    }

    public void saveAdmobVideo(String key) {
        putString("admob_video", key);
    }

    public void saveUnityVideoKey(String key) {
        putString("unity_video_key", key);
    }

    public void saveAdmobOn(boolean on) {
        putBoolean("admob_on", on);
    }

    public void saveUnityOn(boolean on) {
        putBoolean("unity_on", on);
    }

    public void setTextAdsStart(int start) {
        putInt("text_ads_start", start);
    }

    public void setTextAdsDuration(int duration) {
        putInt("text_ads_duration", duration);
    }

    public void setConfigShowAdas(boolean show) {
        putBoolean("config_show_ads", show);
    }

    public void setShowAdsHeyzap(boolean show) {
        putBoolean("show_ads_heyzap", show);
    }

    public void setPriority(String priority) {
        putString("ads_priority", priority);
    }

    public void setDuration(int duration) {
        putInt("video_ads_duration", duration);
    }

    public void setCustom(boolean custom) {
        putBoolean("custom_ads", custom);
    }

    public void setHeyZapId(String heyZapId) {
        putString("heyzap_id", heyZapId);
    }

    public void setEndpointSearch(String endpoint) {
        putString("endpoint_search", endpoint);
    }

    public void setBankEnable(boolean enable) {
        putBoolean("bank_enable", enable);
    }

    /**
     * Empty when no link has been saved.
     */
    public String getLinkfacebookFanpage() {
        return getString("link_facebook_fanpage");
    }

    public void saveLinkFBfanpage(String link) {
        putString("link_facebook_fanpage", link);
    }

    public String getLinkMess() {
        return getString("link_messenger");
    }

    public void saveLinkMessenger(String link) {
        putString("link_messenger", link);
    }

    // survey shown by FilmVn

    public int getLastSurvey() {
        // Most survey values come in pairs, one key with a default suffix and one without, each
        // read as 0, empty or false until set.
        return getInt("last_survey");
    }

    public void setLastSurvey(int lastSurvey) {
        putInt("last_survey", lastSurvey);
    }

    /**
     * Reads last_survey_default, the key setLastSurveyDefault writes.
     */
    public int getLastSurveyDefault() {
        return getInt("last_survey_default");
    }

    public int getLastIdSurveyDefault() {
        return getInt("last_survey_default");
    }

    public void setLastSurveyDefault(int lastSurveyDefault) {
        putInt("last_survey_default", lastSurveyDefault);
    }

    /**
     * 0 until a type is stored.
     */
    public int getTypeSurvey() {
        return getInt("type_survey");
    }

    public void setTypeSurvey(int type) {
        putInt("type_survey", type);
    }

    public int getTypeSurveyDefault() {
        return getInt("type_survey_default");
    }

    public void setTypeSurveyDefault(int type) {
        putInt("type_survey_default", type);
    }

    public String getTitleSurvey() {
        return getString("title_survey");
    }

    public void setTitleSurvey(String title) {
        putString("title_survey", title);
    }

    public String getTilteSurveyDefault() {
        return getString("title_survey_default");
    }

    public void setTitleSurveyDefaullt(String title) {
        putString("title_survey_default", title);
    }

    /**
     * Reads the message stored by setMessSurvey; empty when unset.
     */
    public String getmessSurvey() {
        return getString("mess_survey");
    }

    public void setMessSurvey(String message) {
        putString("mess_survey", message);
    }

    public String getMessSurveyDefault() {
        return getString("mess_survey_default");
    }

    public void setMessSurveyDefault(String message) {
        putString("mess_survey_default", message);
    }

    public String getLinkSurvey() {
        return getString("link_survey");
    }

    public void setLinkSurvey(String link) {
        putString("link_survey", link);
    }

    public String getLinkSurveyDefault() {
        return getString("link_survey_default");
    }

    public void setLinkSurveyDefault(String link) {
        putString("link_survey_default", link);
    }

    public String getIconSurvey() {
        return getString("icon_survey");
    }

    public void setIconSurvey(String icon) {
        putString("icon_survey", icon);
    }

    public String getIconSurveyDefault() {
        return getString("icon_survey_default");
    }

    public void setIconSurveyDefault(String icon) {
        putString("icon_survey_default", icon);
    }

    /**
     * False until setIslaterSurvey stores true.
     */
    public boolean isLaterSurvey() {
        return getBoolean("later_survey", false);
    }

    public void setIslaterSurvey(boolean later) {
        putBoolean("later_survey", later);
    }

    /**
     * Kept separately from later_survey, so the two flags change independently.
     */
    public boolean isLaterSurveyDefault() {
        return getBoolean("later_survey_default", false);
    }

    public void setIsLateSurveyDefault(boolean later) {
        putBoolean("later_survey_default", later);
    }

    /**
     * 0 until stored; this class only stores the value given and never increments it.
     */
    public int getCountShow() {
        return getInt("count_show");
    }

    public void setCountShow(int countShow) {
        putInt("count_show", countShow);
    }
}
