/*
 * Builds and shows the app's modal dialogs through MaterialDialog, and runs the few network
 * requests those dialogs start. Most methods build a fresh dialog from the given context with the
 * same styling: black content on white, toolbar-tinted buttons and Roboto Condensed fonts. Button
 * presses go either to a caller-supplied ButtonCallback or to fixed navigation, such as opening
 * LoginActivity. The custom-view dialogs inflate a layout, use its text views as buttons and route
 * taps to the promote, survey, update, gift-code or comment callbacks. The gift-code and reply
 * dialogs call FilmApi on the io scheduler and observe on the Android main thread, so the
 * callbacks and view updates they trigger run on the UI thread.
 */
package com.velvinia.appvn.commons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.LoginActivity;
import com.velvinia.appvn.PackageInfomationActivity;
import com.velvinia.appvn.TotalInfoActivity;
import com.velvinia.appvn.adapter.RepCommentAdapter;
import com.velvinia.appvn.callback.CallbackGiftCode;
import com.velvinia.appvn.callback.CallbackRepCommentManager;
import com.velvinia.appvn.callback.OnShowDialogComment;
import com.velvinia.appvn.callback.PromoteCallback;
import com.velvinia.appvn.callback.SurveyCallback;
import com.velvinia.appvn.callback.UpdateCallback;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

/**
 * Every helper is static, and the class keeps no per-call state apart from dialogNotifyLogin; the
 * suppression covers the anonymous listener classes written out instead of lambdas.
 */
@SuppressWarnings("Convert2Lambda")
public class DialogUtils {

    /**
     * Holds the login prompt most recently built by showDialogNotifyLogin; each call replaces it,
     * so it refers to one dialog at most.
     */
    private static MaterialDialog dialogNotifyLogin;

    /**
     * Asks the user to log in, with message given as a string resource id. The positive button
     * opens LoginActivity from the given activity, and the negative handler adds nothing to the
     * default. Both fonts come from the roboto_condensed_regular string resource, while the other
     * helpers pass asset file names directly.
     */
    public static void showDialogNotifyLogin(final Activity activity, int message) {


        dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.login).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface(activity.getString(R.string.roboto_condensed_regular), activity.getString(R.string.roboto_condensed_regular)).
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // The calling activity is not finished here, unlike in
                                // showDialogCheckLogoutPlayer, so it stays beneath LoginActivity.
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        }).build();
        if (!dialogNotifyLogin.isShowing())
            dialogNotifyLogin.show();

    }

    /**
     * Shows a confirmation with continue and cancel buttons. All button handling is left to the
     * supplied callback, so the caller decides what continuing does.
     */
    public static void showDialogVerifyAccount(final Activity activity, int message, MaterialDialog.ButtonCallback callback) {
        // This local shadows the static field of the same name, so the method never touches the
        // stored login prompt.
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.show_continue).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Confirms leaving a verification step. The positive button finishes the given activity, and
     * the negative button only dismisses the dialog, leaving the activity open.
     */
    public static void showDialogCancelVerify(final Activity activity, int message) {

        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.ok).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                activity.finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }
                        }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Offers renewal. The positive button opens TotalInfoActivity for a result, and the negative
     * button dismisses the dialog.
     */
    public static void showDialogVerify(final Activity activity, int message) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.giahan).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Intent play_store = new Intent(activity, TotalInfoActivity.class);
                                // The "from" extra with value "verify" marks this entry for
                                // TotalInfoActivity; the key and value must match what that
                                // activity reads.
                                play_store.putExtra("from", "verify");
                                // Request code 6 comes back in the calling activity's
                                // onActivityResult, which has to compare against 6 to recognise
                                // this return.
                                activity.startActivityForResult(play_store, 6);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }
                        }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Same prompt as showDialogVerify, but the positive button opens PackageInfomationActivity
     * with a plain startActivity, so no result returns to the caller.
     */
    public static void showDialogGiahan7(final Activity activity, int message) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.giahan).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Intent play_store = new Intent(activity, PackageInfomationActivity.class);
                                activity.startActivity(play_store);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Same renewal prompt again, opening TotalInfoActivity without the "from" extra and the
     * request code that showDialogVerify sets.
     */
    public static void showDialogGiahan(final Activity activity, int message) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message).positiveText(R.string.giahan).negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Intent play_store = new Intent(activity, TotalInfoActivity.class);
                                activity.startActivity(play_store);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Shows the show_warning_3g message with continue and no buttons, both handled only by the
     * supplied callback. A Context is enough here because the method starts no navigation itself.
     */
    public static void show3gWarningDialog(final Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(context)
                .content(R.string.show_warning_3g).positiveText(R.string.show_continue).negativeText(R.string.no)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();

        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(R.string.show_warning_3g);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Exit confirmation with accept and cancel1 buttons. The app exits only if the callback does
     * it, since the method attaches no action of its own.
     */
    public static void showDialogExitApp(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(R.string.exit_app).positiveText(R.string.accept).negativeText(R.string.cancel1)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.exit_app);
        }
        exitAppDialog.show();
    }

    /**
     * Confirms deleting a download with the delete_film_download message; accept and cancel1 go to
     * callback.
     */
    public static void showDialogCancelDownload(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(R.string.delete_film_download).positiveText(R.string.accept).negativeText(R.string.cancel1)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.delete_film_download);
        }
        exitAppDialog.show();
    }

    /**
     * Shows a promotion card in the dialog_survey layout with a title, an HTML message and an
     * optional app icon. With force, the cancel and later buttons are hidden and the dialog cannot
     * be cancelled, leaving the positive button as the only way out. Outside taps never close it
     * in either mode.
     */
    public static void showDialogPromoteApp(final Context context, String title, String mess, String iconApp, final PromoteCallback promoteCallback, boolean force) {
        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_survey, null);
        final AnyTextView tvTitle = (AnyTextView) view.findViewById(R.id.tvTitle);
        final ImageView imgPromoteAp = (ImageView) view.findViewById(R.id.icAppPromote);
        AnyTextView tvPositive = (AnyTextView) view.findViewById(R.id.tvPositive);
        AnyTextView tvlater = (AnyTextView) view.findViewById(R.id.tvlater);
        AnyTextView tvNegative = (AnyTextView) view.findViewById(R.id.tvNegative);
        AnyTextView tvContent = (AnyTextView) view.findViewById(R.id.tvContent);
        // Html.fromHtml turns markup in mess, such as <b>, into styled text.
        tvContent.setText(Html.fromHtml(mess));
        tvTitle.setText(title);

        if (force) {
            tvNegative.setVisibility(View.GONE);
            tvlater.setVisibility(View.GONE);
        } else {
            tvlater.setVisibility(View.VISIBLE);
            tvNegative.setVisibility(View.VISIBLE);
        }
        // The icon is loaded only when the URL is non-empty; null or "" hides the image view
        // instead.
        if (!TextUtils.isEmpty(iconApp)) {
            imgPromoteAp.setVisibility(View.VISIBLE);
            Glide.with(context).load(iconApp).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgPromoteAp);
        } else {
            imgPromoteAp.setVisibility(View.GONE);
        }
        final MaterialDialog promoteDialog = new MaterialDialog.Builder(context)

                .customView(view, false)
                .contentColor(Color.WHITE)
                .backgroundColor(Color.WHITE)
                .cancelable(!force)
                .canceledOnTouchOutside(false)
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();
        // The negative button calls cancelPromote and then dismisses. Later dismisses and then
        // calls laterPromote. Positive calls promoteCallback and then dismisses.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoteCallback.cancelPromote();
                promoteDialog.dismiss();
            }
        });
        tvlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoteDialog.dismiss();
                promoteCallback.laterPromote();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoteCallback.promoteCallback();
                promoteDialog.dismiss();
            }
        });
        // The soft-input flags are applied before show(), so they take effect when the window is
        // first shown.
        promoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        promoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (promoteDialog.isShowing()) {
            promoteDialog.dismiss();
            promoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        promoteDialog.show();
    }

    /**
     * Survey version of the promotion card, without the icon. With force, the later and cancel
     * buttons are hidden and the dialog cannot be cancelled.
     */
    public static void showDialogSurvey(Context context, String title, String mess, final SurveyCallback surveyCallback, boolean force) {
        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_survey, null);
        final AnyTextView tvTitle = (AnyTextView) view.findViewById(R.id.tvTitle);
        AnyTextView tvPositive = (AnyTextView) view.findViewById(R.id.tvPositive);
        AnyTextView tvlater = (AnyTextView) view.findViewById(R.id.tvlater);
        AnyTextView tvNegative = (AnyTextView) view.findViewById(R.id.tvNegative);
        AnyTextView tvContent = (AnyTextView) view.findViewById(R.id.tvContent);
        tvContent.setText(Html.fromHtml(mess));
        tvTitle.setText(title);

        if (force) {
            tvlater.setVisibility(View.GONE);
            tvNegative.setVisibility(View.GONE);
        } else {
            tvlater.setVisibility(View.VISIBLE);
            tvNegative.setVisibility(View.VISIBLE);
        }

        final MaterialDialog surveyDialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .contentColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .cancelable(!force)
                .canceledOnTouchOutside(false)
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each survey button reports its choice to surveyCallback.
                surveyCallback.cancelSurvey();
                surveyDialog.dismiss();
            }
        });
        tvlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surveyCallback.laterSurvey();
                surveyDialog.dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button dismisses first and then calls serveyCallback, so the survey
                // dialog is closing before the callback runs.
                surveyDialog.dismiss();
                surveyCallback.serveyCallback();
            }
        });
        surveyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        surveyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (surveyDialog.isShowing()) {
            surveyDialog.dismiss();
            surveyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        surveyDialog.show();
    }

    /**
     * Update prompt in the dialog_survey layout with its title hidden; the positive text is update
     * in both modes. Forced mode hides the negative button. Cancelling the dialog with a back
     * press reaches the cancel listener, which calls exitApp only when isForce is true.
     */
    public static void showDialogUpdate(Context context, String mess, final UpdateCallback updateCallback, final boolean isForce) {
        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_survey, null);
        final AnyTextView tvTitle = (AnyTextView) view.findViewById(R.id.tvTitle);
        AnyTextView tvPositive = (AnyTextView) view.findViewById(R.id.tvPositive);
        AnyTextView tvNegative = (AnyTextView) view.findViewById(R.id.tvNegative);
        AnyTextView tvContent = (AnyTextView) view.findViewById(R.id.tvContent);
        tvContent.setText(Html.fromHtml(mess));
        tvTitle.setVisibility(View.GONE);

        if (isForce) {
            tvPositive.setText(context.getString(R.string.update));
            tvNegative.setVisibility(View.GONE);
        } else {
            tvPositive.setText(context.getString(R.string.update));
            tvNegative.setVisibility(View.VISIBLE);
        }

        final MaterialDialog updateDialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .contentColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // A non-forced cancel only closes the dialog, so skipping an optional
                        // update tells updateCallback nothing.
                        if (isForce) {
                            updateCallback.exitApp();
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button only closes the dialog and calls no UpdateCallback method.
                updateDialog.dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before updateCallback runs, so the callback starts with the
                // prompt already dismissing.
                updateDialog.dismiss();
                updateCallback.updateCallback();
            }
        });
        updateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        updateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        updateDialog.show();
    }

    /**
     * Shows the uninstall_content message with accept and cancel1; what either press does is
     * decided only by callback.
     */
    public static void showDialogUninstall(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(R.string.uninstall_content).positiveText(R.string.accept).negativeText(R.string.cancel1)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.delete_film_download);
        }
        exitAppDialog.show();
    }

    /**
     * Same shape as showDialogCancelDownload but with the delete_all_film_download message.
     */
    public static void showDialogCancelDownloadAll(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(R.string.delete_all_film_download).positiveText(R.string.accept).negativeText(R.string.cancel1)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.delete_film_download);
        }
        exitAppDialog.show();
    }

    /**
     * Offers to resume or restart. Positive is play_resume and negative is start_over, so the
     * callback's onPositive means resume and onNegative means play from the beginning.
     */
    public static void showDialogContinuePlay(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(R.string.has_recent).positiveText(R.string.play_resume).negativeText(R.string.start_over)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
        }
        exitAppDialog.show();
    }

    /**
     * Rate-app prompt showing the dialog_rate_app layout with three buttons: accept is positive,
     * later is negative and no is neutral. The callback must override onNeutral as well as
     * onPositive and onNegative to see every choice.
     */
    public static void showDialogRateApp(Context context, MaterialDialog.ButtonCallback callback) {
        LinearLayout view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rate_app, null);

        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .positiveText(R.string.accept).negativeText(R.string.later).neutralText(R.string.no)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .neutralColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(callback).build();

        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.content_rate_app);
        }
        exitAppDialog.show();
    }

    /**
     * Confirms leaving playback. A checkbox in the custom layout writes to FilmPreferences as soon
     * as it changes, before either button is pressed, so cancelling the dialog still keeps the new
     * setting.
     */
    public static void showExitPlayFilm(Context context, MaterialDialog.ButtonCallback callback) {
        LinearLayout view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit_film, null);
        CheckBox cbRepeat = (CheckBox) view.findViewById(R.id.cbRepeat);
        cbRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("isChecked", "isChecked = " + isChecked);
                // The stored flag is the inverse of the box: isChecked true saves
                // setIsRepeat(false), and unchecking saves true.
                FilmPreferences.getInstance().setIsRepeat(!isChecked);
            }
        });

        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .positiveText(R.string.accept).negativeText(R.string.cancel1)
                .negativeColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(callback).build();

        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(R.string.exit_film_play);
        }
        exitAppDialog.show();
    }

    /**
     * Shows a fixed Vietnamese notice with only an accept button for the callback. Outside taps
     * are ignored, but a back press cancels the dialog. Cancelling opens LoginActivity and
     * finishes the given activity.
     */
    public static void showDialogCheckLogoutPlayer(Activity activity, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(activity)
                .content("Tài khoản của bạn đang đăng nhập trên thiết bị khác, mời bạn kiểm tra lại!")
                .positiveText(R.string.accept)
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This navigation runs from the cancel listener, not from callback, so a
                        // back press reaches the login screen even when the callback does nothing
                        // on cancel.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent("");
        }
        exitAppDialog.show();
    }

    /**
     * Offers to report a playback error, titled error_film, with send and cancel1 for the
     * callback. Outside taps are ignored, and a back press only dismisses.
     */
    public static void showDialogErrorFilm(Activity activity, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(activity)
                .title(R.string.error_film)
                .titleColor(activity.getResources().getColor(R.color.black_ver2))
                .content(R.string.content_error_film)
                .positiveText(R.string.send)
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .negativeText(R.string.cancel1)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent("");
        }
        exitAppDialog.show();
    }

    /**
     * Same fixed notice as showDialogCheckLogoutPlayer, but without its cancel listener and
     * outside-tap setting, so closing it without a button starts no navigation.
     */
    public static void showDialogCheckLogout(Context context, MaterialDialog.ButtonCallback callback) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content("Tài khoản của bạn đang đăng nhập trên thiết bị khác, mời bạn kiểm tra lại!")
                .positiveText(R.string.accept)
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE).
                        typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").
                        callback(callback).build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent("");
        }
        exitAppDialog.show();
    }

    /**
     * Shows the given text as content with one accept button. Android calls dismissListener on
     * every dismissal, whether from the button or from cancelling, so cleanup placed there runs on
     * any exit.
     */
    public static void showSystemWarning(Context context, String title, MaterialDialog.ButtonCallback callback, DialogInterface.OnDismissListener dismissListener) {
        MaterialDialog exitAppDialog = new MaterialDialog.Builder(context)
                .content(title)
                .positiveText(R.string.accept)
                .positiveColor(context.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                .dismissListener(dismissListener)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(callback)
                .build();
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
            exitAppDialog.setContent(title);
        }
        exitAppDialog.show();
    }

    /**
     * Built and shown in one chain with no callback, so the caller gets no signal for the retry
     * press; the parameter is only used as a context.
     */
    public static void showDialogErrorOutOfLengthComment(Context activity) {
        new MaterialDialog.Builder(activity)
                .content(R.string.error_out_of_length_comment).positiveText(R.string.retry)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .show();
    }

    /**
     * Sends a promo code through FilmApi and reports the result as text. The server's "message"
     * string goes to success or error depending on JsonUtils.checkJson, and any error raised by
     * the request becomes the alert_error_internet string.
     */
    public static void sendPromoCode(final Context context, String gift, final CallbackGiftCode callbackGiftCode) {
        // subscribeOn runs the request on the io scheduler, and observeOn delivers the result on
        // the main thread, so callbackGiftCode may update views directly.
        FilmApi.sendPromocode(context, gift).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("promocode", "promocode = " + jsonElement.toString());
                        if (JsonUtils.checkJson(jsonElement)) {
                            // Both branches expect a JSON object carrying a string "message"
                            // field, whatever checkJson decided.
                            callbackGiftCode.success(jsonElement.getAsJsonObject().get("message").getAsString());
                        } else {
                            callbackGiftCode.error(jsonElement.getAsJsonObject().get("message").getAsString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callbackGiftCode.error(context.getString(R.string.alert_error_internet));
                    }
                });
    }

    /**
     * Same flow as sendPromoCode, but through FilmApi.verifyInvite; both outcomes reach the same
     * CallbackGiftCode.
     */
    public static void sendInviteCode(final Context context, final String code, final CallbackGiftCode callbackGiftCode) {
        FilmApi.verifyInvite(context, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("jsonElement", "veryfi code = " + jsonElement.toString());
                        if (JsonUtils.checkJson(jsonElement)) {
                            callbackGiftCode.success(jsonElement.getAsJsonObject().get("message").getAsString());
                        } else {
                            callbackGiftCode.error(jsonElement.getAsJsonObject().get("message").getAsString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callbackGiftCode.error(context.getString(R.string.alert_error_internet));
                    }
                });
    }

    /**
     * Shows a reply box in the dialog_rep_comment_manager layout. On send, non-empty text goes to
     * callbackRepCommentManager, and an empty box shows a toast instead.
     */
    public static void showDialogRepcomment(Context context, final CallbackRepCommentManager callbackRepCommentManager) {

        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_rep_comment_manager, null);
        // The reply text field carries the id edtGiftCode in this layout, the same id used for the
        // code field in dialog_giftcode.
        final AnyEditTextView edtGiftCode = (AnyEditTextView) view.findViewById(R.id.edtGiftCode);
        AnyTextView titleDialog = (AnyTextView) view.findViewById(R.id.titleDialog);
        titleDialog.setText(context.getString(R.string.reply));

        MaterialDialog replyComment = new MaterialDialog.Builder(context)
                .customView(view, false)
                .contentColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .titleColor(Color.WHITE)
                .positiveText(R.string.send)
                .negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Emptiness is checked without trimming, so a box holding only spaces
                        // counts as text and is passed on unchanged.
                        if (TextUtils.isEmpty(edtGiftCode.getText().toString())) {
                            Toast.makeText(context, "Vui lòng nhập comment", Toast.LENGTH_SHORT).show();
                        } else {
                            callbackRepCommentManager.callbackRepcomment(edtGiftCode.getText().toString());
                        }
                        // Dismissal runs after either branch, so an empty submission closes the
                        // dialog after its toast instead of letting the user type again.
                        dialog.dismiss();
                    }
                })
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();

        // The window's soft-input flags are set before show(), so they apply when the window first
        // appears with its text field.
        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (replyComment.isShowing()) {
            replyComment.dismiss();
            replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        replyComment.show();
    }

    /**
     * Shows one input dialog for two kinds of code. Type 0 uses the invite wording, and any other
     * value uses the gift-code wording. On send, only type 1 calls sendPromoCode; every other
     * value, 0 included, calls sendInviteCode.
     */
    public static void showDialogInputGift(final Context context, final CallbackGiftCode callbackGiftCode, final int type) {

        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_giftcode, null);
        final AnyTextView tvTitle = (AnyTextView) view.findViewById(R.id.title);

        final AnyEditTextView edtGiftCode = (AnyEditTextView) view.findViewById(R.id.edtGiftCode);

        AnyTextView titleDialog = (AnyTextView) view.findViewById(R.id.titleDialog);
        if (type == 0) {
            edtGiftCode.setHint("Nhập mã giới thiệu");
            tvTitle.setText("Nhập mã để nhận được 7 ngày VIP");
            titleDialog.setText(context.getResources().getString(R.string.invite_code));

        } else {
            tvTitle.setText(context.getString(R.string.fanpage_receive_notification));
            edtGiftCode.setHint(context.getString(R.string.input_giftcode));
            titleDialog.setText(context.getResources().getString(R.string.giftcode));
        }

        MaterialDialog replyComment = new MaterialDialog.Builder(context)
                .customView(view, false)
                .contentColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .titleColor(Color.WHITE)
                .positiveText(R.string.send)
                .negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The code is trimmed before the check and before sending: "  AB12 " is
                        // sent as "AB12", and a box of only spaces gets the toast.
                        if (edtGiftCode.getText().toString().trim().length() > 0) {
                            // Unlike showDialogRepcomment, this handler calls no dismiss itself.
                            // The result arrives later through callbackGiftCode, after the handler
                            // has returned.
                            if (type == 1) {
                                sendPromoCode(context, edtGiftCode.getText().toString().trim(), callbackGiftCode);
                            } else {
                                sendInviteCode(context, edtGiftCode.getText().toString().trim(), callbackGiftCode);
                            }
                        } else {
                            Toast.makeText(context, "Vui lòng nhập mã", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();

        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (replyComment.isShowing()) {
            replyComment.dismiss();
            replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        replyComment.show();
    }

    /**
     * Shows the reply thread for one comment. It loads existing replies with getCommentDetails,
     * lists them in a RecyclerView and posts new replies with addComment under commentId and
     * filmId. The list, adapter and views are locals captured by the listeners, so each call keeps
     * its own thread state. onShowDialogComment is notified after each successful post.
     */
    public static void showDialogReplyComment(final String filmId, final String commentId, final Context context, final OnShowDialogComment onShowDialogComment) {

        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_rep_comment, null);
        final ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        final ImageView send = (ImageView) view.findViewById(R.id.imgPost);
        final RelativeLayout rlNocomment = (RelativeLayout) view.findViewById(R.id.rl_no_comment);
        final ImageView imgBack = (ImageView) view.findViewById(R.id.imgBack);
        final AnyEditTextView edtRepComment = (AnyEditTextView) view.findViewById(R.id.edtReplyComment);
        // The header shows the user's own avatar from FilmPreferences, with user_placeholder while
        // loading and on failure.
        Glide.with(context).load(FilmPreferences.getInstance().getAvatar())
                .placeholder(R.drawable.user_placeholder)
                .error(R.drawable.user_placeholder)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rc_comment);
        // Both the load handler and the post handler edit this list, then call
        // notifyDataSetChanged on the adapter built from it.
        final ArrayList<Comment> mComments = new ArrayList<>();
        final RepCommentAdapter mRepCommentAdapter = new RepCommentAdapter(context, mComments);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mRepCommentAdapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stripping all whitespace is only for validation. "a b" becomes "ab", length 2,
                // and is rejected, while "ab c" becomes "abc" and passes. The posted text keeps
                // its inner spaces.
                String st = edtRepComment.getText().toString().replaceAll("\\s", "");
                // The checks run in order. Empty text shows a toast, no network shows
                // alert_error_internet, fewer than 3 non-space characters opens the length error
                // dialog, and only then is the request sent.
                if (!TextUtils.isEmpty(st)) {
                    if (NetworkStatusUtil.isNetworkAvaiable(context)) {
                        // st already has no whitespace, so trim changes nothing, and the length
                        // counts only non-space characters.
                        if (st.trim().length() >= 3) {
                            // Line feeds and carriage returns are removed from the posted text, so
                            // "hi\nthere" is sent as "hithere"; spaces and tabs are kept.
                            FilmApi.addComment(context, commentId, filmId, edtRepComment.getText().toString().replace("\n", "").replace("\r", ""))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<JsonElement>() {
                                        @Override
                                        public void call(JsonElement jsonElement) {
                                            Log.e("jsonElemen", "jsonElemen = " + jsonElement);
                                            if (!JsonUtils.checkJson(jsonElement)) {
                                                // When checkJson rejects the reply, the server's
                                                // "message" is shown as a toast, and the list and
                                                // input stay unchanged.
                                                Toast.makeText(context, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Toast.makeText(context, context.getString(R.string.thank_to_comment), Toast.LENGTH_SHORT).show();
                                            // The new reply is built locally from preferences
                                            // rather than reloaded, so the list updates without
                                            // another getCommentDetails request.
                                            Comment comment = new Comment();
                                            // The text is read from the field again here, before
                                            // it is cleared below. It is the field's current,
                                            // unstripped content, line breaks included.
                                            comment.setComment(edtRepComment.getText().toString());
                                            // The full name is preferred as the display name; an
                                            // empty or null full name falls back to the user name.
                                            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getFullName())) {
                                                comment.setUsername(FilmPreferences.getInstance().getFullName());
                                            } else {
                                                comment.setUsername(FilmPreferences.getInstance().getUserName());
                                            }
                                            comment.setAvatar(FilmPreferences.getInstance().getAvatar());
                                            comment.setMark(0);
                                            // The published time is stored in seconds: a clock of
                                            // 5,000 ms gives 5 after the integer division.
                                            comment.setPublished_time(System.currentTimeMillis() / 1000L);
                                            // Index 0 places the new reply at the top of the list.
                                            mComments.add(0, comment);
                                            onShowDialogComment.onShowDialogRepComment();
                                            edtRepComment.setText("");
                                            // After a post, the empty-state panel gives way to the
                                            // list, which matters when this is the first reply.
                                            rlNocomment.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            mRepCommentAdapter.notifyDataSetChanged();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Toast.makeText(context, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            DialogUtils.showDialogErrorOutOfLengthComment(context);
                        }
                    } else {
                        Toast.makeText(context, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Bạn chưa nhập bình luận !", Toast.LENGTH_SHORT).show();
                }
                // The button is disabled after every tap, whichever branch ran, and re-enabled
                // 3000 ms later, so further taps within three seconds do nothing.
                send.setEnabled(false);
                // new Handler() binds to the current thread's looper; onClick runs on the main
                // thread, so the re-enable runs there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        send.setEnabled(true);
                    }
                }, 3000);
            }
        });
        // The list and the empty-state panel both start hidden until the load below decides which
        // one to show.
        recyclerView.setVisibility(View.GONE);
        rlNocomment.setVisibility(View.GONE);
        // retry(1) resubscribes once after an error, so up to two requests run before the error
        // handler shows the empty state. The request starts before the dialog is built, and its
        // result updates the views whether or not the dialog is still open.
        FilmApi.getCommentDetails(context, commentId)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("getCOmmentDetails", "getCOmmentdetails = " + jsonElement);
                        // "status" is read as a boolean and logged before checkJson picks the
                        // branch, so the reply must be an object carrying that field.
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        Log.e("status", "status = " + status);
                        if (JsonUtils.checkJson(jsonElement)) {
                            Gson gson = new Gson();
                            JsonArray data = jsonElement.getAsJsonObject().getAsJsonArray("data");
                            if (data.size() > 0) {
                                // The list is cleared only when the server returns at least one
                                // reply. An empty data array leaves the list's contents untouched
                                // and only switches to the empty-state panel.
                                mComments.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    JsonElement commentJson = data.get(i);
                                    // Gson maps each array element onto a Comment.
                                    Comment comment = gson.fromJson(commentJson, Comment.class);
                                    mComments.add(comment);
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                rlNocomment.setVisibility(View.GONE);
                                mRepCommentAdapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                rlNocomment.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A reply rejected by checkJson ends in the same empty-state view as
                            // an empty list.
                            recyclerView.setVisibility(View.GONE);
                            rlNocomment.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request, after the single retry, also shows the empty-state
                        // panel.
                        recyclerView.setVisibility(View.GONE);
                        rlNocomment.setVisibility(View.VISIBLE);
                    }
                });

        // No buttons are set; the imgBack tap closes the dialog from inside the layout.
        final MaterialDialog replyComment = new MaterialDialog.Builder(context)
                .customView(view, false)
                .backgroundColor(context.getResources().getColor(R.color.actionbar_color_material))
                .typeface("RobotoCondensed-Bold.ttf",
                        "RobotoCondensed-Regular.ttf")
                .build();
        // The soft-input flags are set before show(), and the reply field takes focus, so typing
        // can begin as soon as the dialog opens.
        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edtRepComment.requestFocus();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing, so a repeated back tap does nothing.
                if (replyComment != null) {
                    if (replyComment.isShowing()) {
                        replyComment.dismiss();
                    }
                }
            }
        });
        if (replyComment.isShowing()) {
            replyComment.dismiss();
            replyComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            edtRepComment.clearFocus();
        }
        replyComment.show();

    }
}
