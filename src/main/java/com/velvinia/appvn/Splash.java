/*
 * Runs the app's launch screen. It sets up a downloads folder on external storage and initialises
 * crash reporting and the Facebook SDK. When an access token is stored, it refreshes the saved
 * user profile and starts a repeating logout check. About one second after creation it fetches
 * remote config and copies the values into FilmPreferences. It then either shows a maintenance
 * warning that closes the activity, or opens FilmVn with update and survey details as intent
 * extras and finishes. The RxJava calls deliver their results on the main thread. One shared
 * Handler carries both the delayed config fetch and the logout timer, which is why onDestroy
 * clears it.
 */
package com.velvinia.appvn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bribetra.sdk.BribeTra;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Splash extends AppCompatActivity {
    /**
     * Static default for the hidden downloads folder. onCreate replaces it with a path built from
     * the running package name, so code that reads it before any Splash has been created sees this
     * default instead.
     */
    public static String DIR_DOWNS = Environment.getExternalStorageDirectory() + "/Android/data/vn.dradalix/.Downloads/";
    @Bind(vn.dradalix.R.id.root)
    FrameLayout mRoot;
    /**
     * Only userInfoSub and clientSettings are unsubscribed in onDestroy. userInfoSub is assigned
     * by getUserInfo.
     */
    private Subscription userInfoSub, maintainSub, clientSettings, configSub;
    /**
     * Created with the activity, so its runnables run on the main thread. It queues the one-second
     * config delay, the first logout check and every later 15-minute check.
     */
    private Handler handler = new Handler();
    /**
     * Holds "0" until saveConfigFirebase overwrites it with the remote "default_screen" string,
     * which is then passed to FilmVn as an extra.
     */
    private String default_screen = "0";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Posted by getConfigFirebase with a one-second delay. It starts the fetch only if the
     * activity is not already finishing, for example when the user left during that second.
     */
    private Runnable configRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("configFirebase", "configFirebase");
            if (Splash.this != null && !Splash.this.isFinishing()) {
                Log.e("configFirebase", "configFirebase isfinish");
                fetchWelcome();
            }
        }
    };
    /**
     * Held so that onDestroy can cancel an in-flight logout check. Each new check overwrites the
     * previous subscription.
     */
    private Subscription mSubscriptionCheckLogout;

    private void maintain() {
        maintainSub = FilmApi.maintain(this)
                .retry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (JsonUtils.checkJson(jsonElement)) {
                            Log.e("jsonElement", "jsonElement maintain= " + jsonElement.toString());
                            boolean status = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("status").getAsBoolean();
                            String text = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("text").getAsString();
                            if (status) {
                                DialogUtils.showSystemWarning(Splash.this, text, new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        finish();
                                    }
                                }, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(Splash.this, FilmVn.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(Splash.this, FilmVn.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Asks the server whether this session must end. When "data" is true, it clears the token,
     * calls logout(), broadcasts the LOG_OUT1 action so listeners elsewhere can react, and shows a
     * dialog whose button does nothing extra. Errors are only printed. checkLogout is called at
     * the end, synchronously, before the response arrives, so the next round is scheduled whatever
     * the answer.
     */
    private void callApiChecklogout() {
        mSubscriptionCheckLogout = FilmApi.checkLogout(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("json", "json checkLogout = " + jsonElement.toString());
                        boolean data = jsonElement.getAsJsonObject().get("data").getAsBoolean();
                        if (data) {
                            // The token is emptied before logout(). The next time checkLogout runs
                            // it sees an empty token and posts nothing more.
                            FilmPreferences.getInstance().setAccessToken("");
                            FilmPreferences.getInstance().logout();
                            Intent intent = new Intent();
                            intent.setAction("LOG_OUT1");
                            sendBroadcast(intent);
                            DialogUtils.showDialogCheckLogout(Splash.this, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        checkLogout();
    }

    // Repeats the logout check every 15 minutes while a token is stored
    private void checkLogout() {
        // An empty token schedules nothing, which breaks the loop in which callApiChecklogout and
        // checkLogout call each other.
        if (FilmPreferences.getInstance().getAccessToken().length() > 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callApiChecklogout();
                }
            }, 900000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the rest of onCreate, so failures later in this method can
        // be reported.
        Fabric.with(this, new Crashlytics());
        // Reads the key that a previous run's saveConfigFirebase stored. On a first launch it gets
        // whatever FilmPreferences returns before any save.
        BribeTra.setAppKey(FilmPreferences.getInstance().getAdicubeVideoKey());
        // The first check runs only after onCreate returns and the main looper reaches it.
        // checkLogout then repeats it every 15 minutes while a token remains.
        if (FilmPreferences.getInstance().getAccessToken().length()>0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callApiChecklogout();
                }
            });
        }
        // Both branches finish with DIR_DOWNS set to "<external
        // storage>/Android/data/<package>/.Downloads/" and with that folder created if it was
        // missing. They differ only in whether the parent folder was first created with mkdirs.
        File external = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
        if (!external.exists()) {
            external.mkdirs();
            DIR_DOWNS = external.getAbsolutePath() + "/.Downloads/";
            File down = new File(DIR_DOWNS);
            if (!down.exists()) {
                down.mkdirs();
            }
        } else {
            DIR_DOWNS = external.getAbsolutePath() + "/.Downloads/";
            File down = new File(DIR_DOWNS);
            if (!down.exists()) {
                down.mkdirs();
            }
        }
        Utils.printKeyHash(this);
        // ButterKnife.bind must come after setContentView so the root view already exists when it
        // is assigned to mRoot.
        setContentView(vn.dradalix.R.layout.splash);
        ButterKnife.bind(this);
        Utils.checkRootMethod4(this);
        // Both calls only start asynchronous work. The splash stays visible until the config
        // callback either finishes it or shows the maintenance dialog.
        getUserInfo();
        getConfigFirebase();
        FacebookSdk.sdkInitialize(this);
        final View root = findViewById(vn.dradalix.R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation") @Override public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // Runs once per install: while the new-login flag is unset, the stored session is logged
        // out and the flag is set, so later launches skip this branch.
        if (!FilmPreferences.getInstance().isNewTypeLogin()) {
            FilmPreferences.getInstance().logout();
            FilmPreferences.getInstance().setIsNewTypeLogin(true);
        }
    }

    /**
     * Turns developer mode off and loads the bundled XML defaults. Any key the fetch does not
     * supply then returns its default from getString and getBoolean. The fetch itself is posted
     * one second later through configRunnable.
     */
    public void getConfigFirebase() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(vn.dradalix.R.xml.remote_config_defaults);
        handler.postDelayed(configRunnable, 1 * 1000);
    }

    /**
     * A cache expiration of 0 asks for fresh values instead of cached ones. Passing the activity
     * to addOnCompleteListener ties the listener to its lifecycle. saveConfigFirebase runs whether
     * or not the fetch succeeded, so a failed fetch goes on with the values that were already
     * active or the defaults.
     */
    private void fetchWelcome() {
        long cacheExpiration = 0;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // activateFetched makes the new values visible to the getters. Without
                            // it, saveConfigFirebase would read the earlier set.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        saveConfigFirebase();
                    }
                });
    }

    /**
     * Copies the ad, link and feature flags into FilmPreferences, then collects update and survey
     * fields and branches on "maintain". text_ads_start, text_ads_duration, video_ads_duration and
     * update_build are parsed with no empty check, so they need numeric values in the remote or
     * default config. last_id, type and count_survey fall back to 0 when empty.
     */
    private void saveConfigFirebase() {
        FilmPreferences.getInstance().setTextAdsStart(Integer.parseInt(mFirebaseRemoteConfig.getString("text_ads_start")));
        FilmPreferences.getInstance().setTextAdsDuration(Integer.parseInt(mFirebaseRemoteConfig.getString("text_ads_duration")));
        FilmPreferences.getInstance().setConfigShowAdas(mFirebaseRemoteConfig.getBoolean("show_ads"));
        FilmPreferences.getInstance().setShowAdsHeyzap(mFirebaseRemoteConfig.getBoolean("heyzap_on"));
        FilmPreferences.getInstance().setPriority(mFirebaseRemoteConfig.getString("ads_priority"));
        FilmPreferences.getInstance().setDuration(Integer.parseInt(mFirebaseRemoteConfig.getString("video_ads_duration")));
        FilmPreferences.getInstance().setCustom(mFirebaseRemoteConfig.getBoolean("custom_ads"));
        FilmPreferences.getInstance().saveLinkFBfanpage(mFirebaseRemoteConfig.getString("facebook_page"));
        FilmPreferences.getInstance().saveLinkMessenger(mFirebaseRemoteConfig.getString("messenger"));
        FilmPreferences.getInstance().saveFacebookAdsOn(mFirebaseRemoteConfig.getBoolean("facebook_on"));
        FilmPreferences.getInstance().saveDisplayFbAdsFeature(mFirebaseRemoteConfig.getBoolean("display_ads_feature"));
        FilmPreferences.getInstance().saveDisplayFbAdsPlayer(mFirebaseRemoteConfig.getBoolean("display_ads_player"));
        FilmPreferences.getInstance().saveDisplayFbAdsNew(mFirebaseRemoteConfig.getBoolean("display_ads_new"));
        FilmPreferences.getInstance().saveKeyFbPlayer(mFirebaseRemoteConfig.getString("fb_ads_player_id"));
        FilmPreferences.getInstance().saveKeyFbFeature(mFirebaseRemoteConfig.getString("fb_ads_feature_id"));
        FilmPreferences.getInstance().saveKeyFbNew(mFirebaseRemoteConfig.getString("fb_ads_new_id"));
        FilmPreferences.getInstance().setHeyZapId(mFirebaseRemoteConfig.getString("heyzap_id"));
        FilmPreferences.getInstance().setEndpointSearch(mFirebaseRemoteConfig.getString("search_domain"));
        FilmPreferences.getInstance().setBankEnable(mFirebaseRemoteConfig.getBoolean("bank_enable"));

        FilmPreferences.getInstance().saveFbInstreamAds(mFirebaseRemoteConfig.getString("fb_ads_in_stream_video_id"));
        FilmPreferences.getInstance().saveInstreamVideoEnable(mFirebaseRemoteConfig.getBoolean("in_stream_video_ads_enable"));
        // Saved here for the next launch. The key used by setAppKey in onCreate has already been
        // read before this fetch.
        FilmPreferences.getInstance().saveAdicubeVideoKey(mFirebaseRemoteConfig.getString("ads_adicube_video_key"));
        FilmPreferences.getInstance().saveAdmobVideo(mFirebaseRemoteConfig.getString("ads_admob_video_key"));
        FilmPreferences.getInstance().saveUnityVideoKey(mFirebaseRemoteConfig.getString("ads_unity_video_key"));
        FilmPreferences.getInstance().saveBribetraOn(mFirebaseRemoteConfig.getBoolean("bribetra_on"));
        FilmPreferences.getInstance().saveAdmobOn(mFirebaseRemoteConfig.getBoolean("admob_on"));
        FilmPreferences.getInstance().saveUnityOn(mFirebaseRemoteConfig.getBoolean("unity_on"));
        default_screen = mFirebaseRemoteConfig.getString("default_screen");
        boolean is_review = mFirebaseRemoteConfig.getBoolean("is_review");
        Data.getInstance().setIsReview(is_review);
        String update_title = mFirebaseRemoteConfig.getString("update_tittle");
        String update_desc = mFirebaseRemoteConfig.getString("update_desc");
        String update_ver = mFirebaseRemoteConfig.getString("update_ver");
        int update_build = Integer.parseInt(mFirebaseRemoteConfig.getString("update_build"));
        String update_url = mFirebaseRemoteConfig.getString("update_url");
        boolean force_update = mFirebaseRemoteConfig.getBoolean("force_update");
        // Each of these stays 0 when its string is empty. For example, a type of "" leaves
        // type_default at 0, while "3" gives 3.
        int last_id_default = 0, type_default = 0;
        String last_id = mFirebaseRemoteConfig.getString("last_id");
        String typeDefault = mFirebaseRemoteConfig.getString("type");
        if (!TextUtils.isEmpty(last_id)) {
            last_id_default = Integer.parseInt(last_id);
        }
        if (!TextUtils.isEmpty(typeDefault)) {
            type_default = Integer.parseInt(typeDefault);
        }
        String tittle_default = mFirebaseRemoteConfig.getString("tittle");
        String desc_default = mFirebaseRemoteConfig.getString("desc");
        String link_survey_default = mFirebaseRemoteConfig.getString("link_survey");
        String link_icon_default = mFirebaseRemoteConfig.getString("link_icon");
        boolean force_survey_default = mFirebaseRemoteConfig.getBoolean("force_survey");

        // last is the stored survey number, and surveys are keyed with suffixes _0 to _(count-1).
        // For example, with count_survey "3" and last 1, the code reads type_1, tittle_1, desc_1,
        // link_survey_1, link_icon_1 and force_survey_1. With last 3, nothing is read, type stays
        // -1 and the texts stay empty.
        int last = FilmPreferences.getInstance().getLastSurvey();
        int count = 0;
        int type = -1;
        String countSurvey = mFirebaseRemoteConfig.getString("count_survey");
        if (!TextUtils.isEmpty(countSurvey)) {
            count = Integer.parseInt(countSurvey);
        }
        String title_survey = "";
        String des_survey = "";
        String link_survey = "";
        String link_icon = "";
        boolean force_survey = false;
        if (last < count) {
            // type_N may be empty, which leaves type at -1 while the text and link fields are
            // still read for that survey.
            if (!TextUtils.isEmpty(mFirebaseRemoteConfig.getString("type_" + last)))
                type = Integer.parseInt(mFirebaseRemoteConfig.getString("type_" + last));
            title_survey = mFirebaseRemoteConfig.getString("tittle_" + last);
            des_survey = mFirebaseRemoteConfig.getString("desc_" + last);
            link_survey = mFirebaseRemoteConfig.getString("link_survey_" + last);
            link_icon = mFirebaseRemoteConfig.getString("link_icon_" + last);
            force_survey = mFirebaseRemoteConfig.getBoolean("force_survey_" + last);
        }
        boolean maintain = mFirebaseRemoteConfig.getBoolean("maintain");
        String maintain_content = mFirebaseRemoteConfig.getString("maintain_content");
        // In maintenance mode FilmVn is never opened. Both confirming and dismissing the warning
        // finish the activity, so the app closes on either path.
        if (maintain) {
            DialogUtils.showSystemWarning(this, maintain_content, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    finish();
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            // When no survey was selected, type is -1 and the four survey strings are empty, but
            // count is still passed. finish() removes the splash so Back from FilmVn does not
            // return here.
            Intent intent = new Intent(this, FilmVn.class);
            intent.putExtra("update_title", update_title);
            intent.putExtra("update_desc", update_desc);
            intent.putExtra("update_ver", update_ver);
            intent.putExtra("update_build", update_build);
            intent.putExtra("update_url", update_url);
            intent.putExtra("force_update", force_update);
            intent.putExtra("default_screen", default_screen);
            intent.putExtra("last_id_default", last_id_default);
            intent.putExtra("type_default", type_default);
            intent.putExtra("tittle_default", tittle_default);
            intent.putExtra("desc_default", desc_default);
            intent.putExtra("link_survey_default", link_survey_default);
            intent.putExtra("link_icon_default", link_icon_default);
            intent.putExtra("force_survey_default", force_survey_default);
            intent.putExtra("type", type);
            intent.putExtra("count", count);
            intent.putExtra("title_survey", title_survey);
            intent.putExtra("des_survey", des_survey);
            intent.putExtra("link_survey", link_survey);
            intent.putExtra("link_icon", link_icon);
            intent.putExtra("force_survey", force_survey);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the request only when a token is stored. Only a response whose "code" is 0 is handled:
     * its "data" object is parsed by Gson into a User, and each field is copied into
     * FilmPreferences. Any other code, or an error, leaves the saved profile unchanged.
     */
    public void getUserInfo() {
        if (!TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken())) {
            userInfoSub = FilmApi.getUserInfo(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                            Log.e("json", "json getuser code = " + code);
                            if (code == 0) {
                                User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);
                                FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
                                FilmPreferences.getInstance().setUserId(user.getUserId());
                                FilmPreferences.getInstance().setAvatar(user.getAvatar());
                                FilmPreferences.getInstance().setIsVip(user.isVip());
                                FilmPreferences.getInstance().setFullName(user.getFullname());
                                FilmPreferences.getInstance().setPassword(user.getPassword());
                                FilmPreferences.getInstance().setUserName(user.getUsername());
                                FilmPreferences.getInstance().setEmail(user.getEmail());
                                FilmPreferences.getInstance().setVerify(user.isVerified());
                                FilmPreferences.getInstance().setTypeUser(user.getType());
                                FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                                FilmPreferences.getInstance().setBirthday(user.getBirthday());
                                // The expiry value is stored as text through String.valueOf,
                                // whatever its numeric type in User.
                                FilmPreferences.getInstance().setExpireDate(String.valueOf(user.getExpiry_date()));
                                FilmPreferences.getInstance().setUsingCode(user.isUsing_code());
                                FilmPreferences.getInstance().setTotalViewVip(user.getTotal_view_vip());
                                FilmPreferences.getInstance().setTotalRecent(user.getRecent());
                                FilmPreferences.getInstance().setTotalFavourite(user.getFavourite());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatusBarColor exists only from API 21 onward. Earlier versions keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtils.getColor(this, vn.dradalix.R.color.primary_color_widget_in_toolbar));
        }
        // Reports the screen as "Splash", taken from the class's simple name.
        AnalyticsUtils.sendScreen(this, getClass().getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the user-info and logout responses from reaching the activity after
        // it is destroyed.
        if (userInfoSub != null) {
            userInfoSub.unsubscribe();
        }
        if (mSubscriptionCheckLogout != null) {
            mSubscriptionCheckLogout.unsubscribe();
        }
        if (handler != null && configRunnable != null) {
            handler.removeCallbacksAndMessages(null); // the config fetch and the repeating logout check
        }
        if (clientSettings != null) {
            clientSettings.unsubscribe();
        }
        super.onDestroy();
    }
}
