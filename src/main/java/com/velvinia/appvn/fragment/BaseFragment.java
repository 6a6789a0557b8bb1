/*
 * Runs every screen part through one fixed order. onAttach keeps the context; onCreateView
 * inflates getLayoutId() and binds views with ButterKnife; onViewCreated calls setupView;
 * onActivityCreated calls loadData unless autoLoadData() is false. Between onResume and onPause a
 * listener sits on the shared bus and calls networkRestore when a network-change Action arrives
 * and a connection is up.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.NetworkStatusUtil;

/**
 * A screen part: inflates {@link #getLayoutId()}, binds its views, then {@link #setupView(Bundle)} and,
 * unless {@link #autoLoadData()} says otherwise, {@link #loadData()}.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private final Object busEventListener = new Object() {
        @Subscribe
        public void onAction(Action action) {
            // A change event alone is not enough; a connected active network must also be present,
            // so losing the network never triggers a reload.
            if (action == Action.NETWORK_STATE_CHANGE && NetworkStatusUtil.isNetworkAvaiable(mContext)) {
                networkRestore();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (autoLoadData()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means networkRestore only runs
        // while the fragment is in the foreground. The two calls must stay paired, since
        // registering twice or unregistering an object that is not registered throws in Otto.
        BusProvider.getInstance().register(busEventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(busEventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view goes, so fields bound through ButterKnife must
        // not be used after this point.
        ButterKnife.unbind(this);
    }

    /**
     * Called when the network comes back.
     */
    protected void networkRestore() {
    }

    /**
     * Key under which the screen keeps its last loaded data.
     */
    protected String getKeyCache() {
        // The default key is the class's simple name, so each subclass gets its own key unless it
        // overrides this.
        return getClass().getSimpleName();
    }

    protected boolean autoLoadData() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void setupView(Bundle savedInstanceState);

    protected abstract void loadData();
}
