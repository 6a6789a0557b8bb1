/*
 * Main tabbed screen of the app. It switches five content fragments from a bottom bar, resumes a
 * stored cast session through a floating button, and on start runs an update check followed by
 * survey or promotion dialogs built from intent extras and values saved in FilmPreferences.
 * setupView reads the saved state and the extras before initView attaches the first tab and starts
 * the update and survey flow. onCreate resolves the Wi-Fi address on a worker thread, and mHandle
 * hands the result to FilmApplication on the main thread. The back key closes an open search list
 * first, then asks before exiting, with a native ad for non-VIP users. Promotion links ending in
 * ".apk" are downloaded by DownloadApk and handed to the package installer.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.BribeTra.Interstitial;
import com.bribetra.sdk.BribeTra.Native;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.callback.PromoteCallback;
import com.velvinia.appvn.callback.SurveyCallback;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.database.CastDb;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.fragment.FeaturedFragment;
import com.velvinia.appvn.fragment.LibraryFragment;
import com.velvinia.appvn.fragment.MoviesFragment;
import com.velvinia.appvn.fragment.NavigationFragment.Screen;
import com.velvinia.appvn.fragment.TopChartsFragment;
import com.velvinia.appvn.model.RecentOff;
import com.velvinia.appvn.widget.FrameLayoutRatio;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Stack;

import rx.functions.Action1;
import vn.dradalix.R;

import static com.velvinia.appvn.commons.AnalyticsUtils.sendEvent;

/**
 * Tab state (posFragment, fragmentTag, activeFragment) is shared by the tab click handlers,
 * attachFragment, exitApp and showLibrary. Survey state is filled from extras in getExtrarData and
 * may be replaced from preferences in checkUpdate.
 */
@SuppressLint("ValidFragment")
public class FilmVn extends SupportSearchInToolbarActivity {
	private final String TAG = FilmVn.class.getSimpleName();
	public static final String EXTRA_SCREEN = "screen";
	/**
	 * Message codes that getIp's worker thread sends to mHandle; the handler treats anything else
	 * as a no-op.
	 */
	public static final int GET_IP_FAIL = 0;
	public static final int GET_IP_SUC = 1;
	private GoogleApiClient client;
	private DownloadDb downloadDb;
	private MaterialDialog mProgressDialog;
	private Language mLanguage;

	private String des_survey;
	private String title_survey;
	private String link_icon;
	private String link_icon_default;
	/**
	 * Passed to the dialog helpers as their force flag, one for the default survey or promotion
	 * and one for the regular one.
	 */
	private boolean force_survey_default,force_survey;
	private String link_survey_default;
	private String desc_default,tittle_default;
	private int type_default;
	private int last_id_default;
	private String link_survey;
	/**
	 * Replaced by the "default_screen" extra in getExtrarData, which may be null; initView
	 * attaches a tab only when the value is non-empty.
	 */
	private String default_screen = "0";
	private int type;
	private String hostAddress;
	private String hostName;
	private int count;

	/**
	 * Index of the selected tab, 0 to 4. The click handlers compare against it so that tapping the
	 * current tab does not build and attach the fragment again.
	 */
	private int posFragment = 1;
	private String fragmentTag = "featured";
	private FragmentManager manager;
	private Fragment fragment = null;
	/**
	 * Restored from the "startupdate" flag that onSaveInstanceState always writes. After a
	 * recreation it is true, so initView skips the uninstall prompt and checkUpdate.
	 */
	private boolean updateShow = false;
	private Fragment activeFragment, f;
	private FragmentTransaction ft;

	private String update_title, update_desc, update_ver, update_url;
	private int update_build;
	private boolean force_update;
	/**
	 * Kept in a field so that onDestroy can release the ad loaded for the exit dialog.
	 */
	private NativeAd nativeAdCube;

	private LayoutInflater layoutInflater;
	private MaterialDialog showDialogExitApp;
	private Stack<String> titles = new Stack<>();

	@Bind (R.id.fabCast) FloatingActionButton fabCast;

	@OnClick(R.id.fabCast)
	void cast(){
		// CastDb holds at most the one entry that getCast returns; null means there is nothing to
		// resume, so the tap does nothing. Request code 10 lets onActivityResult recheck whether
		// the button should stay visible.
		CastDb castDb = new CastDb(this);
		RecentOff recent = castDb.getCast();
		if(recent != null){
			Intent intent = new Intent(this, FilmVnPlayerVer2.class);
			intent.putExtra("fromcast", true);
			intent.putExtra("film_id", recent.getId_film());
			intent.putExtra("film_title", recent.getName());
			intent.putExtra("current_position_play", recent.getStrCurrentDuration());
			intent.putExtra("episode_id", recent.getId_episode());
			intent.putExtra("from_recent", true);
			intent.putExtra("poster", recent.getThumb());
			intent.putExtra("show_notification_recent", false);
			startActivityForResult(intent, 10);
		}
	}

	@Bind(R.id.imgTabFeatured) ImageView imgTabFeatured;
	@Bind(R.id.imgTabMovies) ImageView imgTabMovies;
	@Bind(R.id.imgTopChart) ImageView imgTopChart;
	@Bind(R.id.imgLibrary) ImageView imgLibrary;
	@Bind(R.id.imgMore) ImageView imgMore;

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case GET_IP_FAIL:
					Toast.makeText(FilmVn.this, "get ip failed", Toast.LENGTH_SHORT).show();
					break;
				case GET_IP_SUC:
					if (msg.obj != null) {
						InetAddress inetAddress = (InetAddress) msg.obj;
						if (inetAddress != null) {
							// setIpInfo reads hostName and hostAddress, which the worker thread
							// wrote before it sent this message, so these two calls must come
							// after the message arrives.
							setIp(inetAddress);
							setIpInfo();
						}
					} else {
						Toast.makeText(FilmVn.this, "get ip failed", Toast.LENGTH_SHORT).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@OnClick(R.id.search)
	public void actionSearch() {
		showSearch();
	}

	@Override
	protected boolean isTranlucent() {
		return true;
	}

	/**
	 * Total height is the search bar plus a margin above and below. For example, a margin of 16 px
	 * and a search height of 48 px give 16 * 2 + 48 = 80 px.
	 */
	public int getHeightSearchLayout() {
		return getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_material) * 2
				+ getResources().getDimensionPixelOffset(R.dimen.height_search);
	}

	private void setIp(InetAddress inetAddress) {
		FilmApplication.setLocalIpAddress(inetAddress);
	}

	private void setIpInfo() {
		FilmApplication.setHostName(hostName);
		FilmApplication.setHostAddress(hostAddress);
	}

	private void getIp() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();

				Message message = new Message();
				try {
					// getByName on a dotted literal parses the address without a lookup.
					// getHostName, however, may block on a reverse lookup, and here it runs on the
					// worker thread.
					InetAddress inetAddress = InetAddress.getByName(String.format("%d.%d.%d.%d",
							(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
							(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));
					hostName = inetAddress.getHostName();
					hostAddress = inetAddress.getHostAddress();

					message.obj = inetAddress;
					message.what = GET_IP_SUC;
					mHandle.sendMessage(message);
				} catch (UnknownHostException e) {
					mHandle.sendEmptyMessage(GET_IP_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Marks only the chosen icon as selected, records the tab index and tag, and builds a fresh
	 * fragment. attachFragment discards that new instance if a fragment with the same tag already
	 * exists. Any pos other than 0 to 3 selects the "more" tab.
	 */
	private void createFragment(int pos) {
		if (pos == 0) {
			posFragment = 0;
			fragmentTag = "featured";
			imgTabFeatured.setSelected(true);
			imgTabMovies.setSelected(false);
			imgTopChart.setSelected(false);
			imgLibrary.setSelected(false);
			imgMore.setSelected(false);
			fragment = FeaturedFragment.newInstance();
		} else if (pos == 1) {
			posFragment = 1;
			imgTabFeatured.setSelected(false);
			imgTabMovies.setSelected(true);
			imgTopChart.setSelected(false);
			imgLibrary.setSelected(false);
			imgMore.setSelected(false);
			fragmentTag = "movies";
			fragment = MoviesFragment.newInstance();
		} else if (pos == 2) {
			posFragment = 2;
			imgTabFeatured.setSelected(false);
			imgTabMovies.setSelected(false);
			imgTopChart.setSelected(true);
			imgLibrary.setSelected(false);
			imgMore.setSelected(false);
			fragmentTag = "topcharts";
			fragment = TopChartsFragment.newInstance();
		} else if (pos == 3) {
			posFragment = 3;
			imgTabFeatured.setSelected(false);
			imgTabMovies.setSelected(false);
			imgTopChart.setSelected(false);
			imgLibrary.setSelected(true);
			imgMore.setSelected(false);
			fragmentTag = "library";
			fragment = LibraryFragment.newInstance();
		} else {
			posFragment = 4;
			imgTabFeatured.setSelected(false);
			imgTabMovies.setSelected(false);
			imgTopChart.setSelected(false);
			imgLibrary.setSelected(false);
			imgMore.setSelected(true);
			fragmentTag = "more";
			fragment = ProfileActivity.newInstance();
		}
		attachFragment(fragment, fragmentTag);
	}

	@OnClick(R.id.rlTabFeatured)
	void featured() {
		// Same guard as the other tab handlers: re-selecting the active tab is ignored.
		if (posFragment != 0) {
			createFragment(0);
		}
	}

	@OnClick(R.id.rlTabMovies)
	void movies() {
		if (posFragment != 1) {
			createFragment(1);
		}
	}

	@OnClick(R.id.rlTopChart)
	void topChart() {
		if (posFragment != 2) {
			createFragment(2);
		}
	}

	@OnClick(R.id.rlLibrary)
	void library() {
		if (posFragment != 3) {
			createFragment(3);
		}
	}

	@OnClick(R.id.rlMore)
	void more() {
		if (posFragment != 4) {
			createFragment(4);
		}
	}

	private void initView() {
		if (!TextUtils.isEmpty(default_screen)) {
			// default_screen must be a numeric string; Integer.parseInt throws on anything else.
			// The value is the tab index that createFragment expects, for example "2" for the top
			// charts.
			int defaultScreen = Integer.parseInt(default_screen);
			posFragment = defaultScreen;
			createFragment(defaultScreen);
		}

		if (!updateShow) {
			// Both dialog buttons go on to checkUpdate, so the update and survey flow runs whether
			// or not the user uninstalls the other package.
			if (Utils.isPackageInstalled("vn.aphim", this)) {
				DialogUtils.showDialogUninstall(this, new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(final MaterialDialog dialog) {
						super.onPositive(dialog);
						Utils.uninstallAPK(FilmVn.this, "vn.aphim");
						checkUpdate();
						dialog.dismiss();
					}
					@Override
					public void onNegative(final MaterialDialog dialog) {
						super.onNegative(dialog);
						checkUpdate();
						dialog.dismiss();
					}
				});
			} else {
				checkUpdate();
			}
		}
	}

	/**
	 * Restarts this activity with its own intent and no transition animation, so the screen is
	 * rebuilt. onActivityResult calls it after a language change.
	 */
	public void refresh() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * The first time a tag is shown, every existing fragment is hidden and the new one is added
	 * and put on the back stack. Later, the existing fragment is shown and the others are hidden.
	 * For example, featured, then movies, then featured: the third call finds "featured", hides
	 * movies and shows featured again without a new instance.
	 */
	public void attachFragment(final Fragment fragment, final String tag) {
		manager = getSupportFragmentManager();
		ft = manager.beginTransaction();
		if (manager.findFragmentByTag(tag) == null) {
			if (manager.getFragments() != null)
				for (Fragment shown : manager.getFragments()) if (shown != null) ft.hide(shown);
			ft.add(R.id.content, fragment, tag);
			// The back stack gains one entry per first visit to a tab. onBackPressed is routed
			// through exitApp, which reaches the default back handling only while activeFragment
			// is still null.
			ft.addToBackStack(tag);
			// activeFragment is set as soon as the transaction is queued, so exitApp and
			// showLibrary see the new tab immediately.
			activeFragment = fragment;
			ft.commit();
		} else {
			for (int i = 0; i < manager.getFragments().size(); i++) {
				f = manager.getFragments().get(i);
				if (f != null) {
					if (f != manager.findFragmentByTag(tag))
						ft.hide(f);
					else {
						// In this branch the transaction is committed inside the loop, at the
						// point the fragment with the matching tag is met.
						activeFragment = manager.findFragmentByTag(tag);
						ft.show(manager.findFragmentByTag(tag));
						ft.commit();
					}
				}
			}
		}
	}

	public void showDialogExitAppWithAds() {
		// The dialog view is inflated from the application context held in layoutInflater, and the
		// ad views below are filled in later when an ad loads.
		View v = layoutInflater.inflate(R.layout.dialog_exit_app, null);
		FrameLayoutRatio ads = (FrameLayoutRatio) v.findViewById(R.id.ads);
		AnyTextView nativeAdTitle = (AnyTextView) v.findViewById(R.id.native_ad_title);
		RelativeLayout head = (RelativeLayout) v.findViewById(R.id.head);
		AnyTextView nativeAdSocialContext = (AnyTextView) v.findViewById(R.id.native_ad_social_context);
		AnyTextView nativeAdBody = (AnyTextView) v.findViewById(R.id.native_ad_body);
		AnyTextView nativeAdCalltoAction = (AnyTextView) v.findViewById(R.id.native_ad_call_to_action);
		AnyTextView tvSpnsored_label = (AnyTextView) v.findViewById(R.id.sponsored_label);
		ImageViewRatio nativeAdMedia = (ImageViewRatio) v.findViewById(R.id.native_ad_media);
		ImageView adChoiceIcon = (ImageView) v.findViewById(R.id.adchoice);
		AnyTextView tvYes = (AnyTextView) v.findViewById(R.id.tvYes);
		AnyTextView tvNo = (AnyTextView) v.findViewById(R.id.tvNo);
		AdChoicesView adChoiceCube = (AdChoicesView) v.findViewById(R.id.adchoiceCube);

		ads.setVisibility(View.VISIBLE);

		//Native
		if (!FilmPreferences.getInstance().isVip()){
			Native.disableImageCaching(NativeAd.Image.Type.ICON);
			Native.disableImageCaching(NativeAd.Image.Type.COVER);
			Native.load(getApplicationContext(), new BribeTraNativeEventListener() {
				@Override public void onAdLoaded(List<NativeAd> list) {
					try {
						// Only the first ad of the loaded list is used. The header becomes visible
						// only once an ad is present.
						if (list.size() > 0){
							nativeAdCube = list.get(0);
							if (nativeAdCube != null){
								head.setVisibility(View.VISIBLE);
								nativeAdTitle.setText(nativeAdCube.getTitle());
								nativeAdBody.setText(nativeAdCube.getDescription());
								nativeAdCalltoAction.setText(nativeAdCube.getCallToAction());
								tvSpnsored_label.setText(nativeAdCube.getNetwork());
								Native.setImageBitmap(nativeAdMedia, nativeAdCube.getCover());
								adChoiceCube.setNativeAd(nativeAdCube);
								Native.link(ads, nativeAdCube);
							}
						}
					}catch (NullPointerException e){
					}

				}
			});
		}
		// The dialog is built and shown at once, without waiting for the ad. The ad listener fills
		// the already visible views when the load completes.
		showDialogExitApp = new MaterialDialog.Builder(this)
				.customView(v, false)
				.backgroundColor(Color.WHITE)
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				})
				.canceledOnTouchOutside(true)
				.build();

		if (!showDialogExitApp.isShowing()) {
			showDialogExitApp.show();
		}
		// The Yes button closes the dialog and finishes the activity. The No button only closes
		// the dialog.
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogExitApp.dismiss();
				finish();
			}
		});
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogExitApp.dismiss();
			}
		});
	}

	/**
	 * url must be non-null because it is trimmed before loading. The image is decoded at the given
	 * size, and the source data is cached on disk.
	 */
	public void loadImage(String url, ImageView imageView, int width, int height) {
		Glide.with(getApplicationContext())
				.load(url.trim())
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

	/**
	 * Exit prompt used for VIP users: the positive button finishes the activity and the negative
	 * button only dismisses the dialog.
	 */
	public void showDialogExit(){
		DialogUtils.showDialogExitApp(this, new MaterialDialog.ButtonCallback() {
			@Override
			public void onNegative(final MaterialDialog dialog) {
				super.onNegative(dialog);
				dialog.dismiss();
			}
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				finish();
			}
		});
	}

	/**
	 * For each of the four content fragments, an open search list takes the back press and is
	 * closed. Otherwise an exit dialog is shown: the plain one for VIP users, the ad one for
	 * others. A tab of any other type goes straight to the dialog.
	 */
	private void exitApp() {
		if (activeFragment != null) {
			if (activeFragment instanceof FeaturedFragment) {
				if (((FeaturedFragment) activeFragment).isShowListSearch()) {
					((FeaturedFragment) activeFragment).hideListSearch();
				} else {
					if (FilmPreferences.getInstance().isVip()) {
						showDialogExit();
					} else {
						showDialogExitAppWithAds();
					}
				}
			} else if (activeFragment instanceof LibraryFragment) {
				if (((LibraryFragment) activeFragment).isShowListSearch()) {
					((LibraryFragment) activeFragment).hideListSearch();
				} else {
					if (FilmPreferences.getInstance().isVip()) {
						showDialogExit();
					} else {
						showDialogExitAppWithAds();
					}
				}
			} else if (activeFragment instanceof TopChartsFragment) {
				if (((TopChartsFragment) activeFragment).isShowListSearch()) {
					((TopChartsFragment) activeFragment).hideListSearch();
				} else {
					if (FilmPreferences.getInstance().isVip()) {
						showDialogExit();
					} else {
						showDialogExitAppWithAds();
					}
				}
			} else if (activeFragment instanceof MoviesFragment) {
				if (((MoviesFragment) activeFragment).isShowListSearch()) {
					((MoviesFragment) activeFragment).hideListSearch();
				} else {
					if (FilmPreferences.getInstance().isVip()) {
						showDialogExit();
					} else {
						showDialogExitAppWithAds();
					}
				}
			} else {
				if (FilmPreferences.getInstance().isVip()) {
					showDialogExit();
				} else {
					showDialogExitAppWithAds();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	private TabSpec setIndicator(Context ctx, final TabSpec spec, int iconResId, String label, int genresIcon) {
		View v = LayoutInflater.from(ctx).inflate(R.layout.tab_item, null);
		TextView tv = (TextView) v.findViewById(R.id.txt_tabtxt);
		ImageView img = (ImageView) v.findViewById(R.id.img_tabtxt);
		View bargde = v.findViewById(R.id.bardge);
		// The badge appears only on the fourth tab, and only while DownloadDb reports an active
		// download.
		if (spec.getTag().equals(TAB_4_TAG)) {
			if (downloadDb.isDownloading()) {
				bargde.setVisibility(View.VISIBLE);
			} else {
				bargde.setVisibility(View.GONE);
			}
		} else {
			bargde.setVisibility(View.GONE);
		}

		tv.setText(label);
		img.setBackgroundResource(iconResId);
		return spec.setIndicator(v);
	}
	private static final String TAB_1_TAG = "tab_1";
	private static final String TAB_2_TAG = "tab_2";
	private static final String TAB_3_TAG = "tab_3";
	private static final String TAB_4_TAG = "tab_4";
	private static final String TAB_5_TAG = "tab_5";

	/**
	 * Extras that are missing get their defaults: strings become null, most ints 0, booleans
	 * false. "type" defaults to -1, which checkSurvey treats as no dialog.
	 */
	private void getExtrarData() {
		if (getIntent() != null) {
			update_title = getIntent().getStringExtra("update_title");
			update_desc = getIntent().getStringExtra("update_desc");
			update_ver = getIntent().getStringExtra("update_ver");
			update_build = getIntent().getIntExtra("update_build", 0);
			update_url = getIntent().getStringExtra("update_url");
			force_update = getIntent().getBooleanExtra("force_update", false);
			default_screen = getIntent().getStringExtra("default_screen");

			//Survey in app
			last_id_default = getIntent().getIntExtra("last_id_default", 0);
			type_default = getIntent().getIntExtra("type_default", 0);
			tittle_default = getIntent().getStringExtra("tittle_default");
			desc_default = getIntent().getStringExtra("desc_default");
			link_survey_default = getIntent().getStringExtra("link_survey_default");
			link_icon_default = getIntent().getStringExtra("link_icon_default");
			force_survey_default = getIntent().getBooleanExtra("force_survey_default", false);

			count = getIntent().getIntExtra("count", 0);
			type = getIntent().getIntExtra("type", -1);
			title_survey = getIntent().getStringExtra("title_survey");
			des_survey = getIntent().getStringExtra("des_survey");
			link_survey = getIntent().getStringExtra("link_survey");
			link_icon = getIntent().getStringExtra("link_icon");
			force_survey = getIntent().getBooleanExtra("force_survey", false);
		}
	}

	public void showToolbar() {
		// Slides the toolbar back to its resting position, undoing hideToolbar.
		mToolbar.animate().translationY(0);
	}

	public void hideToolbar() {
		mToolbar.animate().translationY(-110);
	}

	/**
	 * A new but equal action is built on each call, so the start in onStart and the end in onStop
	 * describe the same page.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("FilmVn Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is connected before the indexing start call, and onStop ends the call before
		// disconnecting. The client itself is built in onCreate.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is always true, so any restore from saved state marks the update and survey
		// flow as already shown.
		outState.putBoolean("startupdate", true);
		super.onSaveInstanceState(outState);
	}

	public void checkUpdate(){
		int currentVersion = 0;
		try {
			// If the version lookup fails, currentVersion stays 0 and any positive update_build
			// counts as newer.
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Log.e("versionCode", "versioncode server = " + currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: installed versionCode 40 and update_build 41 open the update screen. A missing
		// extra leaves update_build at 0, which never exceeds a positive versionCode. A forced
		// update also finishes this screen.
		if (update_build > currentVersion) {
			Intent intent = new Intent(this, UpdateApkActivity.class);
			intent.putExtra("update_title", update_title);
			intent.putExtra("update_desc", update_desc);
			intent.putExtra("update_ver",update_ver);
			intent.putExtra("update_build", update_build);
			intent.putExtra("update_url", update_url);
			intent.putExtra("force_update", force_update);
			startActivity(intent);
			if (force_update) {
				finish();
			}

		} else {
			//start survey in app
			if (FilmPreferences.getInstance().isLaterSurveyDefault()){
				type_default = FilmPreferences.getInstance().getTypeSurveyDefault();
				last_id_default = FilmPreferences.getInstance().getLastIdSurveyDefault();
				tittle_default = FilmPreferences.getInstance().getTilteSurveyDefault();
				desc_default = FilmPreferences.getInstance().getMessSurveyDefault();
				link_survey_default  = FilmPreferences.getInstance().getLinkSurveyDefault();
				link_icon_default = FilmPreferences.getInstance().getIconSurveyDefault();
				checkSurveyDefault(type_default);

			} else {
				if (FilmPreferences.getInstance().isLaterSurvey()){
					type = FilmPreferences.getInstance().getTypeSurvey();
					title_survey = FilmPreferences.getInstance().getTitleSurvey();
					des_survey = FilmPreferences.getInstance().getmessSurvey();
					link_survey = FilmPreferences.getInstance().getLinkSurvey();
					link_icon =  FilmPreferences.getInstance().getIconSurvey();
					checkSurvey(type);

				} else {
					// Example: a stored last default id of 3 and an extra of 4 show the default
					// item; equal ids fall through to the regular one.
					if (FilmPreferences.getInstance().getLastSurveyDefault() != last_id_default){
						checkSurveyDefault(type_default);
					}
					else {
						checkSurvey(type);
					}
				}
			}
		}
	}
	//check ads show count show dislog
	public void checkSurvey(int type){
		if (FilmPreferences.getInstance().getCountShow() == 0 ){
			if (type == 1){
				showSurvey();
			} else if (type == 2){
				showPromoteApp();
			} else if (type == 0){
				FilmPreferences.getInstance().setLastSurvey(FilmPreferences.getInstance().getLastSurvey() + 1);
			}
			FilmPreferences.getInstance().setCountShow(1);

		} else {
			FilmPreferences.getInstance().setCountShow(0);
		}
	}

	//show the default survey or promotion by its type
	public void checkSurveyDefault(int type_default){
		if (type_default == 1){
			showSurveyDefault();
		} else if (type_default == 2){
			showPromoteAppDefault();
		} else if (type_default == 0){
			FilmPreferences.getInstance().setLastSurveyDefault(last_id_default);
		}
	}

	private void showSurvey(){
		DialogUtils.showDialogSurvey(this, title_survey, des_survey, new SurveyCallback() {
			@Override
			public void serveyCallback() {
				sendEvent(FilmVn.this, "action_survey_accept_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(false);
				FilmPreferences.getInstance().setLastSurvey(FilmPreferences.getInstance().getLastSurvey() + 1);
				if(!TextUtils.isEmpty(link_survey) && (link_survey.startsWith("http://") || link_survey.startsWith("https://"))){
					// This one exact link opens an in-app screen and logs a custom event instead
					// of opening a browser.
					if(link_survey.equals("http://aphim.co/giahan")){
						Answers.getInstance().logCustom(new CustomEvent("action_click_servey"));
						Intent intent = new Intent(FilmVn.this, TotalInfoActivity.class);
						startActivity(intent);
					} else {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_survey));
						startActivity(browserIntent);
					}

				}
			}

			@Override
			public void laterSurvey() {
				sendEvent(FilmVn.this, "action_survey_later_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(true);
				// These stored values are the ones checkUpdate reads back when it replays a
				// postponed survey, so the two places must stay in step.
				FilmPreferences.getInstance().setTypeSurvey(type);
				FilmPreferences.getInstance().setLinkSurvey(link_survey);
				FilmPreferences.getInstance().setTitleSurvey(title_survey);
				FilmPreferences.getInstance().setMessSurvey(des_survey);
			}

			@Override
			public void cancelSurvey() {
				sendEvent(FilmVn.this, "action_survey_cancel_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(false);
				FilmPreferences.getInstance().setLastSurvey(FilmPreferences.getInstance().getLastSurvey() + 1);

			}
		}, force_survey);
	}

	/**
	 * Same bookkeeping as showSurvey. On accept, an http(s) link ending in ".apk" is downloaded
	 * and opened by DownloadApk, and any other link opens in a browser. Choosing later also stores
	 * the icon link for the replay.
	 */
	public void showPromoteApp(){
		DialogUtils.showDialogPromoteApp(this, title_survey, des_survey, link_icon, new PromoteCallback(){
			@Override
			public void promoteCallback() {
				sendEvent(FilmVn.this, "action_survey_accept_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(false);
				FilmPreferences.getInstance().setLastSurvey(FilmPreferences.getInstance().getLastSurvey() + 1);
				if(!TextUtils.isEmpty(link_survey) && (link_survey.startsWith("http://") || link_survey.startsWith("https://"))){
					if(link_survey.endsWith(".apk")){
						new DownloadApk().execute(link_survey);

					} else {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_survey));
						startActivity(browserIntent);
					}
				}
			}

			@Override
			public void laterPromote() {
				sendEvent(FilmVn.this, "action_survey_later_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(true);
				FilmPreferences.getInstance().setTypeSurvey(type);
				FilmPreferences.getInstance().setLinkSurvey(link_survey);
				FilmPreferences.getInstance().setTitleSurvey(title_survey);
				FilmPreferences.getInstance().setMessSurvey(des_survey);
				FilmPreferences.getInstance().setIconSurvey(link_icon);
			}

			@Override
			public void cancelPromote() {
				sendEvent(FilmVn.this, "action_survey_cancel_" + title_survey);
				FilmPreferences.getInstance().setIslaterSurvey(false);
				FilmPreferences.getInstance().setLastSurvey(FilmPreferences.getInstance().getLastSurvey() + 1);
			}
		}, force_survey);
	}

	/**
	 * Default variant: accepting or cancelling stores last_id_default, so the id check in
	 * checkUpdate will not show the same item again. Choosing later stores every field that
	 * checkUpdate reads back.
	 */
	public void showPromoteAppDefault(){
		DialogUtils.showDialogPromoteApp(this, tittle_default, desc_default, link_icon_default, new PromoteCallback() {
			@Override
			public void promoteCallback() {
				sendEvent(FilmVn.this, "action_survey_accept_" + tittle_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(false);
				FilmPreferences.getInstance().setLastSurveyDefault(last_id_default);
				if (!TextUtils.isEmpty(link_survey_default) && (link_survey_default.startsWith("http://") || link_survey_default.startsWith("https://"))) {
                    if (link_survey_default.endsWith(".apk")) {
                        new DownloadApk().execute(link_survey_default);
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_survey_default));
                        startActivity(browserIntent);
                    }
				}
			}

			@Override
			public void laterPromote() {
				sendEvent(FilmVn.this, "action_survey_later_" + tittle_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(true);
				FilmPreferences.getInstance().setTitleSurveyDefaullt(tittle_default);
				FilmPreferences.getInstance().setMessSurveyDefault(desc_default);
				FilmPreferences.getInstance().setTypeSurveyDefault(type_default);
				FilmPreferences.getInstance().setLinkSurveyDefault(link_survey_default);
				FilmPreferences.getInstance().setIconSurveyDefault(link_icon_default);
			}

			@Override
			public void cancelPromote() {
				sendEvent(FilmVn.this, "action_survey_cancel_" + tittle_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(false);
				FilmPreferences.getInstance().setLastSurveyDefault(last_id_default);
			}
		}, force_survey_default);
	}

	/**
	 * Survey version of showPromoteAppDefault. It stores the same id on accept or cancel and
	 * stores the fields for replay on later.
	 */
	private void showSurveyDefault(){
		DialogUtils.showDialogSurvey(this, tittle_default, desc_default, new SurveyCallback() {
			@Override
			public void serveyCallback() {
				sendEvent(FilmVn.this, "action_survey_accept_" + tittle_default);
				FilmPreferences.getInstance().setLastSurveyDefault(last_id_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(false);
				if(!TextUtils.isEmpty(link_survey_default) && (link_survey_default.startsWith("http://") || link_survey_default.startsWith("https://"))){
					if(link_survey_default.equals("http://aphim.co/giahan")) {
						Answers.getInstance().logCustom(new CustomEvent("action_click_servey"));
						Intent intent = new Intent(FilmVn.this, TotalInfoActivity.class);
						startActivity(intent);
					} else{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_survey_default));
						startActivity(browserIntent);
					}
				}
			}

			@Override
			public void laterSurvey() {
				sendEvent(FilmVn.this, "action_survey_later_" + tittle_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(true);
				FilmPreferences.getInstance().setTypeSurveyDefault(type_default);
				FilmPreferences.getInstance().setLinkSurveyDefault(link_survey_default);
				FilmPreferences.getInstance().setMessSurveyDefault(desc_default);
				FilmPreferences.getInstance().setTypeSurveyDefault(type_default);

			}

			@Override
			public void cancelSurvey() {
				sendEvent(FilmVn.this, "action_survey_cancel_" + tittle_default);
				FilmPreferences.getInstance().setIsLateSurveyDefault(false);
				FilmPreferences.getInstance().setLastSurveyDefault(last_id_default);
			}

		}, force_survey_default);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_film_vn;
	}

	@Override
	protected void setupView(Bundle save) {
		// layoutInflater is set here, before anything can call showDialogExitAppWithAds, which
		// uses it.
		layoutInflater = LayoutInflater.from(getApplicationContext());

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("LOG_IN");
		// Both receivers are registered here and unregistered in onDestroy.
		registerReceiver(receiverLogin, intentFilter1);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOG_OUT");
		registerReceiver(logoutEvent, intentFilter);

		// Saved state is read before initView, so a recreated activity skips the update and survey
		// flow.
		if (save != null) {
			updateShow = save.getBoolean("startupdate");
		}
		downloadDb = new DownloadDb(this);
		// The extras must be read before initView, which uses default_screen and the update and
		// survey fields.
		getExtrarData();
		initView();
		// The cast button is shown only while a cast entry exists. onActivityResult rechecks it
		// after the player returns.
		fabCast.setVisibility(new CastDb(this).getCast() == null ? View.GONE : View.VISIBLE);
		RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						// A denied permission only triggers a Toast; setup continues either way.
						if (!aBoolean) {
							Toast.makeText(getApplicationContext(), R.string.toast_cant_write, Toast.LENGTH_LONG).show();
						}
					}
				});
		setupActionBar();
	}

	/**
	 * Returns the "screen" extra only if it equals one of the Screen constants. A missing extra
	 * gives null, because no constant equals null.
	 */
	private Screen getScreen() {
		Screen screen = (Screen) getIntent().getSerializableExtra(EXTRA_SCREEN);

		for(Screen s : Screen.values()) {
			if(s == screen) {
				return screen;
			}
		}

		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.sendScreen(this, this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected int getRootLayoutId() {
		return R.id.drawer_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mLanguage was captured in onCreate. The screen is rebuilt only if the settings screen
		// returned OK and the language has changed since then.
		if (requestCode == ProfileActivity.REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
			if (mLanguage != FilmPreferences.getInstance().getLanguage()) {
				refresh();
			}
		}
		if (requestCode == 30) {
			// Looks up the fragment shown inside the current tab's own child container, not the
			// tab fragment itself, and closes its search list.
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.container_framelayout);
			if (f != null) {
				if (f instanceof FeaturedFragment) {
					((FeaturedFragment) f).hideListSearch();
				} else if (f instanceof LibraryFragment) {
					((LibraryFragment) f).hideListSearch();
				} else if (f instanceof TopChartsFragment) {
					((TopChartsFragment) f).hideListSearch();
				} else if (f instanceof MoviesFragment) {
					((MoviesFragment) f).hideListSearch();
				}
			}
		}

		// The cast player was started with request code 10, and it may have cleared or changed the
		// stored entry.
		if(requestCode == 10){
			CastDb castDb = new CastDb(this);
			RecentOff recentOff = castDb.getCast();
			if(recentOff == null){
				fabCast.setVisibility(View.GONE);
			} else {
				fabCast.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	/**
	 * Switches to the library tab if needed, then moves it to its recent tab. activeFragment is
	 * already set by attachFragment, so the instance check sees the library fragment.
	 */
	public void showLibrary() {
		if (posFragment != 3) {
			createFragment(3);
		}
		if (activeFragment != null) {
			if (activeFragment instanceof LibraryFragment) {
				((LibraryFragment) activeFragment).moveToRecentTab();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The interstitial SDK is initialised only for non-VIP users.
		if (!FilmPreferences.getInstance().isVip()) Interstitial.init(this);
		FirebaseMessaging.getInstance().subscribeToTopic("Android");
		// Saved so that onActivityResult can detect a language change made in settings.
		mLanguage = FilmPreferences.getInstance().getLanguage();
		// Starts the worker thread whose result reaches FilmApplication through mHandle.
		getIp();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Built here, then connected in onStart and disconnected in onStop.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	public void showSearchView() {
		// Only switches when the button is in the opposite state, and does nothing while the view
		// is unbound.
		if (search != null && search.getVisibility() == View.GONE)
			search.setVisibility(View.VISIBLE);
	}

	public void hideSearchView() {
		if (search != null && search.getVisibility() == View.VISIBLE)
			search.setVisibility(View.GONE);
	}

	@Bind(R.id.toolbar)
	Toolbar mToolbar;

	@Bind(R.id.title)
	TextView mTitle;

	@Bind(R.id.search)
	ImageButton search;

	@Bind(R.id.bottomBar)
	View vBottomBar;

	private ActionBarDrawerToggle mToggle;

	/**
	 * The toolbar becomes the action bar with its own title and home button hidden. The screen
	 * title is shown in mTitle instead.
	 */
	private void setupActionBar() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * On a logout broadcast, tells the featured tab to reset its recent section. Nothing happens
	 * if that tab has never been created.
	 */
	private BroadcastReceiver logoutEvent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getSupportFragmentManager().findFragmentByTag("featured") != null) {
				Fragment f = getSupportFragmentManager().findFragmentByTag("featured");
				if (f != null) {
					if (f instanceof FeaturedFragment) {
						((FeaturedFragment) f).configRecentWhenLogout();
					}
				}
			}
		}
	};
	/**
	 * On a login broadcast, refreshes the user data on the profile tab. Nothing happens if the
	 * "more" tab has never been created.
	 */
	private BroadcastReceiver receiverLogin = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("LOG_IN")) {
				if (getSupportFragmentManager().findFragmentByTag("more") != null) {
					Fragment f = getSupportFragmentManager().findFragmentByTag("more");
					if (f != null) {
						if (f instanceof ProfileActivity) {
							((ProfileActivity) f).showUserData();
						}
					}
				}
			}
		}
	};

	/**
	 * Unregisters the receivers from setupView, closes any open dialogs and releases the loaded
	 * native ad before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (logoutEvent != null) {
			unregisterReceiver(logoutEvent);
		}
		if (showDialogExitApp != null) {
			showDialogExitApp.dismiss();
		}
		if (nativeAdCube != null){
			Native.destroy(nativeAdCube);
		}

		if (receiverLogin != null) {
			unregisterReceiver(receiverLogin);
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Downloads the file at the given URL into the external cache and reports the running byte
	 * count as progress. On success it opens the file with the package installer. It is used by
	 * the promotion accept handlers for ".apk" links.
	 */
	private class DownloadApk extends AsyncTask<String, Integer, File> {
		private int length;

		@Override
		protected File doInBackground(String... params) {
			try {
				// The target name comes from getFileName. An old file with the same name is
				// deleted before the new download is written.
				File file = new File(getExternalCacheDir(), getFileName(params[0]));
				if (file.exists()) {
					file.delete();
				}
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream is = connection.getInputStream();
				try {
					// The content length is kept in a field for onProgressUpdate's percentage.
					length = connection.getContentLength();
				} catch (NumberFormatException e) {
					length = 8059279;
				}
				OutputStream os = new FileOutputStream(file, false);
				byte[] buff = new byte[1024];
				int progress = 0;
				int n;

				// Reads 1 KB chunks until read returns -1 at the end of the stream, writing each
				// chunk and publishing the running total.
				while ((n = is.read(buff)) > 0) {
					os.write(buff, 0, n);
					progress += n;
					publishProgress(progress);
				}
				os.flush();
				is.close();
				os.close();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (mProgressDialog != null) {
				// Integer percentage. For example, 2,500,000 bytes of a 5,000,000-byte file give
				// 2,500,000 * 100 / 5,000,000 = 50.
				mProgressDialog.setProgress(values[0] * 100 / length);
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// A null file means the download threw an IOException, and nothing is launched.
			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The file URI and the package-archive MIME type route the intent to the
				// installer. The new-task flag starts it as a separate task.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Log.wtf("UpdateFile", file.getPath());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private String getFileName(String link) {
			String s;
			int index = link.lastIndexOf("/");
			if (index >= 0) {
				s = link.substring(index + 1, link.length());
				if (!s.endsWith(".apk")) {
					s = "promote.apk";
				}
			} else {
				s = "promote.apk";
			}
			return s;

		}
	}
}
