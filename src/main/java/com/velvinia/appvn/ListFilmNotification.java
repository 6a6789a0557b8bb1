/*
 * A fragment that lists the films the user follows in a grid and lets each one be unfollowed.
 * Loading starts in onActivityCreated, and again whenever the REFRESH broadcast registered in
 * setupView arrives; onDestroyView unsubscribes both requests and unregisters that receiver. The
 * list response's "data" array is parsed into Film objects and replaces the list. Unfollow clicks
 * come from the adapter through CallBackListNotif.unfollowFilm. They check login and network
 * before calling the API, and on success the film is removed from the local list.
 */
package com.velvinia.appvn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvinia.appvn.adapter.ListNotifAdapter;
import com.velvinia.appvn.callback.CallBackListNotif;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.fragment.BaseFragment;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.SpaceGrid;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class ListFilmNotification extends BaseFragment implements CallBackListNotif {
    /**
     * Handed to the adapter at construction; getData later replaces the field with the list Gson
     * builds.
     */
    private ArrayList<Film> films = new ArrayList<>();
    private ListNotifAdapter adapter;       // Adapter cho danh sách những phim đã đăng ký theo dõi

    @Bind(R.id.toolbar)
    Toolbar toolbar;    // Toolbar hiển thị tiêu đề .Ds phim đã đăng ký
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;   // Textview mặc định nếu không có phim nào thoả là những phim mà đã đăng ký theo dõi
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;      // Danh sách những phim đã đăng ký theo dõi
    private Subscription listNotificationSub;   // Dùng để om subcribe dữ liệu json lấy về từ server
    //    Dùng để om subcribe dữ liệu json khi unfollow phim
    private Subscription unSubCribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ListFilmNotification newInstance() {
        Bundle args = new Bundle();
        ListFilmNotification fragment = new ListFilmNotification();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Returns false; loading is started from onActivityCreated instead.
     */
    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroyView, so the two calls pair up
        // over each view's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvinia.appvn.REFRESH");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        setUpRecyclerView();
        // Passing this as CallBackListNotif routes the adapter's unfollow actions to unfollowFilm.
        adapter = new ListNotifAdapter(getActivity(), films, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops pending responses from touching views after they are destroyed.
        if (listNotificationSub != null) {
            listNotificationSub.unsubscribe();
        }
        if (unSubCribe != null) {
            unSubCribe.unsubscribe();
        }
        super.onDestroyView();
        // Guarded, since unregisterReceiver needs the host activity.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_notification;
    }

    @Override
    protected void loadData() {
        getData();
    }

    //    unfollow phim
    private void unsubscribe(final String filmId) {
        // An empty access token counts as not logged in, so a login prompt is shown and no request
        // is sent.
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(getActivity(), R.string.alert_not_login);
        } else {
            if (!NetworkStatusUtil.isNetworkAvaiable(mContext)) {
                new MaterialDialog.Builder(mContext)
                        .contentColor(Color.BLACK)
                        .backgroundColor(Color.WHITE)
                        .content(R.string.alert_error_internet)
                        .positiveText(R.string.ok)
                        .positiveColor(ResourceUtils.getColor(mContext, R.color.primary_color_widget_in_toolbar))
                        .show();
            } else {

                unSubCribe = FilmApi.unsubscribe(mContext, filmId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {
                                // Reads "status" directly, without the JsonUtils.checkJson gate
                                // used by getData.
                                boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                                if (status) {
                                    Toast.makeText(mContext, R.string.unsubscribe, Toast.LENGTH_LONG).show();

                                    // Removes the film whose id matches. For ids [a, b, c] and
                                    // filmId b, index 1 is removed, leaving [a, c], and the
                                    // adapter is refreshed.
                                    for (int i = 0; i < films.size(); i++) {
                                        Log.e("filmId", "filmId = " + filmId);
                                        Log.e("filmI", "filmId  i = " + films.get(i).getId());
                                        if (films.get(i).getId().equals(filmId)) {
                                            films.remove(i);
                                            adapter.setFilms(films);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                Toast.makeText(mContext, getResources().getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches the whole list when the REFRESH action arrives.
            if (intent.getAction().equals("com.velvinia.appvn.REFRESH")) {
                getData();
            }
        }
    };

    //get data về bằng api
    private void getData() {
        // Requests the list with arguments 0 and 20 and keeps the Subscription so onDestroyView
        // can cancel it.
        listNotificationSub = FilmApi.getListNotification(mContext, 0, 20).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("list notification", "listNotification = " + jsonElement);
                        if (JsonUtils.checkJson(jsonElement)) {
                            JsonElement data = jsonElement.getAsJsonObject().get("data");
                            Gson gson = new Gson();
                            // The TypeToken carries the generic List<Film> type that Gson needs to
                            // build Film elements.
                            List<Film> temp = gson.fromJson(data, new TypeToken<List<Film>>() {
                            }.getType());
                            films.clear();
                            // The cast relies on Gson building an ArrayList for a List target;
                            // after this films and temp are the same list, which the adapter also
                            // receives.
                            films = (ArrayList<Film>) temp;
                            if (temp.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                adapter.setFilms(temp);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Log.e("FavoriteFragment", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    private void setUpRecyclerView() {
        // The column count comes from one integer resource and is given to both the layout manager
        // and SpaceGrid, so spacing matches the columns.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, getResources().getInteger
                (R.integer.number_column_film));
        recyclerView.addItemDecoration(new SpaceGrid(getResources().getDimensionPixelOffset(
                R.dimen.space_grid), getResources().getInteger(R.integer.number_column_film)));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void unfollowFilm(String filmId) {
        unsubscribe(filmId);
    }
}
