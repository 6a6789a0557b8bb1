package com.velvinia.appvn.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.velvinia.appvn.network.FilmApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.schedulers.Schedulers;

public final class Utils {

    private static final String TAG = "Utils";
    /** Packages of the usual root managers. */
    private static final String[] ROOT_PACKAGES = {"eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.topjohnwu.magisk", "com.thirdparty.superuser"};

    private Utils() {
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Tells the server, through the feedback form, that an episode of a film has a broken link; errors are logged. */
    public static void reportError(Context context, String filmId, String episodeId, String message) {
        String content = "film " + filmId + ", episode " + episodeId + ": " + message;
        FilmApi.feedback(context, "Report error", content)
                .subscribeOn(Schedulers.io())
                .subscribe(jsonElement -> Log.i(TAG, "reported " + content),
                        throwable -> Log.e(TAG, "report failed: " + content, throwable));
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the user to uninstall the app {@code packageName}. */
    public static void uninstallAPK(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /** @return the day of a Unix time in seconds, as dd/MM/yyyy */
    public static String changeTimeUnix(long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Logs the key hash of the app's signature (what the Facebook app settings ask for). */
    public static void printKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e(TAG, "printKeyHash", e);
        }
    }

    /** @return whether a root manager app is installed */
    public static boolean checkRootMethod4(Context context) {
        for (String packageName : ROOT_PACKAGES) {
            if (isPackageInstalled(packageName, context)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the text only when it changed, so rows updated on every download tick are not laid out again. */
    public static void setText(TextView textView, String text) {
        if (!text.contentEquals(textView.getText())) {
            textView.setText(text);
        }
    }

    /** @return {@code millis} (a number of milliseconds in a string) as a date written with {@code pattern} */
    public static String convertDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }
}
