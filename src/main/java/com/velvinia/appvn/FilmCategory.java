/*
 * Shows one film category as three swipeable tabs under a collapsing app bar. onCreate sets the
 * layout, binds the view fields through ButterKnife, reads the category id from the launching
 * intent and then builds the toolbar, title, pager and tabs. Each tab page is a fragment created
 * from that id. The app bar's vertical offset is stored by the offset listener and read back
 * through isShowAppBar.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.fragment.IMDbFragment;
import com.velvinia.appvn.fragment.TopDownloadFragment;
import com.velvinia.appvn.fragment.TopVoteFragment;
import com.velvinia.appvn.fragment.listener.AppBarShowCallback;

import vn.dradalix.R;

public class FilmCategory extends BaseActivity implements AppBarShowCallback,
        AppBarLayout.OnOffsetChangedListener {
  /**
   * Intent extra key for the category id that every page fragment receives.
   */
  public static final String EXTRA_CATEGORY_ID = "category_id";
  public static final String EXTRA_CATEGORY_TITLE = "category_title";

  @Bind(R.id.toolbar) Toolbar mToolbar;
  @Bind(R.id.viewpager) ViewPager mViewPager;
  @Bind(R.id.tabs) TabLayout mTabs;
  @Bind(R.id.title) TextView mTitle;
  @Bind(R.id.appbar) AppBarLayout mAppBar;

  private String mCategoryId;
  private int offsetAppBar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category_film);
    // Binding must follow setContentView so the ids resolve, and it must precede setupView, which
    // uses the bound fields.
    ButterKnife.bind(this);
    // Read before setupView because the adapter's getItem passes mCategoryId to the fragments; it
    // is null if the extra is missing.
    mCategoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
    setupView();
  }

  /**
   * Returns true for every item, so all menu items count as handled, but only the home arrow acts.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onResume() {
    super.onResume();
    AnalyticsUtils.sendScreen(this, getClass().getSimpleName());
  }

  @Override protected void onPause() {
    super.onPause();
  }

  protected void setupView() {
    setupActionBar();
    setupAppBar();
    mTitle.setText(getIntent().getStringExtra(EXTRA_CATEGORY_TITLE));
    mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
    // The limit equals the page count of 3, so every page stays alive while swiping rather than
    // being destroyed and recreated.
    mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
    // On phones the tabs are fixed to share the bar's width; on tablets the layout's own tab mode
    // is kept.
    if (!(getResources().getBoolean(R.bool.is_tablet))) {
      mTabs.setTabMode(TabLayout.MODE_FIXED);
    }
    // The linking is posted to run after the current setup returns; setupWithViewPager then builds
    // one tab per page from getPageTitle.
    mTabs.post(new Runnable() {
      @Override public void run() {
        mTabs.setupWithViewPager(mViewPager);
      }
    });
  }

  private void setupAppBar() {
    mAppBar.addOnOffsetChangedListener(this);
  }

  private void setupActionBar() {
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  /**
   * The offset is 0 when the bar is fully expanded and negative as it collapses, so a stored -40
   * returns false.
   */
  @Override public boolean isShowAppBar() {
    return offsetAppBar == 0;
  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    offsetAppBar = verticalOffset;
  }

  public class PageAdapter extends FragmentPagerAdapter {

    public PageAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Position 0 gives TopVoteFragment, 1 gives TopDownloadFragment and any other position gives
     * IMDbFragment; this order must match getPageTitle and the count of 3.
     */
    @Override public Fragment getItem(int position) {
      return position == 0 ? TopVoteFragment.getInstance(mCategoryId)
          : position == 1 ? TopDownloadFragment.getInstance(mCategoryId)
              : IMDbFragment.getInstance(mCategoryId);
    }

    @Override public int getCount() {
      return 3;
    }

    /**
     * Titles follow the getItem order, so top_new labels the TopVoteFragment page.
     */
    @Override public CharSequence getPageTitle(int position) {
      return position == 0 ? getString(R.string.top_new)
          : position == 1 ? getString(R.string.top_download) : getString(R.string.imdb);
    }
  }
}
