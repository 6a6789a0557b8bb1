/*
 * Hosts a four-page pager of chart lists (categories, top vote, top download and IMDb) behind
 * icon-only tabs, plus a search panel that overlays them. The base class's initView hook wires
 * every listener; typing shows up to three stored suggestions, and Enter, the keyboard's search
 * action or tapping a suggestion opens SearchActivity with the keyword. The search panel is open
 * whenever vSearch is visible; back, the dimmed background or hideListSearch close it and hide the
 * keyboard. The category page calls onReloadTopChar, which swaps in a new adapter for the chosen
 * category and jumps back to page 1.
 */
package com.velvinia.appvn.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.SearchActivity;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.callback.OnReloadTopChart;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.widget.EditTextNotifyKeyboard;
import com.velvinia.appvn.widget.RevealLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator;

import java.util.List;

import vn.dradalix.R;

public class TopChartsFragment extends BaseFeatureFragment implements OnReloadTopChart {
    /**
     * Filled by TopChartsFragment$$ViewBinder and nulled again in its unbind, so the public
     * methods below check them for null before use.
     */
    @Bind(R.id.title)
    AnyTextView tvTitle;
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

    @Bind(R.id.tabs)
    DachshundTabLayout mTabs;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Replaced on every keystroke and each time the panel opens; the suggestion click handler
     * reads from whichever adapter is current.
     */
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * cateId stays null until onReloadTopChar runs, so the first adapter is built with no
     * category.
     */
    private String cateId, cateName;
    private LineMoveIndicator lineMoveIndicator;
    /**
     * Kept so getAdapter and onReloadTopChar share one place for the current pager adapter.
     */
    private TopChartAdapter topChartAdapter;

    public TopChartsFragment() {

    }

    public static TopChartsFragment newInstance() {
        return new TopChartsFragment();
    }

    /**
     * Runs setupView first so the tabs exist before they are styled and given icons.
     */
    @Override
    protected void initView() {

        setupView(mViewPager, mTabs);

        // Phones use fixed mode so the four tabs split the width evenly; tablets keep the layout's
        // mode.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            mTabs.setTabMode(TabLayout.MODE_FIXED);
        }

        // The search panel starts closed; showsearch is the only method here that makes it
        // visible.
        vSearch.setVisibility(View.GONE);

        lineMoveIndicator = new LineMoveIndicator(mTabs);

        // Height is set on the tab layout and colour on the indicator; both are applied before the
        // indicator is attached.
        mTabs.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicator_height));
        lineMoveIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_title_navigation_item_active));

        mTabs.setAnimatedIndicator(lineMoveIndicator);

        // getTabAt(0) to getTabAt(3) assume four tabs, matching TopChartAdapter.getCount. The text
        // is blanked so the tabs show only their icons.
        mTabs.getTabAt(0).setIcon(R.drawable.tab_cate);
        mTabs.getTabAt(0).setText("");
        mTabs.getTabAt(1).setIcon(R.drawable.tab_topnew);
        mTabs.getTabAt(1).setText("");
        mTabs.getTabAt(2).setIcon(R.drawable.tab_topview);
        mTabs.getTabAt(2).setText("");
        mTabs.getTabAt(3).setIcon(R.drawable.tab_imdb);
        mTabs.getTabAt(3).setText("");

        mListSearchHistory.setVisibility(View.GONE);
        // Opens SearchActivity with the tapped suggestion under request code 30. Clearing the
        // input then runs the text watcher's empty branch, which also hides the background and
        // restores the search icon.
        mListSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("keyword", mSearchHistoryAdapter.getItem(position));
                startActivityForResult(intent, 30);
                mListSearchHistory.setVisibility(View.GONE);
                mInputSearch.setText("");
            }
        });

        // Hiding the soft keyboard is treated as a back press on the host. The cast requires the
        // host activity to be FilmVn.
        mInputSearch.addHideKeyboardListener(new EditTextNotifyKeyboard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                ((FilmVn) getActivity()).onBackPressed();
            }
        });

        // Each tab logs its own Answers event, sets the matching title and moves the pager. The
        // else branch covers position 3 and any higher position.
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_topcharts_category"));
                    tvTitle.setText(getString(R.string.categories));
                } else if (tab.getPosition() == 1) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_topcharts_topnew"));
                    tvTitle.setText(getString(R.string.top_new));
                } else if (tab.getPosition() == 2) {
                    Answers.getInstance().logCustom(new CustomEvent("screen_topcharts_topview"));
                    tvTitle.setText(getString(R.string.top_download));
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("screen_topcharts_imdb"));
                    tvTitle.setText(getString(R.string.imdb));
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
        // Matches page 1, which getCurrentStartPage selects first.
        tvTitle.setText(getString(R.string.top_new));

        mInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Non-empty text reloads up to 3 suggestions matching the current text and turns the
            // right icon into a clear button. Empty text hides the background and the list and
            // turns the icon back into search.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mInputSearch.getText().length() > 0) {
                    mListSearchHistory.setVisibility(View.VISIBLE);

                    mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getSuggestFromDb(s.toString(), 3));
                    mListSearchHistory.setAdapter(mSearchHistoryAdapter);

                    imgClear.setImageResource(R.drawable.ic_clear_white_24dp);

                } else {
                    // background is null-checked because setText("") in hideListSearch and the
                    // listeners can run this watcher while bindings are being torn down.
                    if (background != null) {
                        background.setVisibility(View.GONE);
                    }
                    mListSearchHistory.setVisibility(View.GONE);
                    imgClear.setImageResource(R.drawable.ic_search_white_24dp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The clear button only empties the input; the watcher's empty branch then does the rest.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputSearch != null)
                    mInputSearch.setText("");
            }
        });

        // Only ACTION_DOWN of Enter or D-pad centre is acted on, and the key is consumed by
        // returning true. This path sends the text as typed, even if it is blank, under request
        // code 20.
        mInputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("keyword", mInputSearch.getText().toString());
                            startActivityForResult(intent, 20);
                            mInputSearch.setText("");
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Unlike the key listener, this path ignores blank input: "  " trims to length 0, so
        // handled stays false and the keyboard keeps its default behaviour.
        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mInputSearch.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("keyword", mInputSearch.getText().toString());
                    startActivityForResult(intent, 20);
                    mInputSearch.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // panel are consumed and do not reach the tabs and pager beneath.
        vSearch.setOnClickListener(null);
        mReveal.setOnClickListener(null);

        // The reveal origin is set to a point near the toolbar's search button; see getX and getY.
        mReveal.init(
                getX(),
                getY());
        // One-shot listener: it removes itself on the first layout, using the API 16 method name
        // or the older deprecated one. It then closes all search views and sets the origin again
        // now that the layout has been measured.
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

                mReveal.init(getX(),
                        getY());
            }
        });

        // Logs the screen to the Facebook app-events logger each time initView runs.
        AppEventsLogger.newLogger(getActivity()).logEvent("TopCharts");
    }

    /**
     * The x position of the search button's centre, measured from the left edge. For example, with
     * width 1080px, padding 16px and button 48px: 1080 - 32 - 24 = 1024. The division binds before
     * the subtractions.
     */
    private int getX() {
        return ScreenUtils.getWidthScreen(getActivity()) -
                getResources().getDimensionPixelOffset
                        (R.dimen.padding_search_layout) * 2
                - getResources().getDimensionPixelOffset
                (R.dimen.size_button_toolbar) / 2;
    }

    /**
     * The vertical centre of the toolbar button. For example, 48px gives 24, and 49px also gives
     * 24 because of integer division.
     */
    private int getY() {
        return getResources().getDimensionPixelOffset
                (R.dimen.size_button_toolbar) / 2;
    }

    /**
     * Does nothing unless the search panel is open, so this button never leaves the screen itself.
     */
    @OnClick(R.id.back)
    void back() {
        if (vSearch != null && mListSearchHistory != null && vSearch.getVisibility() == View.VISIBLE) {
            hideSearchView();
        }

    }

    /**
     * Tints the status bar on API 21+, opens the panel, focuses the input and raises the keyboard.
     * History is queried twice: once to test whether any exists and once to fill the list.
     */
    @OnClick(R.id.imgSearchFirst)
    void showsearch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent_black));
        }
        vSearch.setVisibility(View.VISIBLE);

        mInputSearch.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        lManager.showSoftInput(mInputSearch, 0);
        background.setVisibility(View.VISIBLE);
        if (getHistorySearch().size() > 0) {
            mListSearchHistory.setVisibility(View.VISIBLE);

            mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getHistorySearch());
            mListSearchHistory.setAdapter(mSearchHistoryAdapter);
        } else {
            mListSearchHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a fresh SearchHistoryDb for each call and closes it before returning, asking for 3
     * entries.
     */
    private List<String> getHistorySearch() {
        SearchHistoryDb db = new SearchHistoryDb(getActivity());
        List<String> keywords = db.getHistorySearch(3);
        db.close();
        return keywords;
    }

    /**
     * Same open, query and close pattern as getHistorySearch, but filtered by keyword and capped
     * by max.
     */
    public List<String> getSuggestFromDb(String keyword, int max) {
        SearchHistoryDb db = new SearchHistoryDb(getActivity());
        List<String> keywords = db.getSuggestFromDb(keyword, max);
        db.close();
        return keywords;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_charts;
    }

    /**
     * Tapping the dimmed area behind the panel closes search in the same way the back button does.
     */
    @OnClick(R.id.background)
    void backsearch() {
        if (vSearch != null && mListSearchHistory != null && vSearch.getVisibility() == View.VISIBLE) {
            hideSearchView();
        }
    }

    /**
     * With suggestions showing, the panel is closed only when the hide animation ends: it clears
     * the text, hides the list and panel, resets the status bar colour to 0 and hides the
     * keyboard. Without suggestions, the same teardown runs at once but leaves the status bar as
     * it is.
     */
    private void hideSearchView() {
        if (mListSearchHistory.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide_list_history_search);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mInputSearch.setText("");
                    mListSearchHistory.setVisibility(View.GONE);
                    vSearch.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(0);
                    }
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mListSearchHistory.startAnimation(animation);
        } else {
            mInputSearch.setText("");
            vSearch.setVisibility(View.GONE);
            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
        }
    }

    /**
     * Builds the adapter with the current cateId and stores it, so onReloadTopChar can replace it
     * later.
     */
    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        topChartAdapter = new TopChartAdapter(getChildFragmentManager(), cateId);
        return topChartAdapter;
    }

    /**
     * The pager opens on the top-vote page, skipping the narrower category page.
     */
    @Override
    protected int getCurrentStartPage() {
        return 1;
    }

    /**
     * A new adapter is needed because each TopChartAdapter keeps its category for life. The pager
     * is null-checked before it is updated, but mTabs is used below without a check.
     */
    @Override
    public void onReloadTopChar(String cateId, String cateName) {
        this.cateId = cateId;
        this.cateName = cateName;

        topChartAdapter = new TopChartAdapter(getChildFragmentManager(), this.cateId);
        if (mViewPager != null) {
            mViewPager.setAdapter(topChartAdapter);
            mViewPager.setCurrentItem(1);
        }

        // Tabs are set back to icon-only after the adapter swap, repeating what initView does.
        mTabs.getTabAt(0).setIcon(R.drawable.tab_cate);
        mTabs.getTabAt(0).setText("");
        mTabs.getTabAt(1).setIcon(R.drawable.tab_topnew);
        mTabs.getTabAt(1).setText("");
        mTabs.getTabAt(2).setIcon(R.drawable.tab_topview);
        mTabs.getTabAt(2).setText("");
        mTabs.getTabAt(3).setIcon(R.drawable.tab_imdb);
        mTabs.getTabAt(3).setText("");
    }

    /**
     * True only while suggestions are visible; an unbound view reports false.
     */
    public boolean isShowListSearch() {
        return mListSearchHistory != null && mListSearchHistory.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes search at once without the animation. Focus moves to the search layout's child when
     * it can take focus, so the input loses it before the keyboard is hidden.
     */
    public void hideListSearch() {
        if (background != null) {
            background.setVisibility(View.GONE);
        }
        if (mListSearchHistory != null && mInputSearch != null) {
            mListSearchHistory.setVisibility(View.GONE);
            vSearch.setVisibility(View.GONE);
            mInputSearch.setText("");
            if (searchLayoutChild.isFocusable()) {
                searchLayoutChild.requestFocus();
            }
            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
        }
    }

    /**
     * Inner class so that getItem can pass TopChartsFragment.this to the category page and
     * getPageWidth can read resources.
     */
    public class TopChartAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed per adapter; changing the category means building a new adapter.
         */
        private String mCateId;

        public TopChartAdapter(FragmentManager fm, String cateId) {
            super(fm);
            this.mCateId = cateId;
        }

        /**
         * Maps 0 to categories (with this fragment passed in), 1 to top vote, 2 to top download
         * and every other position to IMDb, creating a new fragment on each call.
         */
        @Override
        public Fragment getItem(int position) {
            return (position == 0) ? CategoryFragment.getInstance(TopChartsFragment.this) : (position == 1) ?
                    TopVoteFragment.getInstance(mCateId) : (position == 2) ? TopDownloadFragment.getInstance(mCateId) : IMDbFragment.getInstance(mCateId);
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page whenever the adapter reports
         * a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 4;
        }

        // The category page is narrower than the others; its width comes from a dimen resource
        @Override
        public float getPageWidth(int position) {
            // The dimen is read as a float fraction of the pager width; for example, 0.8 makes the
            // category page 80% wide. Every other page fills the full width.
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.page_width_category_top_chart, typedValue, true);
            return position == 0 ? typedValue.getFloat() : 1f;
        }
    }
}
