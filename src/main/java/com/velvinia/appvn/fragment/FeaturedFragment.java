/*
 * Builds the home feature screen from three server feeds: a banner pager of advertise items, a
 * column of discover sections with native ad slots spliced in, and a horizontal row of the
 * signed-in user's recent items. It also runs a search box that opens with a reveal animation and
 * shows history suggestions. loadData starts up to three independent Rx requests on the io
 * scheduler and delivers their results on the main thread. Each callback refills a list field in
 * place, draws its section and sets a done flag, which onActivityCreated checks to redraw
 * everything from the lists. Bus events are received only between onResume and onPause, and
 * onDestroyView releases the requests and loaded native ads.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.CollectionActivity;
import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.RequestActivity;
import com.velvinia.appvn.SearchActivity;
import com.velvinia.appvn.adapter.CollectionFeatureAdapter;
import com.velvinia.appvn.adapter.FilmFeatureAdapter;
import com.velvinia.appvn.adapter.RecentFeatureAdapter;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.CacheUtils;
import com.velvinia.appvn.commons.Commons;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.model.Advertise;
import com.velvinia.appvn.model.Collection;
import com.velvinia.appvn.model.Discover;
import com.velvinia.appvn.model.Page;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Section;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.DividerItemDecoration;
import com.velvinia.appvn.widget.EditTextNotifyKeyboard;
import com.velvinia.appvn.widget.FrameLayoutRatio;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.RevealLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class FeaturedFragment extends BaseFragment {
	private final String TAG = FeaturedFragment.class.getSimpleName();
	/**
	 * Used only by hideSearch(int): set when its hide animation starts and cleared after the
	 * reveal hide ends, so a second call while hiding does nothing.
	 */
	private boolean onHiding = false;

	@Bind(R.id.background) View background;
	@Bind(R.id.back) ImageButton imgBack;
	@Bind(R.id.clear) ImageView mClear;
	@Bind(R.id.search_layout_chil) View searchLayoutChild;

	@Bind(R.id.reveal_layout) RevealLayout mReveal;
	@Bind(R.id.root_search) View rootSearch;

	@Bind(R.id.list) ListView mListSearchHistory;
	@Bind(R.id.input_search) EditTextNotifyKeyboard mInputSearch;

	private ImageView imgAdchoice;
	@Bind(R.id.root) View root;
	private SearchHistoryAdapter mSearchHistoryAdapter;

	@Bind(R.id.layout_recent) View mLayoutRecent;
	@Bind(R.id.recent) RecyclerView mRecentView;
	private RecentFeatureAdapter mAdapter;
	@Bind(R.id.discover) LinearLayout mDiscoverLayout;

	@Bind(R.id.container) View mContainerViewPager;
	@Bind(R.id.viewpager) ViewPager mViewPager;
	@Bind(R.id.indicator) CirclePageIndicator mIndicator;

	@Bind(R.id.loading) View mLoading;

	/**
	 * Held so onDestroyView can unsubscribe, which stops a late response from touching views that
	 * are gone.
	 */
	private Subscription mSubscriptionAdvertise;
	private Subscription mSubscriptionDiscover;
	private Subscription mSubscriptionRecent;

	private LayoutInflater inflater;
	private DividerItemDecoration divider;

	private RelativeLayout adView;

	private LinearLayout parentAds, parentAds1;

	private AnyTextView nativeAdTitle, nativeAdBody, nativeAdCallToAction, nativeAdSocialContext;
	private ImageView nativeAdMedia;
	private AnyTextView tvSubtitle;
	/**
	 * Every ad that loads is inserted at index 0, so index 0 is always the newest; the whole list
	 * goes to the SDK destroy call in onDestroyView.
	 */
	private ArrayList<NativeAd> nativeAds = new ArrayList<>();
	private List<Advertise> advertises = new ArrayList<>();
	private String mCategoryId;
	private List<Discover> discovers = new ArrayList<>();
	/**
	 * These lists are cleared and refilled in place, never replaced, because the adapters keep
	 * references to them: AdvertiseAdapter reads advertises on each call and RecentFeatureAdapter
	 * is built around recents.
	 */
	private List<Recent> recents = new ArrayList<>();

	/**
	 * Set once a feed has delivered, or once recents are skipped for no token or no network, and
	 * never reset in this class; onActivityCreated redraws all sections only when all three are
	 * true.
	 */
	private boolean isAdvertises = false, isDiscover = false, isRecent = false;

	/**
	 * Blocks overlapping recent requests; it is cleared on success, on error and on logout so a
	 * later loadRecent can run again.
	 */
	private boolean onLoadRecent = false;
	/**
	 * Keeps the suggestion list, clear icon, back button and dimmed background in step with the
	 * search text on every keystroke.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.e("beforeTextChanged", "beforeTextChanged");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The text is trimmed, so input of only spaces counts as empty and hides the
			// suggestions.
			if (mInputSearch.getText().toString().trim().length() > 0) {
				mListSearchHistory.setVisibility(View.VISIBLE);
				// Opens the history database and builds a new adapter on each change, asking for
				// at most 3 matches of the untrimmed text.
				mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getSuggestFromDb(s.toString(), 3));
				mListSearchHistory.setAdapter(mSearchHistoryAdapter);
				mClear.setImageResource(R.drawable.ic_clear_white_24dp);
				imgBack.setVisibility(View.VISIBLE);
				background.setVisibility(View.VISIBLE);
			} else {
				if (background != null) {
					background.setVisibility(View.GONE);
				}

				if (mListSearchHistory.getVisibility() == View.VISIBLE) {
					mListSearchHistory.setVisibility(View.GONE);
				}
				mClear.setImageResource(R.drawable.ic_search_white_24dp);
				imgBack.setVisibility(View.GONE);

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public FeaturedFragment() {
	}

	/**
	 * Arguments are an empty bundle; this fragment reads nothing from them.
	 */
	public static FeaturedFragment newInstance() {
		Bundle args = new Bundle();
		FeaturedFragment fragment = new FeaturedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * getPackageInfo throws when the package is absent, and the broad catch also covers a failed
	 * launch; either way the plain fan-page link from preferences is opened instead of the
	 * app-specific wrapped one.
	 */
	@OnClick(R.id.facebook)
	void clickFacebook() {
		Answers.getInstance().logCustom(new CustomEvent("feature_click_facebook"));
		try {
			this.getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + FilmPreferences.getInstance().getLinkfacebookFanpage()));
			startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FilmPreferences.getInstance().getLinkfacebookFanpage()));
			startActivity(intent);
		}
	}

	/**
	 * Returns false because loading is started here from onActivityCreated and networkRestore.
	 */
	@Override
	protected boolean autoLoadData() {
		return false;
	}

	/**
	 * Same pattern as clickFacebook, but if the package lookup or launch fails it opens a fixed
	 * web address instead of the preference link.
	 */
	@OnClick(R.id.mess)
	void clickMessFacebook() {
		Answers.getInstance().logCustom(new CustomEvent("feature_click_messenger"));
		AnalyticsUtils.sendEvent(getActivity(), "facebook mess click");
		try {
			this.getActivity().getPackageManager().getPackageInfo("com.facebook.orca", 0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FilmPreferences.getInstance().getLinkMess()));
			startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/example.page"));
			startActivity(intent);
		}
	}

	@OnClick(R.id.feedback)
	void clickFeedback() {
		Answers.getInstance().logCustom(new CustomEvent("feature_click_request"));
		startActivity(new Intent(getContext(), RequestActivity.class));
	}

	@OnClick(R.id.history)
	public void showLibrary() {
		((FilmVn) getActivity()).showLibrary();
	}

	@OnClick(R.id.more)
	public void seeMoreRecents() {
		((FilmVn) getActivity()).showLibrary();
	}

	@OnClick(R.id.back)
	void back() {
		((FilmVn) getActivity()).onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void networkRestore() {
		super.networkRestore();
		loadData();
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		this.inflater = LayoutInflater.from(getActivity());

		mListSearchHistory.setVisibility(View.GONE);
		background.setVisibility(View.GONE);
		// A tapped suggestion is searched at once under request code 30, and clearing the box then
		// lets the watcher hide the list.
		mListSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("keyword", mSearchHistoryAdapter.getItem(position));
				startActivityForResult(intent, 30);
				mInputSearch.setText("");
			}
		});
		// Closing the keyboard is treated as a back press, leaving the host activity to decide
		// what closes.
		mInputSearch.addHideKeyboardListener(new EditTextNotifyKeyboard.HideKeyboardListener() {
			@Override
			public void onHideKeyboard() {
				((FilmVn) getActivity()).onBackPressed();
			}
		});
		mInputSearch.addTextChangedListener(textWatcher);
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInputSearch.setText("");
				mListSearchHistory.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
			}
		});
		// Handles hardware Enter and D-pad center on key-down. The key is consumed even when the
		// box is empty, and this check is not trimmed, so input of only spaces is still searched.
		mInputSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:

							if (!TextUtils.isEmpty(mInputSearch.getText().toString())) {
								Intent intent = new Intent(getActivity(), SearchActivity.class);
								intent.putExtra("keyword", mInputSearch.getText().toString());
								if (mCategoryId != null) {
									intent.putExtra("category_id", mCategoryId);
								}
								startActivityForResult(intent, 30);
								mInputSearch.setText("");
							}
							return true;
						default:
							break;
					}
				}
				return false;
			}
		});
		// The IME search action needs trimmed, non-empty text; if it returns false, the default
		// editor handling goes on.
		mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH && mInputSearch.getText().toString().trim().length() > 0) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra("keyword", mInputSearch.getText().toString());
					if (mCategoryId != null) {
						intent.putExtra("category_id", mCategoryId);
					}
					startActivityForResult(intent, 30);
					mInputSearch.setText("");
					handled = true;
				}
				return handled;
			}
		});

		// Setting even a null click listener marks these views clickable, so taps on the search
		// overlay are absorbed and do not reach content underneath.
		rootSearch.setOnClickListener(null);
		mReveal.setOnClickListener(null);

		rootSearch.setVisibility(View.VISIBLE);
		// The reveal centre comes from getX and getY; it is set again after the first layout, when
		// the sizes are final.
		mReveal.init(getX(), getY());
		mReveal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= 16) {
					// The listener removes itself so it runs only once; the method was renamed at
					// API 16, hence the version branch.
					mReveal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mReveal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				rootSearch.setVisibility(View.VISIBLE);
				background.setVisibility(View.GONE);
				mReveal.init(getX(), getY());
			}
		});

		// Asks the scrolling parent not to steal horizontal swipes, and returns false so the pager
		// still handles the touch.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});

		mViewPager.setPageMargin(30);
		// showAdvertises later sets the offscreen limit back to 1 when it attaches the adapter.
		mViewPager.setOffscreenPageLimit(3);

		AppEventsLogger.newLogger(getActivity()).logEvent("Featured");
	}

	/**
	 * Opens the history database, reads at most 3 keywords and closes it on each call.
	 */
	private List<String> getHistorySearch() {
		SearchHistoryDb db = new SearchHistoryDb(getActivity());
		List<String> keywords = db.getHistorySearch(3);
		db.close();
		return keywords;
	}

	public List<String> getSuggestFromDb(String keyword, int limit) {
		SearchHistoryDb db = new SearchHistoryDb(getActivity());
		List<String> keywords = db.getSuggestFromDb(keyword, limit);
		db.close();
		return keywords;
	}

	/**
	 * loadData runs first to refresh from the network. On a fresh fragment the flags are false and
	 * each callback draws its own section. When the view is rebuilt for an existing instance whose
	 * flags are all set, the cached lists are redrawn at once.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();

		if (getActivity() != null && isRecent && isAdvertises && isDiscover) {
			showRecents();
			addDiscoverViews();
			showAdvertises();
		}
	}

	/**
	 * Plays the reveal from the search button's point; once it ends, it focuses the input, raises
	 * the keyboard and animates in up to 3 history entries.
	 */
	protected void showSearch() {
		rootSearch.setVisibility(View.VISIBLE);
		mReveal.show(getX(), getY(), getResources().getInteger(R.integer.duration_anim_search), new RevealLayout.EndAnimationListener() {
			@Override
			public void progress(float progress) {

			}

			@Override
			public void end() {
				mInputSearch.requestFocusFromTouch();
				InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.showSoftInput(mInputSearch, 0);

				mListSearchHistory.setVisibility(View.VISIBLE);
				mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), getHistorySearch());
				mListSearchHistory.setAdapter(mSearchHistoryAdapter);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_show_list_history_search);
				mListSearchHistory.startAnimation(animation);
			}
		});
	}

	/**
	 * Null-checked because the host may call it when views are not bound. Clearing the text also
	 * makes the watcher reset the icons, and moving focus to searchLayoutChild pulls focus off the
	 * input before the keyboard is hidden.
	 */
	public void hideListSearch() {
		if (background != null) {
			background.setVisibility(View.GONE);
		}

		if (mListSearchHistory != null && mInputSearch != null) {
			mListSearchHistory.setVisibility(View.GONE);
			mInputSearch.setText("");
			if (searchLayoutChild.isFocusable()) {
				searchLayoutChild.requestFocus();
			}
			InputMethodManager lManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
		}
	}

	private void hideSearch(final int duration) {
		if (!onHiding) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide_list_history_search);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					onHiding = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mListSearchHistory.setVisibility(View.GONE);
					mReveal.hide(getX(), getY(), duration, new RevealLayout.EndAnimationListener() {
						@Override
						public void progress(float progress) {

						}

						@Override
						public void end() {
							root.setVisibility(View.GONE);
							InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
							onHiding = false;
						}
					});

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mListSearchHistory.startAnimation(animation);
		}
	}

	@OnClick(R.id.background)
	void hideSearch() {
		if (background != null && mListSearchHistory != null) {
			if (background.getVisibility() == View.VISIBLE) {
				hideSearchView();
			}
		}
	}

	/**
	 * With the list showing, it plays the hide animation and clears the state when that ends,
	 * including a transparent status bar on API 21 and up. Otherwise it clears at once without
	 * animation.
	 */
	private void hideSearchView() {
		if (mListSearchHistory.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide_list_history_search);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.e("onHideKeyboard1", "onHideKeyboard1");
					mInputSearch.setText("");
					mListSearchHistory.setVisibility(View.GONE);
					background.setVisibility(View.GONE);
					if (Build.VERSION.SDK_INT >= 21) {
						getActivity().getWindow().setStatusBarColor(0);
					}

					InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mListSearchHistory.startAnimation(animation);
		} else {
			mInputSearch.setText("");
			background.setVisibility(View.GONE);
			InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
		}
	}

	/**
	 * Null-safe, so it can be called before views are bound, unlike isShowSearch.
	 */
	public boolean isShowListSearch() {
		return mListSearchHistory != null && mListSearchHistory.getVisibility() == View.VISIBLE;
	}

	protected boolean isShowSearch() {
		return rootSearch.getVisibility() == View.VISIBLE;
	}

	/**
	 * The x point sits half a toolbar button in from twice the layout padding at the right edge.
	 * For example, screen 1080, padding 32 and button 112 give 1080 - 64 - 56 = 960.
	 */
	private int getX() {
		return ScreenUtils.getWidthScreen(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.padding_search_layout) * 2 - getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
	}

	private int getY() {
		// Half the toolbar button size, so 112 gives 56, the button's vertical centre.
		return getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
	}

	public void changeRequestForcusEdtSearch() {
		searchLayoutChild.requestFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mInputSearch != null) {
			mInputSearch.setText("");
		}

		// Recents are hidden while in review mode
		mLayoutRecent.setVisibility(recents.size() > 0 && !Data.getInstance().isReview() ? View.VISIBLE : View.GONE);

		// A rebuilt view has a RecyclerView with no adapter while mAdapter survives, so the old
		// adapter and divider are attached again; otherwise the row is just refreshed.
		if (mRecentView.getAdapter() == null && mAdapter != null) {
			mRecentView.addItemDecoration(divider);
			mRecentView.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		// Paired with unregister in onPause, keeping bus registration balanced across resume and
		// pause cycles.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		if (mSubscriptionRecent != null) {
			mSubscriptionRecent.unsubscribe();
			mSubscriptionRecent = null;
		}
		if (mSubscriptionAdvertise != null) {
			mSubscriptionAdvertise.unsubscribe();
			mSubscriptionAdvertise = null;
		}
		if (mSubscriptionDiscover != null) {
			mSubscriptionDiscover.unsubscribe();
			mSubscriptionDiscover = null;
		}

		if (nativeAds != null) {
			BribeTra.Native.destroy(nativeAds);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Subscribe
	public void onReceiverAction(Action action) {
		if (getActivity() == null || action == Action.LOG_IN) {
			return;
		}

		if (action == Action.LOG_OUT) {
			mLayoutRecent.setVisibility(View.GONE);
			recents.clear();
			onLoadRecent = false;
		} else if (action == Action.REFRESH_RECENT) {
			if (recents != null) {
				recents.clear();
				loadRecent();
			} else {
				showRecents();
			}

		}
	}

	/**
	 * Same reset as the LOG_OUT event, but safe to call directly when the row view is not bound.
	 */
	public void configRecentWhenLogout() {
		if (mLayoutRecent != null) {
			mLayoutRecent.setVisibility(View.GONE);
		}
		recents.clear();
		onLoadRecent = false;
	}

	/**
	 * Hides the pager container when the list is empty, and builds a fresh adapter on each call so
	 * the pager and indicator match the current list.
	 */
	private void showAdvertises() {
		if (getActivity() != null && mContainerViewPager != null) {
			mContainerViewPager.setVisibility(advertises.size() > 0 ? View.VISIBLE : View.GONE);
		}
		mViewPager.setAdapter(new AdvertiseAdapter(getChildFragmentManager()));

		mViewPager.setOffscreenPageLimit(1);
		mIndicator.setViewPager(mViewPager);
	}

	private void showRecents() {
		// Unlike onResume, this also needs a non-empty access token before the row is shown.
		mLayoutRecent.setVisibility(recents.size() > 0 && !Data.getInstance().isReview() && FilmPreferences.getInstance().getAccessToken().length() > 0 ? View.VISIBLE : View.GONE);

		mRecentView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mRecentView.setNestedScrollingEnabled(false);

		// The divider is created and added only once, so repeated calls do not stack dividers; the
		// adapter is likewise built once around the shared recents list.
		if (divider == null) {
			divider = new DividerItemDecoration(ResourceUtils.getDrawable(getContext(), R.drawable.drawable_line_divider), false, false);
			mRecentView.addItemDecoration(divider);
		}
		if (mAdapter == null) {
			mAdapter = new RecentFeatureAdapter(getActivity(), recents);
			mRecentView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the whole discover column from discovers each time, hiding the spinner first. Ad
	 * placeholders get an ad container. A section whose first item has its own contents gets one
	 * large row per non-empty collection, titled with the section name. Any other section gets a
	 * single small row of its collections.
	 */
	private void addDiscoverViews() {
		mLoading.setVisibility(View.GONE);
		mDiscoverLayout.removeAllViews();

		if (discovers.size() > 0) {
			for (final Discover discover : discovers) {
				if (!discover.isAds()) {
					if (discover.getContents().size() > 0) {
						// Only the first item decides the layout for the whole section.
						if (discover.getContents().get(0).getContents() != null) {
							for (final Collection collection : discover.getContents()) {
								if (getActivity() == null || collection.getContents().size() == 0) {
									continue;
								}

								View element = inflater.inflate(R.layout.feature_element_layout, mDiscoverLayout, false);

								((TextView) element.findViewById(R.id.name)).setText(discover.getName());

								RecyclerView recyclerView = (RecyclerView) element.findViewById(R.id.recycler_view);
								recyclerView.setHasFixedSize(true);
								// The row height is computed from the item count, so every row
								// fits its film cards without vertical scrolling.
								recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightRecyclerViewFilm(collection.getContents().size())));
								recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
								recyclerView.setNestedScrollingEnabled(false);
								recyclerView.addItemDecoration(new DividerItemDecoration(
										getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
								recyclerView.setAdapter(new FilmFeatureAdapter(getActivity(), collection.getContents()));

								// The header and the see-more button both log the same event and
								// open the same collection.
								element.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Answers.getInstance().logCustom(new CustomEvent("feature_click_more_collecntion " + discover.getName()));
										showCollection(collection);
									}
								});

								element.findViewById(R.id.see_more).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Answers.getInstance().logCustom(new CustomEvent("feature_click_more_collecntion " + discover.getName()));
										showCollection(collection);
									}
								});
								mDiscoverLayout.addView(element);
							}
						} else {
							if (getActivity() == null && discover.getContents().size() != 0) {
								continue;
							}

							View element = inflater.inflate(R.layout.feature_element_layout_small, mDiscoverLayout, false);

							RecyclerView recyclerView = (RecyclerView) element.findViewById(R.id.recycler_view);
							recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightRecyclerViewDiscoverCategory()));

							recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
							recyclerView.setNestedScrollingEnabled(false);
							recyclerView.addItemDecoration(new DividerItemDecoration(
									getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
							recyclerView.setAdapter(new CollectionFeatureAdapter(getActivity(), discover.getContents()));

							mDiscoverLayout.addView(element);
						}
					}
				} else {
					// The first placeholder's container is kept in parentAds and the other in
					// parentAds1; both are filled the same way.
					if (discover.getName().equals("ads_123213123123123123_1")) {
						parentAds = (LinearLayout) inflater.inflate(R.layout.layout_prarent_ads, mDiscoverLayout, false);
						try {
							mDiscoverLayout.addView(parentAds);
							showBribetraNative(parentAds);
						} catch (NullPointerException e) {

						}

					} else {
						parentAds1 = (LinearLayout) inflater.inflate(R.layout.layout_prarent_ads, mDiscoverLayout, false);
						try {
							mDiscoverLayout.addView(parentAds1);
							showBribetraNative(parentAds1);
						} catch (NullPointerException e) {

						}
					}
				}
			}
		}
	}

	/**
	 * Turns off icon and cover image caching, then loads ads asynchronously into the given
	 * container. The ad shown is nativeAds.get(0): if the first loaded ad is null, the previously
	 * stored ad at index 0 is shown instead.
	 */
	private void showBribetraNative(final LinearLayout parentAds) {
		BribeTra.Native.disableImageCaching(NativeAd.Image.Type.ICON);
		BribeTra.Native.disableImageCaching(NativeAd.Image.Type.COVER);

		BribeTra.Native.load(getActivity(), new BribeTraNativeEventListener() {
			@Override
			public void onAdLoaded(List<NativeAd> listAds) {
				try {
					if (listAds.size() > 0) {
						NativeAd nativeAd = listAds.get(0);
						if (nativeAd != null) {
							FeaturedFragment.this.nativeAds.add(0, nativeAd);
						}
						if (nativeAds.size() > 0)
							showNativeAdBribetra(parentAds, nativeAds.get(0));
					}
				} catch (NullPointerException e) {

				}
			}
		});
	}

	/**
	 * Replaces the container's contents with a grid-style ad view. It fills title, body, call to
	 * action, the network name as the sponsor label and the cover image, gives the choices view
	 * the ad and links the container to it before adding the view. The locals here shadow the
	 * fields of the same names.
	 */
	private void showNativeAdBribetra(final LinearLayout parentAds, final NativeAd nativeAd) {
		parentAds.removeAllViews();
		FrameLayoutRatio adView = (FrameLayoutRatio) inflater.inflate(R.layout.native_ad_layout_grid, parentAds, false);
		final AnyTextView nativeAdTitle = (AnyTextView) adView.findViewById(R.id.native_ad_title);
		RelativeLayout head = (RelativeLayout) adView.findViewById(R.id.head);
		head.setVisibility(View.VISIBLE);
		AnyTextView view = (AnyTextView) adView.findViewById(R.id.native_ad_social_context);
		final AnyTextView nativeAdBody = (AnyTextView) adView.findViewById(R.id.native_ad_body);
		final AnyTextView nativeAdCallToAction = (AnyTextView) adView.findViewById(R.id.native_ad_call_to_action);
		final ImageViewRatio nativeAdMedia = (ImageViewRatio) adView.findViewById(R.id.native_ad_media);

		ImageView imgAdchoice = (ImageView) adView.findViewById(R.id.adchoice);
		imgAdchoice.setVisibility(View.GONE);
		AdChoicesView adchoicecube = (AdChoicesView) adView.findViewById(R.id.adchoiceCube);

		final AnyTextView tvSponsored_label = (AnyTextView) adView.findViewById(R.id.sponsored_label);

		nativeAdTitle.setText(nativeAd.getTitle());
		nativeAdBody.setText(nativeAd.getDescription());
		nativeAdCallToAction.setText(nativeAd.getCallToAction());
		tvSponsored_label.setText(nativeAd.getNetwork());
		try {
			BribeTra.Native.setImageBitmap(nativeAdMedia, nativeAd.getCover());
		} catch (NullPointerException e) {

		}

		adchoicecube.setNativeAd(nativeAd);


		BribeTra.Native.link(parentAds, nativeAd);
		parentAds.addView(adView);
	}

	private int getWidthItemFilmDiscoverFilm(int numberItem) {
		return Commons.getWidthItemFilm(getActivity(), numberItem);
	}

	private int getHeightRecyclerViewFilm(int numberItem) {
		// Height is item width divided by 0.55; for example, a width of 220 gives 400.
		return (int) (getWidthItemFilmDiscoverFilm(numberItem) / 0.55f);
	}

	private int getWidthItemFilmDiscoverCategory() {
		// Screen width minus one grid space per column, split by columns minus one. For example,
		// 1080 with 3 columns and 12 spacing gives (1080 - 36) / 2 = 522.
		return (ScreenUtils.getWidthScreen(getActivity()) - getResources().getInteger(R.integer.number_column_film) * getResources().getDimensionPixelOffset(R.dimen.space_grid)) / (getResources().getInteger(R.integer.number_column_film) - 1);
	}

	private int getHeightRecyclerViewDiscoverCategory() {
		// Width divided by 1.65, truncated; 522 gives 316.
		return (int) (getWidthItemFilmDiscoverCategory() / 1.65f);
	}

	private void showCollection(Collection collection) {
		// CollectionActivity gets the collection's name and id under these extra keys.
		Intent intent = new Intent(getActivity(), CollectionActivity.class);
		intent.putExtra("title_collection", collection.getName());
		intent.putExtra("collection_id", collection.getId());
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_featured2;
	}

	@Override
	protected void loadData() {
		loadAdvertiser();
		loadDiscover();
		loadRecent();
	}

	/**
	 * Does nothing offline, so isAdvertises stays false. Valid JSON stores is_review in
	 * preferences, replaces the list, caches it with a load time under "advertise" and shows the
	 * pager. Invalid JSON deletes that cache and hides the pager. Errors are only printed.
	 */
	private void loadAdvertiser() {
		if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {

			mSubscriptionAdvertise = FilmApi.advertise(getActivity(), Type.BANNER, Section.HEADER, Page.DISCOVER)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<JsonElement>() {
						@Override
						public void call(JsonElement jsonElement) {
							if (JsonUtils.checkJson(jsonElement)) {
								Log.e("advertiser", "advertiser review = " + jsonElement);
								boolean is_review = jsonElement.getAsJsonObject().get("is_review").getAsBoolean();
								FilmPreferences.getInstance().setReview(is_review);

								List<Advertise> advertisesNew = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), new TypeToken<List<Advertise>>() {
								}.getType());

								if (advertises.size() > 0) {
									advertises.clear();
								}
								advertises.addAll(advertisesNew);

								isAdvertises = true;

								Paper.book().write("advertise", advertises);
								Paper.book().write(CacheUtils.getKeyCacheLastLoad("advertise"), System.currentTimeMillis());

								showAdvertises();
							} else {
								Paper.book().delete("advertise");
								Paper.book().delete(CacheUtils.getKeyCacheLastLoad("advertise"));

								mContainerViewPager.setVisibility(View.GONE);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
		}
	}

	private void loadDiscover() {
		// Does nothing offline. A valid response stores is_review, replaces the list, may add ad
		// placeholders and redraws. An invalid response or an error leaves the list, the view and
		// isDiscover unchanged.
		if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
			mSubscriptionDiscover = FilmApi.discover(getActivity())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<JsonElement>() {
						@Override
						public void call(JsonElement jsonElement) {
							if (JsonUtils.checkJson(jsonElement)) {
								boolean is_review = jsonElement.getAsJsonObject().get("is_review").getAsBoolean();
								FilmPreferences.getInstance().setReview(is_review);

								List<Discover> discoversNew = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), new TypeToken<List<Discover>>() {
								}.getType());

								if (discovers.size() > 0) {
									discovers.clear();
								}
								discovers.addAll(discoversNew);


								// Insert native ad placeholders between the discover sections
								if (!FilmPreferences.getInstance().isVip() && (FilmPreferences.getInstance().isFacebookAdsOn() || FilmPreferences.getInstance().isBribetraOn())) {
									if (discovers.size() > 2) {
										Discover discover = new Discover();
										discover.setName("ads_123213123123123123_1");
										discover.setAds(true);
										discovers.add(2, discover);
									}

									if (discovers.size() > 8) {
										Discover discover = new Discover();
										discover.setName("ads_123213123123123123_2");
										discover.setAds(true);
										discovers.add(8, discover);
									}
								}

								isDiscover = true;
								addDiscoverViews();
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
		}
	}

	/**
	 * Only one request runs at a time. With no token or no network, isRecent is set without a
	 * request. On success, isRecent is set even when the JSON fails the check. An error clears
	 * only onLoadRecent.
	 */
	private void loadRecent() {
		if (!onLoadRecent) {
			FilmPreferences preferences = FilmPreferences.getInstance();
			if (preferences.getAccessToken().length() > 0) {
				if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
					onLoadRecent = true;

					Log.i(TAG, "load recents");
					mSubscriptionRecent = FilmApi.getUserRecent(getActivity(), 0, 7)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<JsonElement>() {
								@Override
								public void call(JsonElement jsonElement) {
									Log.e("jsonElement", "jsonElement = " + jsonElement.toString());
									// The list is emptied before the check, so an invalid response
									// leaves recents empty, although the row is redrawn only on a
									// valid one.
									recents.clear();
									if (JsonUtils.checkJson(jsonElement)) {
										recents.addAll(JsonUtils.parserRecents(jsonElement));

										if (getActivity() != null) {
											showRecents();
										}
									}
									isRecent = true;
									onLoadRecent = false;
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									throwable.printStackTrace();
									onLoadRecent = false;
								}
							});
				} else {
					isRecent = true;
				}
			} else {
				isRecent = true;
			}
		}
	}

	/**
	 * Serves one BannerFragment per advertise item by position. Its count reads the live list, so
	 * showAdvertises must attach a new adapter after the list changes.
	 */
	public class AdvertiseAdapter extends FragmentPagerAdapter {
		public AdvertiseAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return BannerFragment.getInstance(advertises.get(position), position);
		}

		@Override
		public int getCount() {
			return advertises.size();
		}

		@Override
		public float getPageWidth(int position) {
			// The page width is read from a string resource as a fraction of the pager width; a
			// value that is not numeric throws NumberFormatException.
			return Float.parseFloat(getString(R.string.page_cover_width));
		}
	}
}
