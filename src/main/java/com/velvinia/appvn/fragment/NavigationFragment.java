/*
 * Drives the app's navigation drawer: a ListView with an inflated user header, a menu of up to
 * five screens and a footer holding invite, settings and logout actions. Clicking a row maps its
 * list position to a Screen, marks the matching ItemMenu selected and asks the host activity,
 * through OnSwitchFragment, to swap in that screen's fragment. The header mirrors the sign-in
 * state kept in FilmPreferences and is redrawn on resume, after the user-info request and on Otto
 * bus events. The current Screen survives recreation through the saved-instance bundle, and
 * showUserData needs the header and footer views built by setupListView.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.accountkit.AccountKit;
import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.LoginActivity;
import com.velvinia.appvn.ProfileActivity;
import com.velvinia.appvn.SettingsActivity;
import com.velvinia.appvn.adapter.MenuAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.ItemMenu;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class NavigationFragment extends BaseFragment {
    private static final int REQUEST_INVITE = 777;
    private static final int REQUEST_CODE_SETTING = 776;
    private static final String TAG = NavigationFragment.class.getSimpleName();
    /**
     * The total item
     */
    private final List<ItemMenu> menus = new ArrayList<>();
    /**
     * The layout of this
     */
    protected int getLayoutId() {
        return R.layout.fragment_navigation;
    }

    /**
     * Loads the user info from the server when signed in
     */
    protected void loadData() {
        // Runs only while an access token is stored, so signed-out users send no request.
        if (FilmPreferences.getInstance().getAccessToken().length() != 0 && !TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken())) {
            // retry(1) resubscribes once after an error, so the request is tried at most twice;
            // the result is handled on the main thread.
            mSubscriptionLoadUserInfo = FilmApi.getUserInfo(getContext())
                    .retry(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            // A code of 0 marks success: the data object is parsed into a User and
                            // each profile field is copied into FilmPreferences, including the
                            // access token the server returns.
                            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                            if (code == 0) {
                                User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);
                                FilmPreferences.getInstance().setAccessToken(user.getAccessToken());
                                FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
                                FilmPreferences.getInstance().setUserId(user.getUserId());
                                FilmPreferences.getInstance().setAvatar(user.getAvatar());
                                FilmPreferences.getInstance().setIsVip(user.isVip());
                                FilmPreferences.getInstance().setFullName(user.getFullname());
                                FilmPreferences.getInstance().setPassword(user.getPassword());
                                FilmPreferences.getInstance().setUserName(user.getUsername());
                                FilmPreferences.getInstance().setEmail(user.getEmail());
                                FilmPreferences.getInstance().setVerify(user.isVerified());
                                FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                                FilmPreferences.getInstance().setBirthday(user.getBirthday());
                                FilmPreferences.getInstance().setExpireDate(String.valueOf(user.getExpiry_date()));
                            }

                            // Called whatever the code is, so the header is redrawn from
                            // preferences even when the server reports a failure.
                            showUserData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are only logged; the header keeps whatever preferences
                            // already held.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Bind(R.id.list)
    ListView mListView;

    private View mSettings;
    private View mLogout;
    private View mInvite;
    private MenuAdapter mAdapter;
    private TextView mName;
    private TextView mExpiredDate;
    private ImageView mAvatar;
    private View mInfoLayout;
    private View mSignIn;
    private ImageView mBackgroundHeader;
    private OnSwitchFragment onSwitchFragment;
    private FilmPreferences mPreferences;
    private User user;
    private MaterialDialog confirmLogoutDialog;
    private Language mLanguage;
    /**
     * Held so onDestroyView can cancel a request still in flight.
     */
    private Subscription mSubscriptionLoadUserInfo;

    private void showFeatured() {
        ((FilmVn) getActivity()).showSearchView();
        switchFragment(FeaturedFragment.newInstance(), getString(R.string.featured));
    }

    private void showTopCharts() {
        ((FilmVn) getActivity()).showSearchView();
        switchFragment(TopChartsFragment.newInstance(), getString(R.string.top_charts));
    }

    private void showMovies() {
        ((FilmVn) getActivity()).showSearchView();
        switchFragment(MoviesFragment.newInstance(), getString(R.string.movies));
    }

    private void showLibrary() {
        ((FilmVn) getActivity()).showSearchView();
        switchFragment(LibraryFragment.newInstance(), getString(R.string.library));
    }

    /**
     * Unlike the other four screens, the download manager hides the activity's search view.
     */
    private void showDownloadMnager() {
        ((FilmVn) getActivity()).hideSearchView();
        switchFragment(AllDownloadFragment.newInstance(), getString(R.string.download_manager));
    }

    private void login() {
        // Opens the login screen only when no token is stored; a signed-in user tapping sign-in
        // gets nothing.
        if (mPreferences.getAccessToken().length() == 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void toProfile() {
        if (mPreferences.getAccessToken().length() > 0) {
            // Hands the header's avatar, name and second-line views to ProfileActivity.launch;
            // without a token the tap falls through to login.
            ProfileActivity.launch(getActivity(), mAvatar, mName, mExpiredDate);
        } else {
            login();
        }
    }

    private void invite() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_aphim));
        intent.setType("text/plain");
        // Shares the share_aphim string as plain text through a system chooser.
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
    }

    public void changeScreen(Screen screen) {
        // A null screen is ignored and leaves mCurrentScreen unchanged.
        if (screen != null) {
            mCurrentScreen = screen;
            showScreen(screen);
        }
    }

    public void setCheckFeatured() {
        for (ItemMenu itemMenu : menus) {
            itemMenu.setSelected(false);
        }
        // Selects the first menu entry and checks list position 1, which the header offset makes
        // the same row.
        menus.get(0).setSelected(true);
        mAdapter.notifyDataSetChanged();
        mListView.setItemChecked(1, true);
    }

    /**
     * Each constant's getIndex is its ListView position, 1 to 5, not its ordinal;
     * getScreenFromIndex turns a position back into a Screen.
     */
    public enum Screen {
        FEATURED {
            @Override
            public int getIndex() {
                return 1;
            }
        },
        MOVIES {
            @Override
            public int getIndex() {
                return 2;
            }
        },
        TOP_CHARTS {
            @Override
            public int getIndex() {
                return 3;
            }
        },
        LIBRARY {
            @Override
            public int getIndex() {
                return 4;
            }
        },
        DOWNLOAD_MANAGER {
            @Override
            public int getIndex() {
                return 5;
            }
        };

        public static Screen getScreenFromIndex(int index) {
            Screen screen;
            switch (index) {
                case 1:
                    screen = FEATURED;
                    break;
                case 2:
                    screen = MOVIES;
                    break;
                case 3:
                    screen = TOP_CHARTS;
                    break;
                case 4:
                    screen = LIBRARY;
                    break;
                case 5:
                    screen = DOWNLOAD_MANAGER;
                    break;
                // Any other position, such as 0 or 6, falls back to FEATURED.
                default:
                    screen = FEATURED;
                    break;
            }

            return screen;
        }

        public abstract int getIndex();
    }

    /**
     * Written to the saved-state bundle under current_screen and read back in onCreate.
     */
    public Screen mCurrentScreen = Screen.FEATURED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = FilmPreferences.getInstance(getActivity());
        // Entry order must match the Screen indices: featured, movies, top charts, library,
        // downloads.
        menus.add(new ItemMenu(R.drawable.menu_feature, R.drawable.menu_feature_active, R.string.featured));
        menus.add(new ItemMenu(R.drawable.menu_movies, R.drawable.menu_movie_active, R.string.movies));
        menus.add(new ItemMenu(R.drawable.menu_topchart, R.drawable.menu_topchart_active, R.string.top_charts));
        // The library and download entries are added only when the Data flag is false, so the menu
        // holds either three or five entries.
        if (!Data.getInstance().isReview()) {
            menus.add(new ItemMenu(R.drawable.menu_library, R.drawable.menu_library_active, R.string.library));
        }
        if (!Data.getInstance().isReview()) {
            menus.add(new ItemMenu(R.drawable.ic_file_download, R.drawable.ic_file_download_active, R.string.download_manager));
        }

        if (savedInstanceState == null) {
            mCurrentScreen = Screen.FEATURED;
        } else {
            // Restores the screen stored by onSaveInstanceState.
            mCurrentScreen = (Screen) savedInstanceState.getSerializable("current_screen");

        }

        mLanguage = FilmPreferences.getInstance().getLanguage();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header on every resume, picking up sign-in changes made in other activities.
        showUserData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTING) {
            getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("current_screen", mCurrentScreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement OnSwitchFragment, the field stays null and
        // switchFragment does nothing.
        if (getActivity() instanceof OnSwitchFragment) {
            onSwitchFragment = (OnSwitchFragment) getActivity();
        }
        // Registered from attach until detach so bus events, including this fragment's own LOG_OUT
        // posts, reach onReceiverAction.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // FEATURED is shown first in every case; a restored screen other than FEATURED is then
        // switched in after it.
        showScreen(Screen.FEATURED);
        if (mCurrentScreen != Screen.FEATURED) {
            showScreen(mCurrentScreen);
        }
    }

    private void showScreen(Screen screen) {
        if (screen == Screen.FEATURED) {
            showFeatured();
        } else if (screen == Screen.TOP_CHARTS) {
            showTopCharts();
        } else if (screen == Screen.MOVIES) {
            showMovies();
        } else if (screen == Screen.LIBRARY) {
            showLibrary();
        } else {
            showDownloadMnager();
        }
    }

    /**
     * Returns false; loadData is called at the end of setupView instead.
     */
    protected boolean autoLoadData() {
        return false;
    }

    protected void setupView(Bundle savedInstanceState) {
        setupListView();
        // Selects the entry for the current screen: for MOVIES, index 2 selects menus[1] and
        // checks list position 2.
        menus.get(mCurrentScreen.getIndex() - 1).setSelected(true);
        mAdapter.notifyDataSetChanged();
        mListView.setItemChecked(mCurrentScreen.getIndex(), true);
        showUserData();
        // Starts the user-info request only after the header views exist for its callback to fill.
        loadData();
    }

    private void setupListView() {
        mListView.addHeaderView(getHeader());
        // The footer is added as not selectable, so it never becomes the checked row.
        mListView.addFooterView(getFooter(), null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header
                if (i >= 1) {
                    onClickItem(i);
                }
            }
        });
        mAdapter = new MenuAdapter(getActivity(), menus);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Holds the clicked list position and then, after the decrement, the matching index into
     * menus.
     */
    private int menuIndex;

    /**
     * Takes a ListView position, not a menus index: clicking position 3 switches to TOP_CHARTS,
     * then menuIndex drops from 3 to 2 and menus[2] is marked selected before the adapter
     * refreshes.
     */
    public void onClickItem(int i) {
        menuIndex = i;
        mListView.setItemChecked(i, true);
        for (ItemMenu menu : menus) {
            menu.setSelected(false);
        }

        Screen screen = Screen.getScreenFromIndex(i);
        mCurrentScreen = screen;
        showScreen(screen);
        menuIndex -= 1;
        menus.get(menuIndex).setSelected(true);
        mAdapter.notifyDataSetChanged();
    }

    private View getHeader() {
        // Inflated with the list as parent for layout params but not attached; addHeaderView does
        // the attaching.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_navigation, mListView, false);
        mBackgroundHeader = (ImageView) header.findViewById(R.id.background_header);
        mName = (TextView) header.findViewById(R.id.name);
        // Despite the field name, showUserData writes the user's email into this view.
        mExpiredDate = (TextView) header.findViewById(R.id.email);
        mAvatar = (ImageView) header.findViewById(R.id.avatar);
        mSignIn = header.findViewById(R.id.sign_in);
        mInfoLayout = header.findViewById(R.id.info_user_layout);
        header.findViewById(R.id.sign_in_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toProfile();
            }
        });
        return header;
    }

    private View getFooter() {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_navigation, mListView, false);
        mInvite = footer.findViewById(R.id.invite_friend);
        mSettings = footer.findViewById(R.id.settings);
        mLogout = footer.findViewById(R.id.logout);
        mInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result under REQUEST_CODE_SETTING, the code onActivityResult
                // checks.
                startActivityForResult(new Intent(getActivity(), SettingsActivity.class), REQUEST_CODE_SETTING);
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
        return footer;
    }

    /**
     * Chooses among three header states: no token shows sign-in, hides info and logout and clears
     * avatar and background; a token with a verified account shows name, email and avatar; a token
     * without verification leaves the views as they were.
     */
    private void showUserData() {
        if (TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken())) {
            mSignIn.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
            mAvatar.setImageResource(R.drawable.user_placeholder);
            mBackgroundHeader.setImageBitmap(null);
        } else if(FilmPreferences.getInstance().isVerify()){
            mSignIn.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            mLogout.setVisibility(View.VISIBLE);
            // Falls back to the username when the full name is blank or only whitespace.
            if (FilmPreferences.getInstance().getFullName().trim().length() > 0) {
                mName.setText(FilmPreferences.getInstance().getFullName());
            } else {
                mName.setText(FilmPreferences.getInstance().getUserName());
            }
            mExpiredDate.setText(FilmPreferences.getInstance().getEmail());
            // With no avatar URL there is no Glide load, and the avatar keeps its current image.
            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getAvatar())) {
                // Disk caching is off, so a changed avatar at the same URL is fetched again rather
                // than read from the disk cache.
                Glide.with(this)
                        .load(FilmPreferences.getInstance().getAvatar())
                        .asBitmap()
                        .placeholder(R.drawable.user_placeholder)
                        .error(R.drawable.user_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(mAvatar) {
                            @Override
                            protected void setResource(final Bitmap bitmap) {
                                // The sharp bitmap goes to the avatar first, so a failure in the
                                // blur below only leaves the background unset.
                                mAvatar.setImageBitmap(bitmap);
                                // blurred copy of the avatar as header background
                                try {
                                    Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    // Blurs into a new ARGB_8888 bitmap of the same size using
                                    // RenderScript's intrinsic blur on the four-byte U8_4 element.
                                    RenderScript rs = RenderScript.create(getActivity());
                                    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                                    // The input is copied to ARGB_8888 first so its layout matches
                                    // the four-byte element the blur expects.
                                    Allocation tmpIn = Allocation.createFromBitmap(rs, RGB565toARGB888(bitmap));
                                    Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
                                    // 25 is the largest radius ScriptIntrinsicBlur accepts.
                                    theIntrinsic.setRadius(25f);
                                    theIntrinsic.setInput(tmpIn);
                                    theIntrinsic.forEach(tmpOut);
                                    tmpOut.copyTo(outputBitmap);
                                    mBackgroundHeader.setImageBitmap(outputBitmap);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            // Copies pixels into a fresh ARGB_8888 bitmap; getPixels returns
                            // packed ARGB ints whatever the source config, so a 100 by 80 bitmap
                            // gives an 8000-entry array written back unchanged.
                            private Bitmap RGB565toARGB888(Bitmap img) {
                                int numPixels = img.getWidth() * img.getHeight();
                                int[] pixels = new int[numPixels];

                                //Get the pixels.  Each int is the color values for one pixel.
                                img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

                                //Create a Bitmap of the appropriate format.
                                Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

                                //Set RGB pixels.
                                result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
                                return result;
                            }
                        });
            }
        }
    }

    private void logout() {
        // The dialog is built once and reused; show() runs during the first build, and the
        // isShowing check keeps later taps from opening it twice.
        if (confirmLogoutDialog == null) {
            confirmLogoutDialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.alert_logout)
                    .positiveText(R.string.logout)
                    .negativeText(R.string.cancel)
                    .negativeColor(ResourceUtils.getColor(getContext(), R.color.primary_color_widget_in_toolbar))
                    .positiveColor(ResourceUtils.getColor(getContext(), R.color.primary_color_widget_in_toolbar))
                    .contentColor(Color.BLACK)
                    .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming clears recent items, signs out of FilmPreferences and
                            // Account Kit, redraws the header, resets the Parse installation's
                            // user_id to an empty array and posts LOG_OUT.
                            FilmDb db = FilmDb.getInstance(getContext());
                            db.clearRecent();
                            db.close();
                            mBackgroundHeader.setImageBitmap(null);
                            FilmPreferences.getInstance().logout();
                            AccountKit.logOut();
                            showUserData();
                            ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
                            JSONArray jar = new JSONArray();
                            parseInstallation.put("user_id", jar);
                            // saveEventually queues the update until it can be sent; the callback
                            // ignores the result.
                            parseInstallation.saveEventually(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Do Nothing
                                }
                            });
                            // This fragment is registered on the bus, so the post also comes back
                            // to onReceiverAction and redraws the header again.
                            BusProvider.getInstance().post(Action.LOG_OUT);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    }).show();
        }
        if (!confirmLogoutDialog.isShowing()) {
            confirmLogoutDialog.show();
        }

    }

    /**
     * Same sign-out as the dialog's confirm action but without asking, and it also blanks the
     * stored avatar, access token and invite code before FilmPreferences.logout runs.
     */
    public void logOut() {
        FilmDb db = FilmDb.getInstance(getContext());
        db.clearRecent();
        db.close();
        mAvatar.setImageResource(R.drawable.user_placeholder);
        mBackgroundHeader.setImageBitmap(null);
        FilmPreferences.getInstance().setAvatar("");
        FilmPreferences.getInstance().setAccessToken("");
        FilmPreferences.getInstance().setInviteCode("");
        FilmPreferences.getInstance().logout();
        AccountKit.logOut();
        showUserData();
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        JSONArray jar = new JSONArray();
        parseInstallation.put("user_id", jar);
        parseInstallation.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Do Nothing
            }
        });
        BusProvider.getInstance().post(Action.LOG_OUT);

    }

    @Subscribe
    public void onReceiverAction(Action action) {
        // Sign-in, sign-out and profile updates all just redraw the header from preferences.
        if (action == Action.LOG_IN || action == Action.LOG_OUT) {
            Log.i("onActionReceiver", (action == Action.LOG_IN) + "");
            showUserData();
        } else if (action == Action.SHOW_LIBRARY) {
            // Position 4 maps to LIBRARY and then to menus[3].
            onClickItem(4);
        } else if (action == Action.UPDATE_PROFILE) {
            showUserData();
        }
    }

    private void switchFragment(final Fragment fragment, final String title) {
        // Delegates the fragment swap to the host activity when one was captured in onAttach.
        if (onSwitchFragment != null) {
            onSwitchFragment.switchFragment(fragment, title);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending user-info request so its callback cannot touch the views of a
        // destroyed layout.
        if (mSubscriptionLoadUserInfo != null) {
            mSubscriptionLoadUserInfo.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity to show the chosen fragment under the given title.
     */
    public interface OnSwitchFragment {
        void switchFragment(Fragment fragment, String title);
    }


}
