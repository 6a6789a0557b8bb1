package com.velvinia.appvn.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * A dialog without a title bar; subclasses inflate and bind their own views, which are unbound here.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
