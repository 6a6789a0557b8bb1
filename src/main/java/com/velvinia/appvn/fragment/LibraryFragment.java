/*
 * Builds a four-page library screen: a view pager under an icon-only tab strip, plus a search
 * overlay. initView wires everything. Tab taps set the title and log a screen event, page changes
 * show the refresh button only on page 1, and the search input feeds suggestions from
 * SearchHistoryDb. Pressing Enter, choosing the IME search action or tapping a history entry opens
 * SearchActivity with a "keyword" extra. showsearch opens the overlay, while hideSearchView and
 * hideListSearch close it. Because the binder nulls the view fields on unbind, the public methods
 * null-check views before using them.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BannerView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.ListFilmNotification;
import com.velvinia.appvn.SearchActivity;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.widget.EditTextNotifyKeyboard;
import com.velvinia.appvn.widget.RevealLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator;

import java.util.List;

import vn.dradalix.R;

public class LibraryFragment extends BaseFeatureFragment {

    @Bind(R.id.title)
    AnyTextView tvTitle;
    @Bind(R.id.imgSearchFirst)
    ImageView imgSearch;
    @Bind(R.id.back)
    ImageView imgBackSearch;
    @Bind(R.id.imgRefresh)
    ImageView imgRefresh;
    @Bind(R.id.root_search)
    View vSearch;
    @Bind(R.id.search_layout_chil)
    View searchLayoutChild;
    @Bind(R.id.input_search)
    EditTextNotifyKeyboard mInputSearch;
    @Bind(R.id.clear)
    ImageView imgClear;
    @Bind(R.id.list)
    ListView mListSearchHistory;
    @Bind(R.id.reveal_layout)
    RevealLayout mReveal;
    @Bind(R.id.background)
    View background;
    @Bind(R.id.bannerView)
    BannerView bannerView;

    @Bind(R.id.tabs)
    DachshundTabLayout mTabs;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Written by LibraryAdapter.getItem on every page creation, so it only reflects the most
     * recent page built.
     */
    private Fragment fragment;
    /**
     * Replaced with a new adapter each time suggestions or history are shown; the history
     * item-click listener reads from whichever adapter is current.
     */
    private SearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * The arguments bundle is empty; it is attached so the fragment always has non-null arguments.
     */
    public static LibraryFragment newInstance() {

        Bundle args = new Bundle();

        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LineMoveIndicator lineMoveIndicator;

    @Override
    protected void initView() {
        // setupView is called first; the getTabAt(0..3) calls further down depend on four tabs
        // existing by then. getTabAt returns null for a missing index, and the chained call would
        // then throw.
        setupView(mViewPager, mTabs);
        // On phones the tabs are fixed, so all four share the strip's width. Tablets keep the
        // layout's mode.
        if (!getResources().getBoolean(R.bool.is_tablet))
            mTabs.setTabMode(TabLayout.MODE_FIXED);

        lineMoveIndicator = new LineMoveIndicator(mTabs);
        mTabs.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicator_height));
        lineMoveIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_title_navigation_item_active));
        mTabs.setAnimatedIndicator(lineMoveIndicator);
        // Calling super keeps the tab indicator in step with swipes. Page 1 is where
        // AllDownloadFragment sits, so the refresh button is shown only there.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 1)
                    imgRefresh.setVisibility(View.VISIBLE);
                else
                    imgRefresh.setVisibility(View.GONE);
                // FilmApplication.actionMode is shared app-wide state; any open action mode is
                // ended when the page changes so it does not carry over to another page.
                if (FilmApplication.actionMode != null) {
                    FilmApplication.actionMode.finish();
                }
            }
        });
        // The overlay and the history list start hidden; showsearch reveals them.
        vSearch.setVisibility(View.GONE);
        mListSearchHistory.setVisibility(View.GONE);
        mListSearchHistory
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Launches the search for the tapped history entry with request code 30,
                        // whereas typed searches use 20.
                        Intent i = new Intent(getActivity(), SearchActivity.class);
                        i.putExtra("keyword", mSearchHistoryAdapter.getItem(position));
                        startActivityForResult(i, 30);
                        // Clearing the text goes through onTextChanged's empty branch, which hides
                        // the background and the list.
                        mInputSearch.setText("");
                    }
                });
        // The cast requires the host activity to be FilmVn; under any other activity a keyboard
        // hide would throw ClassCastException.
        mInputSearch.addHideKeyboardListener(new EditTextNotifyKeyboard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                ((FilmVn) getActivity()).onBackPressed();
            }
        });
        // A limit of 3 with four pages keeps every page alive once it has been created, so
        // switching tabs never destroys a page.
        mViewPager.setOffscreenPageLimit(3);
        mTabs.getTabAt(0).setIcon(R.drawable.tab_recent);
        mTabs.getTabAt(0).setText("");
        mTabs.getTabAt(1).setIcon(R.drawable.tab_download);
        mTabs.getTabAt(1).setText("");
        mTabs.getTabAt(2).setIcon(R.drawable.tab_favour);
        mTabs.getTabAt(2).setText("");
        mTabs.getTabAt(3).setIcon(R.drawable.tab_notif);
        mTabs.getTabAt(3).setText("");
        // Each tab selection logs an Answers event, sets the title to that tab's page title and
        // moves the pager. Position 3 and anything above it fall into the notification branch.
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_library_recent"));
                    tvTitle.setText(getString(R.string.recent));
                } else if (tab.getPosition() == 1) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_library_download"));
                    tvTitle.setText(getString(R.string.download_manager));
                } else if (tab.getPosition() == 2) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_library_favourite"));
                    tvTitle.setText(getString(R.string.my_list));
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("screen_library_notification"));
                    tvTitle.setText(getString(R.string.list_notification));
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Sets the initial title by hand because no tab-selected callback fires for the first tab
        // at start-up.
        tvTitle.setText(getString(R.string.recent));

        mInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty input queries at most 3 matching entries and swaps the search icon for
                // a clear icon. For example, typing "a" rebuilds the adapter from
                // getSuggestFromDb("a", 3).
                if (mInputSearch.getText().length() > 0) {
                    mListSearchHistory.setVisibility(View.VISIBLE);
                    mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getSuggestFromDb(s.toString(), 3));
                    mListSearchHistory.setAdapter(mSearchHistoryAdapter);
                    imgClear.setImageResource(R.drawable.ic_clear_white_24dp);
                } else {
                    // background can be null once the binder has unbound the fragment.
                    if (background != null)
                        background.setVisibility(View.GONE);
                    mListSearchHistory.setVisibility(View.GONE);
                    imgClear.setImageResource(R.drawable.ic_search_white_24dp);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clearing the text reuses onTextChanged's empty branch to hide the suggestions.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInputSearch != null)
                    mInputSearch.setText("");
            }
        });
        mInputSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Only key-down events are handled, so the matching key-up returns false.
                // Returning true after a launch consumes the Enter or D-pad-center press.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            Intent i = new Intent(getActivity(), SearchActivity.class);
                            i.putExtra("keyword", mInputSearch.getText().toString());
                            startActivityForResult(i, 20);
                            mInputSearch.setText("");
                            return true;
                        default:
                            break;
                    }
                return false;
            }
        });
        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search starts only for the search action with text that is non-blank after
                // trimming; otherwise the method returns false and the IME handles the action
                // itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && mInputSearch.getText().toString().trim().length() > 0) {
                    Intent i = new Intent(getActivity(), SearchActivity.class);
                    i.putExtra("keyword", mInputSearch.getText().toString());
                    startActivityForResult(i, 20);
                    mInputSearch.setText("");
                    handled = true;
                }

                return handled;
            }
        });
        // Setting a null click listener still marks these views clickable, so taps on the overlay
        // are consumed instead of reaching views behind it.
        vSearch.setOnClickListener(null);
        mReveal.setOnClickListener(null);

        mReveal.init(getX(), getY());
        // Runs once: the listener removes itself on the first global layout. It uses
        // removeOnGlobalLayoutListener from API 16 and the older removeGlobalOnLayoutListener
        // below that. After that first layout it hides the overlay and calls mReveal.init again
        // with the same coordinates.
        mReveal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mReveal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mReveal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                vSearch.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                mListSearchHistory.setVisibility(View.GONE);
                mReveal.init(getX(), getY());
            }
        });
        // The banner is hidden for VIP users or when the BribeTra flag is off; otherwise an ad is
        // loaded into it.
        if (FilmPreferences.getInstance().isVip() || !FilmPreferences.getInstance().isBribetraOn())
            bannerView.setVisibility(View.GONE);
        else BribeTra.Banner.load(bannerView);
        AppEventsLogger.newLogger(getActivity()).logEvent("Library");
    }

    @OnClick(R.id.imgRefresh)
    void refreshDownload() {
        // getFragments can contain null entries, which fail the instanceof test and are skipped.
        // The refresh therefore reaches every live AllDownloadFragment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) if (fragment instanceof AllDownloadFragment) { // the field holds the last page made
            ((AllDownloadFragment) fragment).refreshData();
        }
    }

    /**
     * Horizontal origin passed to mReveal.init: screen width minus twice the side padding minus
     * half a toolbar button. For example, 1080 px wide, 16 px padding and a 48 px button give 1080
     * − 32 − 24 = 1024.
     */
    private int getX() {
        return (ScreenUtils.getWidthScreen(getActivity()) -
                getResources().getDimensionPixelOffset(R.dimen.padding_search_layout) * 2 -
                getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2);
    }

    /**
     * Vertical origin: half a toolbar button, e.g. 48 / 2 = 24 px; integer division drops any odd
     * pixel.
     */
    private int getY() {
        return getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    @OnClick(R.id.background)
    void backgsearch() {
        // Acts only while the overlay is visible, and the null checks cover calls after unbind;
        // back uses the same guard.
        if (vSearch != null && mListSearchHistory != null && vSearch.getVisibility() == View.VISIBLE) {
            hideSearchView();
        }
    }

    private void hideSearchView() {
        // If the history list is showing, its hide animation plays first and cleanup waits for
        // onAnimationEnd. That cleanup clears the text, hides the list and overlay, sets the
        // status bar color to 0 and closes the keyboard. If the list is not showing, the text is
        // cleared, the overlay hidden and the keyboard closed straight away.
        if (mListSearchHistory.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide_list_history_search);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.e("onHideKeyboard1", "onHideKeyboard1");
                    mInputSearch.setText("");
                    mListSearchHistory.setVisibility(View.GONE);
                    vSearch.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        getActivity().getWindow().setStatusBarColor(0);
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mListSearchHistory.startAnimation(anim);
        } else {
            mInputSearch.setText("");
            vSearch.setVisibility(View.GONE);
            InputMethodManager lManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.back)
    void back() {
        if (vSearch != null && mListSearchHistory != null && vSearch.getVisibility() == View.VISIBLE) {
            hideSearchView();
        }
    }

    @OnClick(R.id.imgSearchFirst)
    void showsearch() {
        // From Lollipop on, the status bar is tinted while the overlay is open; hideSearchView's
        // animated path sets it back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent_black));
        vSearch.setVisibility(View.VISIBLE);
        // requestFocusFromTouch lets the input take focus even in touch mode, so the soft keyboard
        // has a focused target.
        mInputSearch.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(mInputSearch, 0);
        background.setVisibility(View.VISIBLE);

        // History is read from the database twice here, once for the size check and once for the
        // adapter; each read returns at most 3 entries.
        if (getHistorySearch().size() > 0) {
            mListSearchHistory.setVisibility(View.VISIBLE);
            mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getHistorySearch());
            mListSearchHistory.setAdapter(mSearchHistoryAdapter);
        } else
            mListSearchHistory.setVisibility(View.GONE);
    }

    /**
     * Opens a new SearchHistoryDb for every call and closes it before returning the list.
     * getSuggestFromDb follows the same pattern, passing the keyword and limit through.
     */
    private List<String> getHistorySearch() {
        SearchHistoryDb db = new SearchHistoryDb(getActivity());
        List<String> list = db.getHistorySearch(3);
        db.close();
        return list;
    }

    public List<String> getSuggestFromDb(String keyword, int limit) {
        SearchHistoryDb db = new SearchHistoryDb(getActivity());
        List<String> list = db.getSuggestFromDb(keyword, limit);
        db.close();
        return list;
    }

    /**
     * Index 1 is the page built by AllDownloadFragment.newInstance. The null check covers calls
     * made before bind or after unbind.
     */
    public void setCurrentPageIsDownloadManager() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }

    public void moveToRecentTab() {
        if (mViewPager != null) {
            // Selecting tab 0 runs onTabSelected, which logs, sets the title and moves the pager.
            // The posted setCurrentItem(0) runs again after pending UI work, so the pager still
            // ends on page 0 if a queued change would have moved it.
            mTabs.getTabAt(0).select();
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        // Uses the child fragment manager, so the pages belong to this fragment; refreshDownload
        // finds them there.
        return new LibraryAdapter(getChildFragmentManager());
    }

    public boolean isShowListSearch() {
        return mListSearchHistory != null && mListSearchHistory.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the overlay at once with no animation. Moving focus to searchLayoutChild, when it can
     * take focus, pulls focus off the input before the keyboard is hidden.
     */
    public void hideListSearch() {
        if (background != null)
            background.setVisibility(View.GONE);
        if (mListSearchHistory != null && mInputSearch != null) {
            mListSearchHistory.setVisibility(View.GONE);
            vSearch.setVisibility(View.GONE);
            mInputSearch.setText("");
            if (searchLayoutChild.isFocusable()) {
                searchLayoutChild.requestFocus();
            }
            InputMethodManager lManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
        }
    }

    public class LibraryAdapter extends FragmentStatePagerAdapter {
        public LibraryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh page for its position, and any index of 3 or more maps to
            // the notification page.
            if (position == 0) {
                fragment = RecentFragment.getInstance();
            } else if (position == 1) {
                fragment = AllDownloadFragment.newInstance();
            } else if (position == 2) {
                fragment = FavoriteFragment.getInstance();
            } else {
                fragment = ListFilmNotification.newInstance();
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles match the ones onTabSelected writes into tvTitle for the same
            // positions.
            return position == 0 ? getString(R.string.recent) : position == 1 ? getString(R.string.download_manager)
                    : position == 2 ? getString(R.string.my_list) : getString(R.string.list_notification);
        }

        @Override
        public float getPageWidth(int position) {
            TypedValue value = new TypedValue();
            // Position 0 takes its width fraction from a float dimen resource, with references
            // resolved; every other page spans the full pager width (1.0).
            getResources().getValue(R.dimen.page_width_category_top_chart, value, true);
            return position == 0 ? value.getFloat() : 1.f;
        }
    }
}
