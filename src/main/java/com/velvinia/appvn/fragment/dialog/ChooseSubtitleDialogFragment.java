/*
 * Dialog that lets the user pick Vietnamese subtitles, English subtitles or none. newInstance
 * packs which tracks exist and the current choice into the arguments, and onCreate reads them
 * back. onCreateView then dims the missing tracks and preselects the current choice. On OK, apply
 * turns the checked radio button into a TypeSub and passes it to the hosting activity if that
 * activity implements CallbackChooseSubtitle. Both buttons dismiss the dialog.
 */
package com.velvinia.appvn.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvinia.appvn.commons.ScreenUtils;

import vn.dradalix.R;

public class ChooseSubtitleDialogFragment extends BaseDialogFragment {
    /**
     * Current choice read from the arguments. A null value falls through to the off button in
     * onCreateView.
     */
    private TypeSub typeSub;
    private boolean hasSubViet, hasSubEng;
    @Bind(R.id.radio_group)
    RadioGroup mGroup;
    @Bind(R.id.radio_viet)
    RadioButton mSubViet;
    @Bind(R.id.radio_english)
    RadioButton mSubEng;
    private CallbackChooseSubtitle callback;
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_HAS_SUB_VIET = "Extra.HasSubViet";
    private static final String EXTRA_HAS_SUB_ENG = "Extra.HasSubEng";
    private static final String EXTRA_TYPE_SUB = "Extra.TypeSub";

    public enum TypeSub {
        VIET,
        ENGLISH,
        OFF_SUB
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.ok)
    void apply() {
        TypeSub typeSub;
        // Any other checked id maps to OFF_SUB, including the off button and -1 when nothing is
        // checked.
        if (mGroup.getCheckedRadioButtonId() == R.id.radio_viet) {
            typeSub = TypeSub.VIET;
        } else if (mGroup.getCheckedRadioButtonId() == R.id.radio_english) {
            typeSub = TypeSub.ENGLISH;
        } else {
            typeSub = TypeSub.OFF_SUB;
        }
        // When the activity has no callback, the choice is discarded but the dialog still closes.
        if (callback != null) {
            callback.onChooseSubtitle(typeSub);
        }
        dismiss();
    }

    /**
     * State goes into the arguments Bundle because the framework keeps arguments when it recreates
     * the fragment, whereas plain fields would be lost.
     */
    public static DialogFragment newInstance(boolean hasSubViet, boolean hasSubEng, TypeSub typeSub) {
        DialogFragment dialogFragment = new ChooseSubtitleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_HAS_SUB_VIET, hasSubViet);
        args.putBoolean(EXTRA_HAS_SUB_ENG, hasSubEng);
        args.putSerializable(EXTRA_TYPE_SUB, typeSub);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on the fragment having been built by newInstance, since getArguments() is null
        // otherwise.
        hasSubViet = bundle.getBoolean(EXTRA_HAS_SUB_VIET);
        hasSubEng = bundle.getBoolean(EXTRA_HAS_SUB_ENG);
        typeSub = (TypeSub) bundle.getSerializable(EXTRA_TYPE_SUB);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is taken only from the activity, not from a parent fragment or the passed
        // context.
        if (getActivity() instanceof CallbackChooseSubtitle) {
            callback = (CallbackChooseSubtitle) getActivity();
        }
    }

    @Override
    public void onResume() {
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is 60% of the screen width, so 1080 px gives 648 px. Height wraps the content.
        params.width = (int) (ScreenUtils.getWidthScreen(getContext()) * 0.6f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    /**
     * Implemented by the hosting activity to receive the confirmed choice.
     */
    public interface CallbackChooseSubtitle {

        public void onChooseSubtitle(TypeSub typeSub);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_choose_subtitle, container, false);
        ButterKnife.bind(this, root);
        // A missing track stays visible but cannot be chosen, and it is drawn at 70% opacity.
        if (!hasSubViet) {
            mSubViet.setEnabled(false);
            mSubViet.setAlpha(0.7f);
        }
        if (!hasSubEng) {
            mSubEng.setEnabled(false);
            mSubEng.setAlpha(0.7f);
        }

        if (typeSub == TypeSub.VIET) {
            mGroup.check(R.id.radio_viet);
        } else if (typeSub == TypeSub.ENGLISH) {
            mGroup.check(R.id.radio_english);
        } else {
            mGroup.check(R.id.off_sub);
        }
        return root;
    }
}
