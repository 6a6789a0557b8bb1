/*
 * Common base for the app's activities: it applies the stored language to the app resources, tints
 * the status bar, and relays bus messages to subclass hooks. onCreate builds an Otto listener
 * object that onResume registers and onPause unregisters, so subclasses receive network-change and
 * Event callbacks only while in the foreground. Subclasses take part by overriding initLibsIfNeed,
 * onNetworkStateChange, onEvent and setStatusBarColorAtStart.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.commons.ColorUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import rx.Subscription;
import vn.dradalix.R;

public abstract class BaseActivity extends AppCompatActivity {
    private final String TAG = BaseActivity.class.getSimpleName();
    protected String SCREEN = "";
    protected Object busEventListener;
    private Subscription mSubscriptionCheckLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before subclasses call setContentView, so inflated layouts and
        // strings use the chosen locale.
        setLanguage();
        initLibsIfNeed();
        // setStatusBarColor exists only from Lollipop; the bar gets the action-bar color darkened
        // by 10 through ColorUtils, unless a subclass returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && setStatusBarColorAtStart()) {
            getWindow().setStatusBarColor(ColorUtils.darkenColor(ResourceUtils.getColor(this, R.color.actionbar_color_material), 10));
        }
        // The same anonymous object must be passed to both register and unregister, so it is
        // created once and kept in a field.
        busEventListener = new Object() {
            @Subscribe
            public void onAction(Action action) {
                if (action == Action.NETWORK_STATE_CHANGE) {
                    // Subclasses are told of a network change only when the network is available;
                    // otherwise a short toast reports the missing connection.
                    if (NetworkStatusUtil.isNetworkAvaiable(BaseActivity.this)) onNetworkStateChange();
                    else Toast.makeText(BaseActivity.this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                }
            }
            @Subscribe
            public void onEvent(Event event) {
                BaseActivity.this.onEvent(event);
            }
        };
    }

    private void logToFacebook() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Featured");
    }

    protected void initLibsIfNeed() {
    }

    protected void onNetworkStateChange() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen, and because true is returned for every item, any menu
        // item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // The locale is reapplied on each resume, so a language changed while this screen was in
        // the background applies to strings loaded afterwards.
        setLanguage();
        super.onResume();
        BusProvider.getInstance().register(busEventListener);
        logToFacebook();
    }

    private void checkLogout() {
    }

    @Override
    protected void onDestroy() {
        if (mSubscriptionCheckLogout != null) {
            mSubscriptionCheckLogout.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This unregister pairs with the register in onResume and keeps bus callbacks limited to
        // the resumed state.
        BusProvider.getInstance().unregister(busEventListener);
    }

    protected void onEvent(Event event) {
    }

    protected boolean setStatusBarColorAtStart() {
        return true;
    }

    public void refresh(){
        // Restarts the activity with its own intent; the zero transitions around finish and
        // startActivity, together with the NO_ANIMATION flag, suppress the close and open
        // animations so the restart looks like an in-place reload.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    protected void setLanguage() {
        Resources res = getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The stored language's toString becomes the locale; Locale.setDefault changes the JVM
        // default, and updateConfiguration writes the locale into the application-wide resources.
        Locale locale = new Locale(FilmPreferences.getInstance().getLanguage().toString());
        Locale.setDefault(locale);
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
