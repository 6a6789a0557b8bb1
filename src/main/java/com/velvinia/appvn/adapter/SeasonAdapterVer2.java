/*
 * Lists the episodes of one season in a RecyclerView, showing each with a download icon and
 * progress ring chosen from a map of download tasks keyed by episode id. The season shown is an
 * index into the season list, set at construction and by changeSeason, and binding, counting and
 * the download click all read episodes through it. A play click goes through network and 3G checks
 * to the fragment. A download click checks the access token and VIP status, then starts, resumes
 * or pauses through the StartDownloadCallback. Every row also gets a right padding built from a
 * screen width gap measured once in the constructor.
 */
package com.velvinia.appvn.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.velvinia.appvn.callback.StartDownloadCallback;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.EpisodeFragmentVer2;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.model.Episode;
import com.velvinia.appvn.model.Season;
import com.velvinia.appvn.widget.HoloCircularProgressBar;
import com.velvinia.appvn.widget.ImageViewSaveResId;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.dradalix.R;

public class SeasonAdapterVer2 extends RecyclerView.Adapter<SeasonAdapterVer2.ViewHolderItem> {
    private List<Season> seasons = new ArrayList<>();
    private EpisodeFragmentVer2 fragment;
    private int indexSeason;
    private StartDownloadCallback startDownloadCallback;
    /**
     * Episodes with no entry count as not downloaded; setTasks replaces the whole map.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();
    private Activity activity;
    private DownloadDb downloadDb;

    /**
     * fragment must already be attached, since the database and the width gap both use
     * fragment.getActivity(); the separate activity argument is only used for the login and VIP
     * dialogs.
     */
    public SeasonAdapterVer2(Activity activity, EpisodeFragmentVer2 fragment, List<Season> seasons, int indexSeason,  HashMap<String, DownloadTask> tasks, StartDownloadCallback startDownloadCallback) {
        this.fragment = fragment;
        this.seasons = seasons;
        this.activity = activity;
        downloadDb = new DownloadDb(fragment.getActivity());
        this.indexSeason = indexSeason;
        this.startDownloadCallback = startDownloadCallback;
        this.tasks = tasks;
        heightNav = getHeightNav();
        Log.wtf("SeasonAdapter", indexSeason+"");
    }

    /**
     * Does not redraw anything; rows show the new map only when they are bound again.
     */
    public void setTasks(HashMap<String, DownloadTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Only swaps the index and does not notify the RecyclerView, so item count and rows follow the
     * new season only after a reload; the log prints the old index.
     */
    public void changeSeason(int season){
        Log.wtf("SeasonAdapter", "changeSeason"+indexSeason);
        indexSeason = season;
    }


    /**
     * Set once by the constructor and added to each row's right padding in onBindViewHolder.
     */
    private int heightNav;/**
     * A method to find out the navigation bar size (width * height)
     */
    public static Point getNavigationBarSize(Context context) {
        // The width gap is tested first, so a side bar wins over a bottom one; e.g. usable
        // 1080x1794 and real 1080x1920 give a bottom bar of 1080x126, and equal sizes give (0,0).
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }


    /**
     *
     * A method to get the display dimensions of the screen which is available to the application
     *
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize leaves out system decorations such as the navigation bar, which is why it can be
        // smaller than the real size.
        display.getSize(size);
        return size;
    }

    /**
     *
     * A method to get the absolute display dimensions of the screen.
     *
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // API 17 and up has getRealSize; on 14 to 16 the raw size is read by reflection, and any
        // reflection failure is swallowed, leaving an unfilled coordinate at 0; below 14 the point
        // stays (0,0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {} catch (InvocationTargetException e) {} catch (NoSuchMethodException e) {}
        }

        return size;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getHeightNav() {
        // Returns the horizontal gap between real and usable width; e.g. a real width of 1920 and
        // a usable width of 1794 give 126, and 0 when nothing takes width.
        Activity activity = fragment.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point appUsableSize = new Point();
            Point realScreenSize = new Point();

            activity.getWindowManager().getDefaultDisplay().getSize(appUsableSize);
            activity.getWindowManager().getDefaultDisplay().getRealSize(realScreenSize);
            Log.wtf("getHeightNav", ">=17 "+(realScreenSize.x-appUsableSize.x));

            return realScreenSize.x-appUsableSize.x;
        } else {
            DisplayMetrics appUsableMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(appUsableMetrics);

            DisplayMetrics realMetrics = new DisplayMetrics();
            // Only widthPixels is filled because only the width gap is returned.
            realMetrics.widthPixels = getRealScreenSize(activity).x;


            Log.wtf("getHeightNav", "< 17 "+(realMetrics.widthPixels - appUsableMetrics.widthPixels));

            return realMetrics.widthPixels - appUsableMetrics.widthPixels;
        }
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem holderItem, final int position) {
        // position indexes the episode list of the current season, the same list getItemCount
        // measures.
        final Episode episode = seasons.get(indexSeason).getContents().get(position);
        DownloadTask task = tasks.get(episode.getId());
        // Tags are rewritten on every bind because rows are recycled; an episode id of 42 gives
        // download42 and progress42.
        holderItem.download.setTag("download"+episode.getId());
        holderItem.progress.setTag("progress"+episode.getId());

        showDownloadButton(holderItem, task, episode);
        holderItem.episodeName.setText(episode.getName());
        // The play area and imgFocus share the same handler: log the event, then play with the
        // position captured at bind time.
        holderItem.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("action_click_download"));
                play(holderItem.playLayout.getContext(), position);
            }
        });

        holderItem.imgFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("action_click_download"));
                play(holderItem.playLayout.getContext(), position);
            }
        });
        holderItem.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of checks: access token present, then VIP, then network; a missing token
                // or a non-VIP account gets a dialog on the activity instead of a download.
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    if (FilmPreferences.getInstance().isVip()) {
                        if (NetworkStatusUtil.isNetworkAvaiable(holderItem.downloadLayout.getContext())) {
                            // With the 3G warning enabled and the device on 3G, the download runs
                            // only after the user confirms the dialog.
                            if (FilmPreferences.getInstance().isNotifyUse3g()
                                    && NetworkStatusUtil.is3gAvaiable(holderItem.downloadLayout.getContext())) {
                                MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // The task is read from the map again when confirmed, so a
                                        // map swapped by setTasks or a task added since bind is
                                        // used.
                                        download(holderItem, position, tasks.get(seasons.get(indexSeason).getContents().get(position).getId()));
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                    }
                                };
                                DialogUtils.show3gWarningDialog(holderItem.downloadLayout.getContext(), callback);
                            } else {
                                download(holderItem, position,tasks.get(seasons.get(indexSeason).getContents().get(position).getId()));
                            }
                        } else {
                            Toast.makeText(holderItem.downloadLayout.getContext(), R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                        }
                        // For a VIP user, every tap, even offline, disables the download area for
                        // 3000 ms, so a second tap inside that window is ignored.
                        holderItem.downloadLayout.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holderItem.downloadLayout.setEnabled(true);
                            }
                        }, 3000);
                    } else {
                        DialogUtils.showDialogGiahan(activity, R.string.not_vip);
                    }
                } else {
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_download_not_login);
                }
            }
        });
        // Right padding is heightNav plus horizontal_margin_material; e.g. a 126 px gap and a 48
        // px margin give 174 px.
        holderItem.root.setPadding(0,0,heightNav+ fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_material),0);

    }



    /**
     * Network is checked with the fragment's context, the 3G setting with the given one. Positive
     * on the 3G warning opens the episode through fragment.onClickItem, negative only dismisses,
     * and offline shows a toast without opening anything.
     */
    private void play(Context context , final int position) {
        if(NetworkStatusUtil.isNetworkAvaiable(fragment.getContext())) {
            if (FilmPreferences.getInstance(context).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(context)) {
                MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        fragment.onClickItem(position);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                };
                DialogUtils.show3gWarningDialog(fragment.getContext(), callback);
            } else {
                fragment.onClickItem(position);
            }
        }else{
            Toast.makeText(context, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places the view one screen height below its spot and slides it back to 0 over 700 ms with a
     * strong deceleration (factor 3).
     */
    private void runEnterAnimation(View view) {
        view.setTranslationY(ScreenUtils.getHeightScreen(view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }


    @Override
    public long getItemId(int id) {
        // The id is simply the adapter position.
        return id;
    }

    @Override
    public int getItemCount() {
        // An index past the end of the season list gives 0 rows instead of throwing; e.g. index 3
        // with three seasons shows nothing.
        return indexSeason < seasons.size() ? seasons.get(indexSeason).getContents().size() : 0;
    }

    /**
     * Branches on the task's state. With no task, it starts at once and shows an empty ring.
     * COMPLETED only hides the ring. NEW starts after 3000 ms, and PAUSED or ERROR resume after
     * 3000 ms, each only if the database reports no running download. DOWNlOADING pauses below 90
     * percent.
     */
    public void download(final ViewHolderItem holderItem, final int position, final DownloadTask task){

        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            if (FilmPreferences.getInstance().isVip()) {
                if (task != null) {
                    if (task.getState() == DownloadState.COMPLETED) {
                        holderItem.progress.setVisibility(View.GONE);
                    } else {
                        holderItem.progress.setVisibility(View.VISIBLE);
                        // isDownloading is checked before posting and again when the delay ends,
                        // because another download may begin within those 3000 ms.
                        if (task.getState() == DownloadState.NEW && !downloadDb.isDownloading()) {
                            if (startDownloadCallback != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!downloadDb.isDownloading()) {
                                            // Reads indexSeason when the delay ends, so a
                                            // changeSeason within the 3000 ms starts this position
                                            // in the new season.
                                            startDownloadCallback.startDownload(indexSeason, position);
                                            holderItem.progress.setProgress(0);
                                        }
                                    }
                                }, 3000);
                            }
                        } else if (task.getState() == DownloadState.PAUSED || task.getState() == DownloadState.ERROR) {
                            if (startDownloadCallback != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!downloadDb.isDownloading())
                                            startDownloadCallback.resumeDownload(0, task);
                                    }
                                }, 3000);
                            }
                        } else if (task.getState() == DownloadState.DOWNlOADING) {
                            if (startDownloadCallback != null) {
                                // Float division keeps the fraction: 7 of 8 gives 87 and pauses,
                                // 15 of 16 gives 93 and keeps going. A total of 0 gives NaN, cast
                                // to 0 and paused, or infinity, cast to Integer.MAX_VALUE and not
                                // paused.
                                int percent = (int)(((float)task.getCurrentSize() / task.getTotalSize()) * 100);
                                if(percent < 90)
                                    startDownloadCallback.pauseDownload(0, task);
                            }
                        }
                    }

                } else {
                    if (startDownloadCallback != null) {
                        startDownloadCallback.startDownload(indexSeason, position);
                    }
                    holderItem.progress.setVisibility(View.VISIBLE);
                    holderItem.progress.setProgress(0);
                }
            } else {
                Toast.makeText(holderItem.itemView.getContext(), R.string.need_giahan, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without an access token only the callback's login dialog is shown, and nothing at
            // all when the callback is null.
            if (startDownloadCallback != null) {
                startDownloadCallback.showDialogNeedLogin();

            }
        }
    }

    /**
     * Sets only the icon and ring visibility, never the progress value. No task shows the download
     * icon with the ring hidden, and COMPLETED shows the offline-complete icon with the ring
     * hidden. Any other state shows the ring. NEW, PAUSED and ERROR use the download icon,
     * DOWNlOADING the remove icon, and a state outside these keeps the recycled row's old icon.
     */
    private void showDownloadButton(ViewHolderItem holder, DownloadTask task, Episode episode) {
        if (task == null) {
            holder.progress.setVisibility(View.GONE);
            holder.download.setImageResource(R.drawable.ic_file_download_white_24dp);

        } else {
            if (task.getState() == DownloadState.COMPLETED) {
                holder.progress.setVisibility(View.GONE);
                holder.download.setImageResource(R.drawable.ic_notification_offline_complete);
            } else {
                if(holder.progress.getVisibility() == View.GONE)
                    holder.progress.setVisibility(View.VISIBLE);
                if (task.getState() == DownloadState.NEW) {
                    holder.download.setImageResource(R.drawable.ic_file_download_white_24dp);
                } else if (task.getState() == DownloadState.PAUSED || task.getState() == DownloadState.ERROR) {
                    holder.download.setImageResource(R.drawable.ic_file_download_white_24dp);
                } else if (task.getState() == DownloadState.DOWNlOADING) {
                    holder.download.setImageResource(R.drawable.ic_remove_white_18dp);
                }
            }
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView episodeName;
        @Bind(R.id.download)
        ImageViewSaveResId download;
        @Bind(R.id.progress_download)
        HoloCircularProgressBar progress;
        @Bind(R.id.download_layout)
        View downloadLayout;
        @Bind(R.id.play_layout)
        View playLayout;
        @Bind(R.id.imgFocus)
        ImageView imgFocus;
        @Bind(R.id.root)
        RelativeLayout root;
        public ViewHolderItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }
}
