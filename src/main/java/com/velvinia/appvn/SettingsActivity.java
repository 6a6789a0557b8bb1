/*
 * Shows the settings screen: a language picker, four switches backed by FilmPreferences, and a
 * feedback action that opens an email composer. onCreate inflates the layout, binds the views,
 * sets up the toolbar and shows the stored language. Each init method then loads one switch's
 * stored value before attaching a listener that writes later changes back. Choosing a different
 * language stores it and calls setLanguage and refresh. Resume and pause are reported to Facebook
 * app events and a screen view to analytics, and finish sets RESULT_OK.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;

import vn.dradalix.R;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.language_app)
    AnyTextView mLanguageApp;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.title)
    AnyTextView mTitle;

    @Bind(R.id.switch_notify_play_3g)
    SwitchCompat mSwitchNotify3g;

    @Bind(R.id.gesture_to_change_volumn)
    SwitchCompat mSwipeChangeVolumn;

    @Bind(R.id.gesture_to_change_brightness)
    SwitchCompat mSwipeChangeBrightness;

    @Bind(R.id.gesture_to_seek)
    SwitchCompat mSwipeSeek;

    @OnClick(R.id.change_language)
    public void changeLanguage() {
        // Maps the stored language to a dialog index: VI is 0 and any other value is 1, matching
        // the item order below of Vietnamese first and English second.
        final int selected = FilmPreferences.getInstance().getLanguage() == Language.VI ? 0 : 1;

        new MaterialDialog.Builder(this)
                .title(R.string.language)
                .titleColor(Color.BLACK)
                .itemsColor(Color.BLACK)
                .items(new String[] {
                        getString(R.string.vietnamese),
                        getString(R.string.english),
                })
                .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                        // Picking the item that is already selected changes nothing. For example,
                        // with VI stored, selected is 0; tapping English gives which 1, so EN is
                        // stored before setLanguage and refresh run.
                        if (which != selected) {
                            FilmPreferences.getInstance().setLanguage(which == 0 ? Language.VI : Language.EN);
                            setLanguage();
                            refresh();
                        }

                        // Returning true accepts the tapped item as the choice.
                        return true;
                    }
                })
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .show();
    }


    @OnClick(R.id.feedback)
    void feedback() {
        try {
            // The four %s slots are filled in order with the user name, the device model, the app
            // version text and the Android release.
            String template = "\nGửi BQT aPhim, Tên tài khoản của tôi là %s" +
                    "\nThiết bị tôi đang dùng là: %s" +
                    "\nTôi gặp vấn đề như sau :\n\n\n\n" +
                    "Mong BQT sớm giải đáp thắc mắc của tôi! Trân trọng và cảm ơn!" +
                    "\n--------------------------" +
                    "\nPhiên bản aPhim: %s " +
                    "\nAndroid version : %s \n";
            // Stays "Guest" unless an access token is stored.
            String userName = "Guest";
            String deviceName = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 34 give "2.1 - build 34".
            String appVersion = pInfo.versionName + " - build " + pInfo.versionCode;
            // A non-empty access token is treated as signed in, and the stored user name replaces
            // "Guest".
            if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                userName = FilmPreferences.getInstance().getUserName();
            }
            String text = String.format(template, userName, deviceName, appVersion, androidVersion);

            // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the chooser
            // is titled from send_email.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@feedback.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Phản hồi, báo lỗi aPhim");
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SCREEN is set before super.onCreate, so it already holds this name if the base class
        // reads it there; onResume and onPause also pass it to app events.
        SCREEN = "SettingsActivity Screen";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come after setContentView so the lookups find the inflated views; the
        // fields used below are null until then.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar set on the line above, which is why these calls
        // can run directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because mTitle shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.setting);
        mLanguageApp.setText(FilmPreferences.getInstance().getLanguage() == Language.VI ? R.string.vietnamese : R.string.english);

        initSettingNotifyUse3g();
        initSettingSwipeChangeVolumn();
        initSettingSwipeChangeBrightness();
        initSettingSwipeSeek();
    }

    private void initSettingNotifyUse3g() {
        // The switch is checked before its listener is attached, so loading the stored value does
        // not write it back; the other three init methods follow the same order.
        mSwitchNotify3g.setChecked(FilmPreferences.getInstance().isNotifyUse3g());
        mSwitchNotify3g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilmPreferences.getInstance().setNotifyUse3g(isChecked);
            }
        });
    }

    private void initSettingSwipeChangeVolumn() {
        // Same pattern: the stored volume-gesture flag is loaded first, then each toggle is saved.
        mSwipeChangeVolumn.setChecked(FilmPreferences.getInstance().isSwipeChangeVolumn());
        mSwipeChangeVolumn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilmPreferences.getInstance().setSwipeChangeVolumn(isChecked);
            }
        });
    }

    private void initSettingSwipeChangeBrightness() {
        // Same pattern for the brightness-gesture flag.
        mSwipeChangeBrightness.setChecked(FilmPreferences.getInstance().isSwipeChangeBrightness());
        mSwipeChangeBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilmPreferences.getInstance().setSwipeChangeBrightness(isChecked);
            }
        });
    }

    private void initSettingSwipeSeek() {
        // Same pattern for the seek-gesture flag.
        mSwipeSeek.setChecked(FilmPreferences.getInstance().isSwipeSeek());
        mSwipeSeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilmPreferences.getInstance().setSwipeSeek(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activateApp here pairs with deactivateApp in onPause, so each visible period of the
        // screen is reported under SCREEN.
        AppEventsLogger.activateApp(this, SCREEN);
        AnalyticsUtils.sendScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this, SCREEN);
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives RESULT_OK on every path
        // that calls finish; it does not tell the caller whether any setting changed.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
