/*
 * Shows the season list of ChooseSeasonDialogFragmentVer2 inside a dialog. The seasons and the
 * selected index travel in the arguments; onViewCreated places the list as a child fragment in a
 * FrameLayout built in code. A choice made in the list comes back through onChooseSeason, which
 * passes it on to the caller's callback and then closes the dialog.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvinia.appvn.fragment.listener.ChooseSeasonCallback;
import com.velvinia.appvn.model.Season;

import java.util.ArrayList;

import vn.dradalix.R;

/**
 * The season list of {@link ChooseSeasonDialogFragmentVer2} shown as a dialog; picking a season closes it.
 */
public class ChooseSeasonDialogFragment extends DialogFragment implements ChooseSeasonCallback {

    private static final String EXTRA_SEASON = "Extra.Season";
    private static final String EXTRA_SELECTED = "Extra.Selected";

    private ChooseSeasonCallback callback;

    public static ChooseSeasonDialogFragment newInstance(ArrayList<Season> seasons, int indexSelected) {
        ChooseSeasonDialogFragment fragment = new ChooseSeasonDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_SEASON, seasons);
        args.putInt(EXTRA_SELECTED, indexSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; a theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // The id is set in code so the child transaction below can find its container.
        root.setId(R.id.choose_season);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<Season> seasons = getArguments().getParcelableArrayList(EXTRA_SEASON);
        ChooseSeasonDialogFragmentVer2 list = ChooseSeasonDialogFragmentVer2
                .newInstance(seasons, getArguments().getInt(EXTRA_SELECTED, 0));
        list.setCallback(this);
        // The child fragment manager ties the list's lifecycle to the dialog, so it is removed
        // together with the dialog.
        getChildFragmentManager().beginTransaction().replace(R.id.choose_season, list).commit();
    }

    public void setCallback(ChooseSeasonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChooseSeason(int season) {
        // With no callback set, picking a season only closes the dialog.
        if (callback != null) {
            callback.onChooseSeason(season);
        }
        dismiss();
    }
}
