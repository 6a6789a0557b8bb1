/*
 * Lists film genres from FilmApi.genres with an "All" entry on top, marks the chosen one and
 * passes each choice to an OnReloadTopChart listener. The listener lives in a static field:
 * getInstance sets it, and onCreate replaces it when the parent fragment implements the interface.
 * A successful reply replaces the list, hides the progress bar, and writes both the list and the
 * time of the load to the Paper cache under getKeyCache.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import com.velvinia.appvn.adapter.CategoryAdapter;
import com.velvinia.appvn.callback.OnChangeCateListener;
import com.velvinia.appvn.callback.OnReloadTopChart;
import com.velvinia.appvn.commons.CacheUtils;
import com.velvinia.appvn.model.Category;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.DividerItemDecoration;
import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class CategoryFragment extends BaseFragment implements OnChangeCateListener {

  /**
   * Static, so it is shared by every instance, and the last assignment wins.
   */
  public static OnReloadTopChart mOnReloadTopChart;
  @Bind(R.id.list)
  RecyclerView mListView;
  @Bind(R.id.progress)
  ProgressBarCircularIndetermininate mProgress;
  private Subscription mSubscription;
  private CategoryAdapter mAdapter;

  private List<Category> categories = new ArrayList<>();

  public static CategoryFragment getInstance(OnReloadTopChart onReloadTopChart) {
    mOnReloadTopChart = onReloadTopChart;
    return new CategoryFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getParentFragment() instanceof OnReloadTopChart) {
      mOnReloadTopChart = (OnReloadTopChart) getParentFragment(); // the charts screen this page is in now
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The progress bar stays visible until a successful reply hides it.
    loadData();
    mProgress.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroy() {
    // Only the subscription from the latest loadData is cancelled here.
    if (mSubscription != null) {
      mSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  @Override
  protected void setupView(Bundle savedInstanceState) {
    mListView.setLayoutManager(new LinearLayoutManager(mListView.getContext()));
    mListView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
    mAdapter = new CategoryAdapter(categories, this);
    mListView.setAdapter(mAdapter);
    loadData();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_category;
  }

  @Override
  protected boolean autoLoadData() {
    return false;
  }

  @Override
  protected void loadData() {
    // retry(1) repeats the request once after an error; a final error only prints its stack trace
    // and leaves the list and progress bar unchanged.
    mSubscription = FilmApi.genres(getActivity())
            .retry(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<JsonElement>() {
              @Override
              public void call(JsonElement jsonElement) {
                Log.e("jsonElemen","jsonCategory = " + jsonElement);
                boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();

                if(status){
                  // Cleared first so that each successful reply replaces the list instead of
                  // appending to it.
                  categories.clear();
                  JsonElement dataJson = jsonElement.getAsJsonObject().get("data");
                  Gson gson = new Gson();
                  List<Category> temp = gson.fromJson(dataJson, new TypeToken<List<Category>>(){}.getType());
                  // The "all" entry is inserted already checked at index 0, so each reload selects
                  // it again.
                  temp.add(0, new Category("all", "All", true));
                  categories.addAll(temp);
                  mAdapter.notifyDataSetChanged();
                  mProgress.setVisibility(View.GONE);
                  // The time of the load is stored under a key derived from the same cache key.
                  Paper.book().write(getKeyCache(), categories);
                  Paper.book().write(CacheUtils.getKeyCacheLastLoad(getKeyCache()), System.currentTimeMillis());
                }

              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                throwable.printStackTrace();
              }
            });
  }

  @Override
  protected String getKeyCache() {
    return "categories";
  }

  @Override
  public void onChangeCateListener(String cateId, String cateName) {
    // The listener is notified before the checks change. Afterwards only entries whose id equals
    // cateId are checked, so an unknown id leaves none checked.
    mOnReloadTopChart.onReloadTopChar(cateId, cateName);
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).getId().equals(cateId)) {
        categories.get(i).setCheck(true);
      } else {
        categories.get(i).setCheck(false);
      }
    }
    mAdapter.setCategories(categories);
    mAdapter.notifyDataSetChanged();
  }
}
