/*
 * Drives a profile screen fragment whose views are redrawn from the FilmPreferences singleton
 * rather than straight from server replies. Network calls such as getUserInfo, updateUser and
 * confirmLogout run through FilmApi on an IO thread. On the main thread they copy results into the
 * preferences, then call showUserData to match visibility and text to the login, admin and VIP
 * state. Other screens are started for a result, and onActivityResult maps their request codes
 * back to a refresh, a phone update or a label redraw. Refreshes also arrive from the Otto bus
 * while the fragment is resumed, and from a broadcast receiver registered in setupView and removed
 * in onDestroyView, which also cancels pending subscriptions.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.callback.CallbackGiftCode;
import com.velvinia.appvn.comment_manager.CommentListActivity;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.fragment.BaseFragment;
import com.velvinia.appvn.fragment.LibraryFragment;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileActivity extends BaseFragment {

    /**
     * Request code passed to the host activity's startActivityForResult when settings is tapped.
     * The settings result is therefore delivered to the host activity's onActivityResult, not to
     * this fragment's.
     */
    public static final int REQUEST_CODE_SETTING = 776;

    @Bind(vn.dradalix.R.id.background)
    ImageView mBackground;

    @Bind(vn.dradalix.R.id.avatar)
    ImageView mAvatar;

    @Bind(vn.dradalix.R.id.name)
    TextView mName;
    /**
     * Assigned in setupView and read only there; every other method calls
     * FilmPreferences.getInstance() directly.
     */
    private FilmPreferences mPreferences;

    @Bind(vn.dradalix.R.id.line_pass)
    View linePass;
    @Bind(vn.dradalix.R.id.change_password)
    View changePass;
    @Bind(vn.dradalix.R.id.infomation)
    View infomation;
    @Bind(vn.dradalix.R.id.all_person)
    View allPerson;

    @Bind(vn.dradalix.R.id.line_comment)
    View vLineComment;

    @Bind(vn.dradalix.R.id.vStatistics)
    View vStatistics;

    @Bind(vn.dradalix.R.id.comment_manager)
    View vCommentMng;


    @Bind(vn.dradalix.R.id.header_person)
    View headerPersonal;
    @Bind(vn.dradalix.R.id.layout_all)
    View layoutAll;
    @Bind(vn.dradalix.R.id.logout)
    View logout;
    @Bind(vn.dradalix.R.id.settings)
    View settings;
    @Bind(vn.dradalix.R.id.register_notifi_film)
    View regisnotifFilm;
    @Bind(vn.dradalix.R.id.background_two)
    View backgroundTwo;
    @Bind(vn.dradalix.R.id.btnGiftCode)
    ImageView btnGiftcode;

    @Bind(vn.dradalix.R.id.tvCountFavourite)
    AnyTextView tvCountFavorite;
    @Bind(vn.dradalix.R.id.tvCountWatching)
    AnyTextView tvCountWatching;
    @Bind(vn.dradalix.R.id.tvCountDownloaded)
    AnyTextView tvCountDownloaded;

    @Bind(vn.dradalix.R.id.tvLogin)
    AnyTextView tvLogin;
    @Bind(vn.dradalix.R.id.tvCountView)
    AnyTextView tvCountView;

    @Bind(vn.dradalix.R.id.tvTypeUser)
    AnyTextView tvTypeUser;
    @Bind(vn.dradalix.R.id.tvTypeAcc)
    AnyTextView tvTypeAcc;

    @Bind(vn.dradalix.R.id.tvExpriceDate)
    AnyTextView tvExpriceDate;

    /**
     * Created in setupView. showUserData and setCountToview read the download count from it, so
     * neither may run before setupView.
     */
    private DownloadDb downloadDb;

    /**
     * Built on the first logout tap and reused afterwards, so repeated taps do not stack several
     * dialogs.
     */
    private MaterialDialog confirmLogoutDialog;
    /**
     * Handles of in-flight requests, kept so onDestroyView can unsubscribe them. Each new call
     * overwrites its field, so onDestroyView can cancel only the latest request of each kind.
     */
    private Subscription updateUserSub, getUserInfoSub, logoutSub;

    /**
     * Shares the stored invite code through any app that accepts plain text. The code is put in
     * front of a fixed Vietnamese message, and the system chooser lets the user pick the target
     * app.
     */
    public void invite() {
        Intent inviteIntent = new Intent();
        inviteIntent.setAction(Intent.ACTION_SEND);
        inviteIntent.putExtra(Intent.EXTRA_TEXT,
                FilmPreferences.getInstance().getInviteCode()
                        + " là mã mời của tôi. Cài đặt aPhim tại địa chỉ http://films.example và nhập mã mời để nhận 7 ngày xem phim miễn phí nhé!");
        inviteIntent.setType("text/plain");
        startActivity(Intent.createChooser(inviteIntent, getString(vn.dradalix.R.string.share_with)));
    }

    public void getUserInfo() {
        // retry(1) resubscribes once after an error, so a failing request is sent at most twice
        // before the error handler runs. subscribeOn and observeOn move the HTTP work off the main
        // thread and bring the callbacks back onto it, where views may be touched.
        getUserInfoSub = FilmApi.getUserInfo(getContext())
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {

                        // The server marks success with code 0. Any other code leaves the stored
                        // profile unchanged, but showUserData still runs below, so the screen
                        // shows whatever the preferences already hold.
                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                        Log.e("json", "json getuser code = " + code);

                        if (code == 0) {
                            // Gson maps the data object onto User. Each field is copied into the
                            // preferences because showUserData and the other screens read from
                            // there, not from this object.
                            User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);
                            Log.e("user verify", "user verify = " + user.isVerified());
                            FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
                            FilmPreferences.getInstance().setUserId(user.getUserId());
                            FilmPreferences.getInstance().setAvatar(user.getAvatar());
                            FilmPreferences.getInstance().setIsVip(user.isVip());
                            FilmPreferences.getInstance().setFullName(user.getFullname());
                            FilmPreferences.getInstance().setPassword(user.getPassword());
                            FilmPreferences.getInstance().setUserName(user.getUsername());
                            FilmPreferences.getInstance().setEmail(user.getEmail());
                            FilmPreferences.getInstance().setTypeUser(user.getType());
                            FilmPreferences.getInstance().setVerify(user.isVerified());
                            FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                            FilmPreferences.getInstance().setBirthday(user.getBirthday());
                            // The expiry is stored as the decimal string of the server's number.
                            // showUserData and setupView later parse it back with Long.parseLong
                            // and treat it as seconds.
                            FilmPreferences.getInstance().setExpireDate(String.valueOf(user.getExpiry_date()));
                            FilmPreferences.getInstance().setUsingCode(user.isUsing_code());

                            FilmPreferences.getInstance().setTotalViewVip(user.getTotal_view_vip());

                            FilmPreferences.getInstance().setTotalRecent(user.getRecent());
                            FilmPreferences.getInstance().setTotalFavourite(user.getFavourite());

                        }
                        showUserData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and parse failures are only printed; the view is not refreshed
                        // on this path.
                        throwable.printStackTrace();
                    }
                });
    }

    @OnClick(vn.dradalix.R.id.vip_about)
    void aboutVip() {
        // Only non-VIP users are sent to the VIP information screen; for VIP users the tap does
        // nothing.
        if (!FilmPreferences.getInstance().isVip()) {
            Intent intent = new Intent(getActivity(), AboutVipActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(vn.dradalix.R.id.vCommentMng)
    void commentManager() {
        Intent intent = new Intent(getActivity(), CommentListActivity.class);
        startActivity(intent);
    }

    @OnClick(vn.dradalix.R.id.about)
    void about() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(vn.dradalix.R.id.giahan)
    void giahan() {
        // The analytics event is logged before the network check, so the tap is counted even when
        // offline.
        Answers.getInstance().logCustom(new CustomEvent("action_extend"));
        if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
            // intentTotalInfo also requires a stored access token. Its result under request code
            // 2500 triggers getUserInfo in onActivityResult.
            intentTotalInfo();
        } else {
            Toast.makeText(getActivity(), vn.dradalix.R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(vn.dradalix.R.id.btnGiftCode)
    void giftCode() {
        if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
            // A non-empty access token is the login test used throughout this fragment.
            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken())) {
                DialogUtils.showDialogInputGift(getActivity(), new CallbackGiftCode() {
                    @Override
                    public void success(String mess) {
                        // A redeemed code can change VIP status or expiry, so the profile is
                        // fetched again before the server's message is shown.
                        getUserInfo();
                        Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(String mess) {
                        Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
                    }
                }, 1);
            } else {
                DialogUtils.showDialogNotifyLogin(getActivity(), vn.dradalix.R.string.alert_not_login);
            }
        } else {
            Toast.makeText(getActivity(), vn.dradalix.R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a confirm dialog with the given message. Confirming opens ForgotPassActivity with the
     * extra from set to verify, under request code 6. accountSettings and the Account Kit branch
     * of onActivityResult use the same code, so this result is handled by that branch too.
     */
    public void showDialogVerify(final Activity activity, int idString) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity).content(idString)
                .positiveText(vn.dradalix.R.string.verify).negativeText(vn.dradalix.R.string.cancel)
                .negativeColor(activity.getResources().getColor(vn.dradalix.R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(vn.dradalix.R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(getActivity(), ForgotPassActivity.class);
                        intent.putExtra("from", "verify");
                        startActivityForResult(intent, 6);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(idString);
        }
        dialogNotifyLogin.show();
    }

    @OnClick(vn.dradalix.R.id.accountSettings)
    void accountSettings() {
        Answers.getInstance().logCustom(new CustomEvent("action_setting"));
        Intent intent = new Intent(getActivity(), AccountSettings.class);
        // Request code 6 sends the returned data into the Account Kit login-result handling in
        // onActivityResult.
        startActivityForResult(intent, 6);
    }

    @OnClick(vn.dradalix.R.id.invite_facebook)
    void inviteFacebook() {
        Answers.getInstance().logCustom(new CustomEvent("action_invite"));
        inviteFace();
    }

    @OnClick(vn.dradalix.R.id.change_password)
    void changePass() {
        Intent intent = new Intent(getActivity(), ChangePassActivity.class);
        startActivity(intent);
    }

    @OnClick(vn.dradalix.R.id.register_notifi_film)
    void regisNotifFilm() {
        // Switches the host to its library screen, then selects a page of the ViewPager inside the
        // fragment tagged library.
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            ((FilmVn) getActivity()).library();
            // executePendingTransactions makes the library fragment's transaction finish now.
            // Without it, findFragmentByTag could return null or a fragment that has no view yet,
            // and the chained calls on the next line would throw.
            getFragmentManager().executePendingTransactions();
            ((ViewPager) getFragmentManager().findFragmentByTag("library").getView().findViewById(vn.dradalix.R.id.viewpager)).setCurrentItem(3); // followed films
        } else {
            DialogUtils.showDialogNotifyLogin(getActivity(), vn.dradalix.R.string.alert_not_login);
        }

    }

    @OnClick(vn.dradalix.R.id.feedback)
    void actionFeedback() {
        Answers.getInstance().logCustom(new CustomEvent("action_feedback"));
        feedback();
    }

    /**
     * Request code 2500 makes a successful return refresh the profile through getUserInfo; with no
     * token only a toast is shown.
     */
    public void intentTotalInfo() {
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            Intent intent = new Intent(getActivity(), TotalInfoActivity.class);
            startActivityForResult(intent, 2500);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(vn.dradalix.R.string.alert_not_login), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same pattern as intentTotalInfo but uses request code 2208, which also triggers
     * getUserInfo on RESULT_OK.
     */
    public void intentRecidence() {
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            Intent intent = new Intent(getActivity(), PackageInfomationActivity.class);
            startActivityForResult(intent, 2208);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(vn.dradalix.R.string.alert_not_login), Toast.LENGTH_SHORT).show();
        }

    }

    public void feedback() {
        try {
            // The four %s slots are filled in order by the user name, the device model, the app
            // version and the Android release.
            String feedBack = "\nGửi BQT aPhim, Tên tài khoản của tôi là %s\n" + "Thiết bị tôi đang dùng là: %s\n" + "Tôi gặp vấn đề như sau :\n\n\n\nMong BQT sớm giải đáp thắc mắc của tôi! Trân trọng và cảm ơn!\n--------------------------\nPhiên bản aPhim: %s \nAndroid version : %s \n";
            // Stays Guest unless an access token is stored.
            String userName = "Guest";
            String deviceName = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            PackageInfo p = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 40 give the text 2.1 - build 40.
            String appVersion = p.versionName + " - build " + p.versionCode;
            if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                userName = FilmPreferences.getInstance().getUserName();
            }
            String message = String.format(feedBack, userName, deviceName, appVersion, osVersion);
            // ACTION_SENDTO with a mailto Uri limits the chooser to email apps, with the subject
            // and body filled in.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@films.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Phản hồi, báo lỗi aPhim");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(emailIntent, getString(vn.dradalix.R.string.send_email)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps request codes back to actions. Codes 5, 3, 7864, 2208 and 2500 act only on RESULT_OK.
     * Code 6 is handled for any result code whenever data is present, and code 2 redraws the VIP
     * labels whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult = " + resultCode + "/" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Request 5 carries an Account Kit Account. When it has a phone number, the user is
            // sent to UpdateInfoAfterLoginActivity with the phone and country code, and its OK
            // result under request 3 redraws the profile.
            if (requestCode == 5 && data != null) {
                final Account account = data.getParcelableExtra("account");
                if (!TextUtils.isEmpty(account.getPhoneNumber().getPhoneNumber())) {
                    Intent intent = new Intent(getActivity(), UpdateInfoAfterLoginActivity.class);
                    intent.putExtra("phone", account.getPhoneNumber().getPhoneNumber());
                    intent.putExtra("country", account.getPhoneNumber().getCountryCode());
                    startActivityForResult(intent, 3);
                }
            }
            if (requestCode == 3) {
                showUserData();
            }
            // Codes 7864, 2208 and 2500 all end in a fresh getUserInfo.
            if (requestCode == 7864) {
                getUserInfo();
            }
            if (requestCode == 2208) {
                getUserInfo();
            }
            if (requestCode == 2500) {
                getUserInfo();
            }
        }
        if (requestCode == 6 && data != null) {
            // The login result is read under the key account_kit_log_in_result. Errors and
            // cancellations fall into the empty branches and have no effect.
            final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            if (loginResult.getError() != null) {

            } else if (loginResult.wasCancelled()) {

            } else {
                if (loginResult.getAccessToken() != null) {
                    // The phone number is not in the login result itself. The current account is
                    // fetched asynchronously, and its phone number, turned into text with
                    // toString, is sent through updateUser.
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            // get phone number
                            Log.e("phone", "phone = " + account.getPhoneNumber().toString());
                            updateUser(account.getPhoneNumber().toString());

                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            Log.e("phone", "phone error = " + accountKitError.toString());
                        }
                    });
                }

            }
        }
        // Redraws only the account-type and expiry labels from the preferences, using the same
        // text as the VIP branch of showUserData. The expiry text is left as it is when no expiry
        // is stored.
        if (requestCode == 2) {
            if (FilmPreferences.getInstance().isVip()) {
                tvTypeUser.setVisibility(View.VISIBLE);
                tvTypeAcc.setText(getString(vn.dradalix.R.string.vip_account));
                if (!TextUtils.isEmpty(FilmPreferences.getInstance().getExpireDate())) {
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        tvExpriceDate.setText("VIP: ngày hết hạn " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                    } else {
                        tvExpriceDate.setText("VIP: expried date " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                    }
                }
            } else {
                tvTypeAcc.setText(getString(vn.dradalix.R.string.normal_account));
                tvExpriceDate.setText(getString(vn.dradalix.R.string.read_vip_permission));
                tvTypeUser.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the server whether the phone number may be used. Status true with code 0 saves it
     * through updateUser; status true with code 3, or status false, shows the server's message;
     * any other code with status true does nothing.
     */
    private void checkPhoneNumber(final String phone) {
        FilmApi.checkPhoneNumber(getActivity(), phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("jsonCheckSdt", "jsonChecksdt  = " + jsonElement.toString());
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                        if (status) {
                            if (code == 0) {
                                updateUser(phone);
                            } else if (code == 3) {
                                Toast.makeText(getActivity(), jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(getActivity(), jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Saves the given phone number to the user's profile.
     */
    private void updateUser(final String phone) {
        // Sends a map with the single key phone to FilmApi.updateUserInfo, retried once on error
        // as in getUserInfo.
        Log.e("updateUser", "updateUser phone = " + phone);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        updateUserSub = FilmApi.updateUserInfo(getActivity(), maps)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        Log.e("jsonUpdateuser", "updateUser status = " + status);

                        // On success the returned user is copied into the preferences. Fewer
                        // fields are copied than in getUserInfo, so the type, view totals and
                        // counts keep their old stored values.
                        if (status) {
                            User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);
                            FilmPreferences.getInstance().setUserId(user.getUserId());
                            FilmPreferences.getInstance().setAvatar(user.getAvatar());
                            FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
                            FilmPreferences.getInstance().setIsVip(user.isVip());
                            FilmPreferences.getInstance().setFullName(user.getFullname());
                            FilmPreferences.getInstance().setUserName(user.getUsername());
                            FilmPreferences.getInstance().setEmail(user.getEmail());
                            FilmPreferences.getInstance().setPassword(user.getPassword());
                            FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                            FilmPreferences.getInstance().setExpireDate(String.valueOf(user.getExpiry_date()));
                            FilmPreferences.getInstance().setBirthday(user.getBirthday());
                            FilmPreferences.getInstance().setVerify(user.isVerified());
                            // Overwrites the phone just stored from the server response with the
                            // argument, so the stored value is exactly the one that was sent.
                            FilmPreferences.getInstance().setPhoneNumber(phone);
                            showUserData();
                            // UPDATE_PROFILE lets other bus subscribers redraw. While resumed,
                            // this fragment's own onReceiver also receives it and calls
                            // showUserData a second time.
                            BusProvider.getInstance().post(Action.UPDATE_PROFILE);
                            Toast.makeText(getActivity(), vn.dradalix.R.string.update_profile_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Starts FilmVn with the default_screen extra set to 4 and FLAG_ACTIVITY_CLEAR_TOP, so
     * activities above an existing FilmVn in the task are closed. The avatar and name, plus the
     * expiry view when one is given, animate as shared elements. The names avatar, name and
     * expired_date must match the transition names on the target views, or the views are not
     * paired.
     */
    public static void launch(final Activity activity, View mAvatar, View mName, View view) {
        ActivityOptionsCompat options = null;
        if (view == null) {
            options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity,
                            Pair.create(mAvatar, "avatar"),
                            Pair.create(mName, "name"));
        } else {
            options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity,
                            Pair.create(mAvatar, "avatar"),
                            Pair.create(mName, "name"),
                            Pair.create(view, "expired_date"));
        }
        ActivityCompat.startActivity(activity, new Intent(activity, FilmVn.class).putExtra("default_screen", "4").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), options.toBundle());
    }

    public void inviteFace() {
        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        String previewImageUrl = "http://i.imgur.com/h3tmm8q.png";
        // canShow guards the call, so where the invite dialog is unavailable the tap does nothing.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * The arguments bundle stays empty; the fragment takes its state from the preferences instead.
     */
    public static ProfileActivity newInstance() {
        Bundle args = new Bundle();
        ProfileActivity fragment = new ProfileActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the avatar URL as a bitmap into mAvatar, showing the placeholder while loading and on
     * error, and caches both source and result data on disk. When the image is ready, a blurred
     * copy of the same bitmap becomes the background.
     */
    private void loadAvatar(String url) {
        Glide.with(this).load(url).asBitmap()
                .error(vn.dradalix.R.drawable.user_placeholder)
                .placeholder(vn.dradalix.R.drawable.user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(mAvatar) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Calling super first puts the bitmap into mAvatar, so the avatar still
                        // shows if the blur below throws.
                        super.onResourceReady(bitmap, glideAnimation);
                        try {

                            Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            RenderScript rs = RenderScript.create(getActivity());
                            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                            // The input is converted to ARGB_8888 first, because the U8_4 element
                            // expects four bytes per pixel and the allocation must match it.
                            Allocation tmpIn = Allocation.createFromBitmap(rs, RGB565toARGB888(bitmap));
                            Allocation tmpOut = Allocation.createFromBitmap(rs, bmOut);
                            // 25 is the largest radius ScriptIntrinsicBlur accepts, so this gives
                            // its strongest blur.
                            theIntrinsic.setRadius(25f);
                            theIntrinsic.setInput(tmpIn);
                            theIntrinsic.forEach(tmpOut);
                            // copyTo moves the blurred pixels from the RenderScript allocation
                            // back into bmOut before it is shown.
                            tmpOut.copyTo(bmOut);
                            mBackground.setImageBitmap(bmOut);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private Bitmap RGB565toARGB888(Bitmap img) {
                        // One int per pixel: a 200 by 150 bitmap needs 30000 ints.
                        int numPixels = img.getWidth() * img.getHeight();
                        int[] pixels = new int[numPixels];
                        // Each int holds the color values for one pixel.
                        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
                        // Copy them into an ARGB_8888 bitmap the blur script can read.
                        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
                        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
                        return result;
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe
    public void onReceiverAction(Action action) {
        if (action == Action.LOG_IN || action == Action.LOG_OUT) {
            Log.i("onActionReceiver", (action == Action.LOG_IN) + "");
            getUserInfo();
        }
    }

    /**
     * Registered in setupView for update_user, LOG_IN and LOG_OUT1, and unregistered in
     * onDestroyView. LOG_IN refetches from the server; the other registered actions only redraw
     * from the preferences.
     */
    private BroadcastReceiver updateUser = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOG_IN")) {
                getUserInfo();
            } else {
                showUserData();
            }
        }
    };

    /**
     * Full redraw from the preferences. With no access token, every personal view is hidden and
     * the placeholder avatar is restored. Otherwise the counts, admin tools, expiry, VIP labels,
     * name and avatar are set.
     */
    public void showUserData() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            changePass.setVisibility(View.GONE);
            linePass.setVisibility(View.GONE);

            mName.setText("");
            logout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            infomation.setVisibility(View.GONE);
            layoutAll.setVisibility(View.GONE);
            headerPersonal.setVisibility(View.GONE);
            allPerson.setVisibility(View.GONE);
            mAvatar.setImageDrawable(getResources().getDrawable(vn.dradalix.R.drawable.user_placeholder));

            btnGiftcode.setVisibility(View.GONE);
            tvCountView.setVisibility(View.GONE);
            vStatistics.setVisibility(View.GONE);
            tvTypeUser.setVisibility(View.GONE);

        } else {
            // The counts come from the stored recent and favourite totals and from the local
            // download database.
            tvCountWatching.setText("" + FilmPreferences.getInstance().getTotalRecent());
            tvCountFavorite.setText("" + FilmPreferences.getInstance().getTotalFavourite());
            tvCountDownloaded.setText("" + downloadDb.getDownloadCount());

            vStatistics.setVisibility(View.VISIBLE);
            btnGiftcode.setVisibility(View.VISIBLE);
            changePass.setVisibility(View.VISIBLE);
            linePass.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            layoutAll.setVisibility(View.VISIBLE);
            infomation.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
            headerPersonal.setVisibility(View.VISIBLE);
            allPerson.setVisibility(View.VISIBLE);

            // Only a stored type of admin shows the comment-manager entry and its divider line.
            if (FilmPreferences.getInstance().getTypeUser().equals("admin")) {
                vCommentMng.setVisibility(View.VISIBLE);
                vLineComment.setVisibility(View.VISIBLE);
            } else {
                vCommentMng.setVisibility(View.GONE);
                vLineComment.setVisibility(View.GONE);
            }
            // The stored expiry is in seconds and is scaled to milliseconds to compare with the
            // clock. For example, a stored 100 becomes 100000, far below the current time, so the
            // expiry line is hidden.
            if (Long.parseLong(FilmPreferences.getInstance().getExpireDate()) * 1000L < System.currentTimeMillis()) {
                tvExpriceDate.setVisibility(View.GONE);
            } else {
                tvExpriceDate.setVisibility(View.VISIBLE);
            }

            if (FilmPreferences.getInstance().getTotalViewVVip() <= 0) {
                tvCountView.setVisibility(View.GONE);
            }

            // This branch sets the visibility of tvCountView in both cases, visible for VIP and
            // gone otherwise, so it decides what shows.
            if (FilmPreferences.getInstance().isVip()) {
                tvCountView.setVisibility(View.VISIBLE);
                if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                    tvCountView.setText("Lượt xem còn lại : " + FilmPreferences.getInstance().getTotalViewVVip());
                } else {
                    tvCountView.setText("View Count Remain : " + FilmPreferences.getInstance().getTotalViewVVip());
                }

                tvTypeAcc.setText(getString(vn.dradalix.R.string.vip_account));
                tvTypeUser.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(FilmPreferences.getInstance().getExpireDate())) {
                    Log.e("expriredate", "dateeeeee = " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        tvExpriceDate.setText("VIP: ngày hết hạn " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                    } else {
                        tvExpriceDate.setText("VIP: expried date " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                    }
                }
            } else {

                tvCountView.setVisibility(View.GONE);
                tvTypeAcc.setText(getString(vn.dradalix.R.string.normal_account));
                tvExpriceDate.setText(getString(vn.dradalix.R.string.read_vip_permission));
                tvTypeUser.setVisibility(View.GONE);
            }


            // The username is preferred here and the full name is the fallback, while setupView
            // prefers the full name.
            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getUserName())) {
                mName.setText(FilmPreferences.getInstance().getUserName());
            } else {
                mName.setText(FilmPreferences.getInstance().getFullName());
            }

            // Without a stored avatar URL, the current avatar and background are left as they are.
            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getAvatar())) {
                loadAvatar(FilmPreferences.getInstance().getAvatar());
            }

        }
    }

    /**
     * Logs out on the server first and clears local state only when the reply has code 0. A failed
     * or rejected request leaves the user signed in.
     */
    private void confirmLogout() {
        logoutSub = FilmApi.logout(getContext())
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {

                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();

                        Log.e("json", "json logout = " + jsonElement);

                        if (code == 0) {
                            FilmDb db = FilmDb.getInstance(getContext());
                            db.clearRecent();
                            db.close();

                            mBackground.setImageBitmap(null);
                            // The preferences are reset before showUserData runs, so the redraw
                            // reads the logged-out state.
                            FilmPreferences.getInstance().logout();
                            AccountKit.logOut();
                            showUserData();

                            tvTypeUser.setVisibility(View.GONE);
                            // Sets the Parse installation's user_id to an empty array.
                            // saveEventually queues the save until the server can be reached, and
                            // its callback ignores the result.
                            ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
                            JSONArray jar = new JSONArray();
                            parseInstallation.put("user_id", jar);
                            parseInstallation.saveEventually(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });
                            // The bus event and the LOG_OUT broadcast both notify other
                            // components. This fragment's onReceiverAction receives the bus event
                            // and calls getUserInfo.
                            BusProvider.getInstance().post(Action.LOG_OUT);
                            Intent intentBroadCast = new Intent();
                            intentBroadCast.setAction("LOG_OUT");
                            getActivity().sendBroadcast(intentBroadCast);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Asks for confirmation before logging out; the positive button runs confirmLogout.
     */
    private void logout() {
        if (confirmLogoutDialog == null) {
            // Builder.show() builds and shows the dialog on the first call. Later calls reshow the
            // cached instance only when it is not already visible.
            confirmLogoutDialog = new MaterialDialog.Builder(getActivity())
                    .content(vn.dradalix.R.string.alert_logout)
                    .positiveText(vn.dradalix.R.string.logout)
                    .negativeText(vn.dradalix.R.string.cancel)
                    .negativeColor(ResourceUtils.getColor(getContext(), vn.dradalix.R.color.primary_color_widget_in_toolbar))
                    .positiveColor(ResourceUtils.getColor(getContext(), vn.dradalix.R.color.primary_color_widget_in_toolbar))
                    .contentColor(Color.BLACK)
                    .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            confirmLogout();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        }
        if (!confirmLogoutDialog.isShowing()) {
            confirmLogoutDialog.show();
        }
    }

    /**
     * Clears the same local state as a successful confirmLogout, without the server call and
     * without the LOG_OUT broadcast. The token, avatar and invite code are cleared explicitly
     * before the preferences' own logout runs.
     */
    public void logOut() {
        FilmDb db = FilmDb.getInstance(getActivity());
        db.clearRecent();
        db.close();
        mAvatar.setImageResource(vn.dradalix.R.drawable.user_placeholder);
        mBackground.setImageBitmap(null);
        FilmPreferences.getInstance().setAvatar("");
        FilmPreferences.getInstance().setAccessToken("");
        FilmPreferences.getInstance().setInviteCode("");
        FilmPreferences.getInstance().logout();
        AccountKit.logOut();
        showUserData();

        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        JSONArray jar = new JSONArray();
        parseInstallation.put("user_id", jar);
        parseInstallation.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });

        BusProvider.getInstance().post(Action.LOG_OUT);


    }

    /**
     * Unsubscribing before the views go away stops late responses from touching them.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this relies on setupView having registered it.
     */
    @Override
    public void onDestroyView() {
        if (getUserInfoSub != null)
            getUserInfoSub.unsubscribe();
        if (updateUserSub != null)
            updateUserSub.unsubscribe();
        if (logoutSub != null)
            logoutSub.unsubscribe();
        super.onDestroyView();
        getActivity().unregisterReceiver(updateUser);
    }


    /**
     * Sets the same three counts as showUserData and needs downloadDb from setupView.
     */
    private void setCountToview() {
        tvCountDownloaded.setText("" + downloadDb.getDownloadCount());
        tvCountFavorite.setText("" + FilmPreferences.getInstance().getTotalFavourite());
        tvCountWatching.setText("" + FilmPreferences.getInstance().getTotalRecent());
    }

    /**
     * Creates downloadDb and registers the receiver first, because the later steps read counts and
     * onDestroyView expects the receiver to be registered. It then draws the first state much as
     * showUserData does, with some differences in order and in which name is preferred.
     */
    @Override
    protected void setupView(Bundle savedInstanceState) {
        downloadDb = new DownloadDb(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_user");
        intentFilter.addAction("LOG_IN");
        intentFilter.addAction("LOG_OUT1");

        getActivity().registerReceiver(updateUser, intentFilter);
        mPreferences = FilmPreferences.getInstance(getActivity());

        tvTypeUser.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
        infomation.setVisibility(View.GONE);
        tvLogin.setVisibility(View.VISIBLE);

        // The view-count line is shown for any logged-in user here, then hidden below when the
        // stored total is zero or less.
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {

            btnGiftcode.setVisibility(View.VISIBLE);
            tvCountView.setVisibility(View.VISIBLE);

            if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                tvCountView.setText("Lượt xem còn lại : " + FilmPreferences.getInstance().getTotalViewVVip());
            } else {
                tvCountView.setText("View Count Remain : " + FilmPreferences.getInstance().getTotalViewVVip());
            }
            vStatistics.setVisibility(View.VISIBLE);
            setCountToview();
        } else {

            tvCountView.setVisibility(View.GONE);
            vStatistics.setVisibility(View.GONE);
            btnGiftcode.setVisibility(View.GONE);
        }

        if (mPreferences.getAccessToken().length() != 0) {
            loadAvatar(mPreferences.getAvatar());
            // The full name is preferred here and the username is the fallback.
            if (!TextUtils.isEmpty(mPreferences.getFullName())) {
                mName.setText(mPreferences.getFullName());
            } else {
                mName.setText(mPreferences.getUserName());
            }

            if (FilmPreferences.getInstance().getTypeUser().equals("admin")) {
                vCommentMng.setVisibility(View.VISIBLE);
                vLineComment.setVisibility(View.VISIBLE);
            } else {
                vCommentMng.setVisibility(View.GONE);
                vLineComment.setVisibility(View.GONE);
            }

            // Converts seconds to milliseconds as in showUserData; an expiry in the past hides the
            // expiry line.
            if (Long.parseLong(FilmPreferences.getInstance().getExpireDate()) * 1000L < System.currentTimeMillis()) {
                tvExpriceDate.setVisibility(View.GONE);
            }

            if (FilmPreferences.getInstance().getTotalViewVVip() <= 0) {
                tvCountView.setVisibility(View.GONE);
            }

            logout.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            infomation.setVisibility(View.VISIBLE);

            linePass.setVisibility(View.VISIBLE);
            changePass.setVisibility(View.VISIBLE);

            allPerson.setVisibility(View.VISIBLE);
            headerPersonal.setVisibility(View.VISIBLE);
            layoutAll.setVisibility(View.VISIBLE);
        } else {
            linePass.setVisibility(View.GONE);
            layoutAll.setVisibility(View.GONE);
            changePass.setVisibility(View.GONE);
            infomation.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);

            allPerson.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            headerPersonal.setVisibility(View.GONE);
            mAvatar.setImageDrawable(getResources().getDrawable(vn.dradalix.R.drawable.user_placeholder));
        }

        // The VIP labels are set even when logged out, from whatever VIP flag the preferences
        // hold.
        if (mPreferences.isVip()) {
            tvTypeUser.setVisibility(View.VISIBLE);
            tvTypeAcc.setText(getString(vn.dradalix.R.string.vip_account));
            if (!TextUtils.isEmpty(mPreferences.getExpireDate())) {

                if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                    tvExpriceDate.setText("VIP: ngày hết hạn " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                } else {
                    tvExpriceDate.setText("VIP: expried date " + Utils.changeTimeUnix(Long.parseLong(FilmPreferences.getInstance().getExpireDate())));
                }
            }
        } else {
            tvTypeAcc.setText(getString(vn.dradalix.R.string.normal_account));
            tvExpriceDate.setText(getString(vn.dradalix.R.string.read_vip_permission));
            tvTypeUser.setVisibility(View.GONE);
        }

        // Uses a Retrofit callback rather than an Rx subscription, so onDestroyView does not track
        // or cancel this request.
        loadHistoryTransaction();


        // The header area opens login only when no token is stored.
        backgroundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken()))
                    startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the host activity, so the result reaches the host's
                // onActivityResult with REQUEST_CODE_SETTING.
                getActivity().startActivityForResult(new Intent(getActivity(), SettingsActivity.class), REQUEST_CODE_SETTING);
            }
        });
    }

    @OnClick(vn.dradalix.R.id.tvLogin)
    void login() {
        // Opens login only when no token is stored, even if the label is tapped while signed in.
        if (TextUtils.isEmpty(FilmPreferences.getInstance().getAccessToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return vn.dradalix.R.layout.activity_profile;
    }

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    /**
     * Fetches a fresh profile, and the fetch ends in showUserData.
     */
    @Override
    protected void loadData() {
        getUserInfo();
    }

    @Subscribe
    public void onReceiver(Action action) {
        if (action == Action.UPDATE_PROFILE) {
            showUserData();
        }
    }

    /**
     * The bus is registered only while the fragment is resumed. Events posted while it is paused
     * are not delivered here, and onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    /**
     * Sends the transaction-history request with both callbacks empty, so neither outcome changes
     * this screen.
     */
    private void loadHistoryTransaction() {
        FilmApi.historyTransaction(getActivity(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
