/*
 * Dialog with three switches that turn swipe gestures on or off for volume, brightness and
 * seeking. onCreateView binds the switches, then each init method shows the value stored in the
 * FilmPreferences singleton and writes every later toggle straight back. There is no OK button and
 * no separate save step.
 */
package com.velvinia.appvn.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.ScreenUtils;

import vn.dradalix.R;

public class SwipeSettingsDialogFragment extends BaseDialogFragment {
    @Bind(R.id.gesture_to_change_volumn)
    SwitchCompat mSwipeChangeVolumn;
    @Bind(R.id.gesture_to_change_brightness)
    SwitchCompat mSwipeChangeBrightness;
    @Bind(R.id.gesture_to_seek)
    SwitchCompat mSwipeSeek;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_swipe_settings, container, false);
        ButterKnife.bind(this, root);
        initSettingSwipeChangeVolumn();
        initSettingSwipeChangeBrightness();
        initSettingSwipeSeek();
        return root;
    }

    @Override
    public void onResume() {
        // Width is 70% of the screen width, so 1080 px gives 756 px. Height wraps the content.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getWidthScreen(getContext()) * 0.7f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initSettingSwipeChangeVolumn() {
        // setChecked runs before the listener is attached, so loading the stored value does not
        // trigger a write back to the preferences.
        mSwipeChangeVolumn.setChecked(FilmPreferences.getInstance().isSwipeChangeVolumn());
        mSwipeChangeVolumn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The new state is saved on every toggle, so closing the dialog in any way keeps
                // it.
                FilmPreferences.getInstance().setSwipeChangeVolumn(checked);
            }
        });
    }

    private void initSettingSwipeChangeBrightness() {
        // Same load-then-listen order as the volume switch, for the same reason.
        mSwipeChangeBrightness.setChecked(FilmPreferences.getInstance().isSwipeChangeBrightness());
        mSwipeChangeBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                FilmPreferences.getInstance().setSwipeChangeBrightness(checked);
            }
        });
    }

    private void initSettingSwipeSeek() {
        // Same load-then-listen order for the seek gesture switch.
        mSwipeSeek.setChecked(FilmPreferences.getInstance().isSwipeSeek());
        mSwipeSeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                FilmPreferences.getInstance().setSwipeSeek(checked);
            }
        });
    }
}
