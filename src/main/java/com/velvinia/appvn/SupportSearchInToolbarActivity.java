/*
 * Adds an overlay search bar to an activity whose content comes from a subclass. After the
 * subclass layout is set, the view named by getRootLayoutId() is moved into a new FrameLayout, and
 * the inflated search layout is stacked above it. showSearch() and hideSearch() run a circular
 * reveal from a point near the toolbar's right-hand button, and the dimmed background's alpha
 * follows the reveal progress. Typing fills a list with suggestions read from SearchHistoryDb.
 * Pressing Enter, the D-pad centre, the IME search action or tapping a list item launches
 * SearchActivity with the text and mCategoryId.
 */
package com.velvinia.appvn;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.widget.RevealLayout;

import java.util.ArrayList;
import java.util.List;

import vn.dradalix.R;

/**
 * Subclasses supply the content layout, the id of the view to wrap, and setupView(); they call
 * showSearch() or hideSearch() to toggle the overlay.
 */
public abstract class SupportSearchInToolbarActivity extends AppCompatActivity {
    public View mSearchLayout;
    public AnyEditTextView mInputSearch;
    /**
     * Passed with every query to SearchActivity; it is never assigned here, so subclasses set it,
     * typically in getExtras() or setupView().
     */
    protected String mCategoryId;
    private RevealLayout mReveal;
    private ImageButton mBack;
    private ImageButton mClear;
    private View mBackground;
    private ListView mListSearchHistory;
    private SearchHistoryAdapter mAdapter;
    private View rootSearch;
    /**
     * Reveal duration used by the no-argument hideSearch(); the IME search path passes 0 instead.
     */
    private final int DURATION_HIDE = 400;
    /**
     * True from the start of the list's hide animation until the reveal hide ends; hideSearch(int)
     * does nothing while it is set.
     */
    private boolean onHiding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, content is laid out behind the status bar, which is then tinted
        // with the action bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_color_material));
        }
        // Order matters: initSearch() looks up the root view, so the content must be set first.
        // Subclass extras are read before setupView() runs.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initSearch();
        getExtras();
        setupView(savedInstanceState);
    }

    /**
     * When this returns true, the search bar is pushed down by margin_with_top so it sits below a
     * translucent status bar.
     */
    protected boolean isTranlucent() {
        return false;
    }

    protected void getExtras() {

    }

    protected abstract void setupView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract int getRootLayoutId();

    protected void setHint(String hint) {
        mInputSearch.setHint(hint);
    }

    /**
     * Null-checked because mReveal is only assigned when the root view had a parent in
     * initSearch().
     */
    public void hideSearchViewRoot() {
        if (mReveal != null) {
            mReveal.setVisibility(View.GONE);
        }
    }

    public void hideSearchViewSupport() {
        rootSearch.setVisibility(View.GONE);
    }

    public void showSearchViewSupport() {
        rootSearch.setVisibility(View.VISIBLE);
    }

    private void initSearch() {
        //Inflate the search layout
        View rootLayout = findViewById(getRootLayoutId());
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        ViewParent parent = rootLayout.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            // Inflated without a parent; its layout params are supplied when it is added to the
            // new container further down.
            mSearchLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_layout, null);
            rootSearch = mSearchLayout.findViewById(R.id.root_search);
            mReveal = (RevealLayout) mSearchLayout.findViewById(R.id.reveal_layout);
            mBack = (ImageButton) mSearchLayout.findViewById(R.id.back);
            mClear = (ImageButton) mSearchLayout.findViewById(R.id.clear);
            mInputSearch = (AnyEditTextView) mSearchLayout.findViewById(R.id.input_search);
            mBackground = mSearchLayout.findViewById(R.id.background);
            mListSearchHistory = (ListView) mSearchLayout.findViewById(R.id.list);
            // The clear button shows a search icon while the input is empty and switches to a
            // clear icon once text is typed.
            mClear.setImageResource(R.drawable.ic_search_black_24dp);
            mListSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Searches directly with the tapped suggestion, using the string at position i
                    // in the current adapter.
                    SearchActivity.launch(SupportSearchInToolbarActivity.this, mSearchLayout.findViewById(R.id.search_layout), (String) mAdapter.getItem(i), mCategoryId);
                    overridePendingTransition(0, 0);
                }
            });

            mInputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Every text change rebuilds the adapter from at most 3 database suggestions
                    // that match the current text.
                    mListSearchHistory.setVisibility(View.VISIBLE);
                    mAdapter = new SearchHistoryAdapter(SupportSearchInToolbarActivity.this, getSuggestFromDb(charSequence.toString(), 3));
                    mListSearchHistory.setAdapter(mAdapter);
                    if (charSequence.length() > 0) {
                        mClear.setImageResource(R.drawable.ic_clear_black);
                    } else {
                        mClear.setImageResource(R.drawable.ic_search_black_24dp);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            mInputSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    Log.e("event action", "event action = " + event.getAction());
                    Log.e("event action", "event keycode = " + keyCode);
                    // Acting only on ACTION_DOWN keeps the matching key-up event from launching a
                    // second search.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                SearchActivity.launch(SupportSearchInToolbarActivity.this, mSearchLayout.findViewById(R.id.search_layout), mInputSearch.getText().toString(), mCategoryId);
                                // The input is cleared before hiding. This also runs
                                // onTextChanged, which reloads suggestions for an empty key.
                                mInputSearch.setText("");
                                overridePendingTransition(0, 0);
                                hideSearch();
                                handled = true;
                                break;
                        }
                    }
                    return handled;
                }
            });
            mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Blank or whitespace-only text is ignored and left unhandled. A valid query
                    // hides the overlay with a zero-length reveal.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && mInputSearch.getText().toString().trim().length() > 0) {
                        Log.e("voday", "voday =" + mInputSearch.getText().toString());
                        SearchActivity.launch(SupportSearchInToolbarActivity.this, mSearchLayout.findViewById(R.id.search_layout), mInputSearch.getText().toString(), mCategoryId);
                        mInputSearch.setText("");
                        overridePendingTransition(0, 0);
                        hideSearch(0);
                        handled = true;
                    }

                    return handled;
                }
            });
            mSearchLayout.setOnClickListener(null);
            mReveal.setOnClickListener(null);

            mSearchLayout.setVisibility(View.VISIBLE);
            mBackground.setVisibility(View.GONE);
            // An early init with the reveal centre; it is repeated once layout has given the view
            // its dimensions.
            mReveal.init(getX(), getY());
            mReveal.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // These init things need a layout to have dimensions so we have to use ViewTreeObserver

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // The listener removes itself, so this re-initialisation runs only
                                // on the first layout pass.
                                mReveal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mReveal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            mSearchLayout.setVisibility(View.VISIBLE);
                            mBackground.setVisibility(View.GONE);
                            mListSearchHistory.setVisibility(View.VISIBLE);
                            mReveal.init(getX(), getY());
                        }
                    }
            );

            // Returning true consumes every touch on the overlay, so touches never reach the
            // content underneath.
            mSearchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            setupSearchView();

            // The new FrameLayout takes the root's index and layout params, and the root becomes
            // its first child. The search layout is added second, so it draws on top.
            int index = group.indexOfChild(rootLayout);
            FrameLayout newContainer = new FrameLayout(this);
            group.removeView(rootLayout);
            group.addView(newContainer, index, params);
            newContainer.addView(rootLayout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isTranlucent()) {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_with_top);
            }

            newContainer.addView(mSearchLayout, layoutParams);
            // Forces the parent to redraw after the child swap.
            group.invalidate();
        }
    }

    /**
     * lấy dữ liệu search từ sqlite
     */
    private List<String> getHistorySearch() {
        // Opens a fresh database helper for each query and closes it before returning the list.
        SearchHistoryDb db = new SearchHistoryDb(this);
        List<String> listSearch = db.getHistorySearch(3);
        db.close();
        return listSearch;
    }

    /**
     * lấy từ khóa gợi ý
     */
    private List<String> getSuggestFromDb(String key, int limit) {
        SearchHistoryDb db = new SearchHistoryDb(this);
        List<String> listSearch = db.getSuggestFromDb(key, limit);
        db.close();
        return listSearch;
    }

    /**
     * Only delegates; the search overlay is not closed on back here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupSearchView() {
        mBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the dim background hides the search on finger-up. Returning true also
                // consumes the down and move events.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideSearch();
                }

                return true;
            }
        });

        // The back button consumes all touches, so no click reaches it through the default touch
        // handling.
        mBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires onTextChanged, which fills the list with suggestions for an
                // empty key. The empty adapter set next replaces those, leaving the list blank.
                mInputSearch.setText("");
                List<String> mList = new ArrayList<String>();
                mAdapter = new SearchHistoryAdapter(SupportSearchInToolbarActivity.this, mList);
                mListSearchHistory.setAdapter(mAdapter);
            }
        });

    }

    /**
     * Hides and empties the list. As with the clear button, the empty adapter overrides the
     * suggestions loaded by the text watcher.
     */
    protected void hideSearchList() {
        mListSearchHistory.setVisibility(View.GONE);
        mInputSearch.setText("");
        List<String> mList = new ArrayList<String>();
        mAdapter = new SearchHistoryAdapter(SupportSearchInToolbarActivity.this, mList);
        mListSearchHistory.setAdapter(mAdapter);
    }

    protected void showSearch() {
        rootSearch.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // Alpha starts at 0, then follows the reveal's reported percent, so the dim layer fades in
        // with the circle.
        mBackground.setAlpha(0);
        // The centre comes from getX() and getY(), and the duration from the duration_anim_search
        // integer resource.
        mReveal.show(getX(), getY(), getResources().getInteger(R.integer.duration_anim_search), new RevealLayout.EndAnimationListener() {
            @Override
            public void progress(float percent) {
                mBackground.setAlpha(percent);
            }

            @Override
            public void end() {
                mBackground.setAlpha(1);
                // Focus and the soft keyboard are requested only once the reveal has finished.
                mInputSearch.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(mInputSearch, 0);
                mListSearchHistory.setVisibility(View.VISIBLE);
                //set data for mListSearchHistory
                mAdapter = new SearchHistoryAdapter(SupportSearchInToolbarActivity.this, getHistorySearch());
                mListSearchHistory.setAdapter(mAdapter);
                Animation animation = AnimationUtils.loadAnimation(SupportSearchInToolbarActivity.this,
                        R.anim.anim_show_list_history_search);
                mListSearchHistory.startAnimation(animation);

            }
        });
    }

    /**
     * Hides in two stages: the history list animates out, and when that ends the reveal closes
     * over duration while the background alpha tracks its percent.
     */
    private void hideSearch(final int duration) {
        if (!onHiding) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_hide_list_history_search);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onHiding = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mListSearchHistory.setVisibility(View.GONE);
                    mReveal.hide(getX(), getY(), duration, new RevealLayout.EndAnimationListener() {
                        @Override
                        public void progress(float percent) {
                            mBackground.setAlpha(percent);
                        }

                        @Override
                        public void end() {
                            // When the reveal ends, the overlay and background are hidden, the
                            // keyboard is closed using the input's window token, and the guard is
                            // released.
                            mSearchLayout.setVisibility(View.GONE);
                            mBackground.setVisibility(View.GONE);
                            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
                            onHiding = false;
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mListSearchHistory.startAnimation(animation);
        }
    }

    protected void hideSearch() {
        hideSearch(DURATION_HIDE);

    }

    /**
     * Reports whether the history list is currently VISIBLE.
     */
    protected boolean isShowListSearch() {
        return mListSearchHistory.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * True whenever the overlay is VISIBLE, including while a hide animation is still running.
     */
    protected boolean isShowSearch() {
        return mSearchLayout.getVisibility() == View.VISIBLE ? true : false;
    }


    /**
     * Reveal centre X: screen width minus twice the layout padding minus half a toolbar button.
     * For example, width 1080, padding 16 and button 48 give 1080 - 32 - 24 = 1024.
     */
    private int getX() {
        return ScreenUtils.getWidthScreen(this) - getResources().getDimensionPixelOffset(R.dimen.padding_search_layout) * 2 - getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    /**
     * Reveal centre Y is half a toolbar button, the vertical middle of a button at the top of the
     * bar.
     */
    private int getY() {
        return getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    /**
     * A zero default that subclasses can override.
     */
    protected int getMarginTopSearchBar() {
        return 0;
    }


}
