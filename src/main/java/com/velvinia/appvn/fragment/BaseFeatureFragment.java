package com.velvinia.appvn.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * A main section made of tabbed pages: subclasses build their views in {@link #initView()} and hand their
 * pager and tabs to {@link #setupView(ViewPager, TabLayout)}.
 */
public abstract class BaseFeatureFragment extends BaseFragment {

    @Override
    protected void setupView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void loadData() {
        // the pages load their own data
    }

    protected void setupView(ViewPager viewPager, TabLayout tabLayout) {
        viewPager.setAdapter(getAdapter());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getCurrentStartPage());
    }

    protected int getCurrentStartPage() {
        return 0;
    }

    protected abstract void initView();

    protected abstract FragmentStatePagerAdapter getAdapter();
}
