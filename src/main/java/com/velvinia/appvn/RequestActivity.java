/*
 * Lets the user send a feedback message with a title and body to the feedback API, showing their
 * saved avatar above the form. While the request runs, the submit frame swaps its label for a
 * progress bar; on success it shows a done icon and closes the screen a second later. The label's
 * visibility also serves as the guard against sending twice. The subscription is kept so onDestroy
 * can cancel a pending request.
 */
package com.velvinia.appvn;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class RequestActivity extends BaseActivity {

    @Bind(R.id.avatar)
    ImageView mAvatar;
    @Bind(R.id.title)
    EditText mTitle;
    @Bind(R.id.content)
    EditText mContent;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.done)
    ImageView mDone;
    @Bind(R.id.text_submit)
    TextView mTextSubmit;
    @Bind(R.id.submit)
    FrameLayout mSubmit;
    /**
     * Holds the latest feedback request so onDestroy can unsubscribe from it.
     */
    private Subscription mSubscription;

    @OnClick(R.id.submit)
    void submit() {
        // A request starts only when the label is visible, meaning no request is running and none
        // has succeeded, and both fields have text after trimming. Fields containing only spaces
        // count as empty.
        if (mTextSubmit.getVisibility() == View.VISIBLE && mTitle.getText().toString().trim().length() > 0 && mContent.getText().toString().trim().length() > 0) {
            mTextSubmit.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            // On error the request is resubscribed up to 7 more times, so up to 8 attempts are
            // made before the error handler runs.
            mSubscription = FilmApi.feedback(this, mTitle.getText().toString().trim(), mContent.getText().toString().trim())
                    .retry(7)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                Toast.makeText(RequestActivity.this, R.string.feedback_success, Toast.LENGTH_LONG).show();
                                mProgress.setVisibility(View.GONE);
                                mDone.setVisibility(View.VISIBLE);
                                // The label stays hidden after success, so further taps during the
                                // remaining second send nothing.
                                mSubmit.setBackgroundColor(Color.GREEN);
                                // Finishes after 1000 ms so the green done state is visible first.
                                mDone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                Toast.makeText(RequestActivity.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_LONG).show();
                                mProgress.setVisibility(View.GONE);
                                // Restoring the label re-enables submit for another attempt.
                                mTextSubmit.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            Toast.makeText(RequestActivity.this, R.string.alert_error, Toast.LENGTH_LONG).show();
                            mProgress.setVisibility(View.GONE);
                            mTextSubmit.setVisibility(View.VISIBLE);
                        }
                    });
        } else if (mTitle.getText().toString().trim().length() == 0 || mContent.getText().toString().trim().length() == 0) {
            // Only blank fields get this dialog. When both fields are filled but the label is
            // hidden, the tap falls through both branches and does nothing.
            new MaterialDialog.Builder(this)
                    .contentColor(Color.BLACK)
                    .backgroundColor(Color.WHITE)
                    .content(R.string.alert_error_submit_request)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        ButterKnife.bind(this);
        // Loads the stored avatar centre-cropped with a cross-fade, caching both the source and
        // the resized image on disk.
        Glide.with(this).load(FilmPreferences.getInstance().getAvatar()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(mAvatar);
        mTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mContent.requestFocus();
                }
                return false;
            }
        });
        mContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done in the content field calls submit, so blank fields get the same dialog
                    // as tapping the button.
                    submit();
                }
                return false;
            }
        });
        // Focus starts in the content field, not the title.
        mContent.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen under the class's simple name on every resume, including returns from
        // other screens.
        AnalyticsUtils.sendScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            // Cancels a pending request so its callbacks do not touch the views of a destroyed
            // activity.
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
