/*
 * Lists the episodes of one selected season, one row per episode with a play area and a download
 * button. getView inflates or recycles a row and looks up the episode's DownloadTask in a map
 * keyed by episode id. It draws the download icon and progress from that task and wires both click
 * handlers. Play clicks reach the fragment after network and 3G checks; download clicks pass
 * login, VIP and network checks, then start, resume or pause work through the
 * StartDownloadCallback. changeSeason and setTasks swap the shown data, and the rows' right
 * padding comes from display sizes measured once at construction.
 */
package com.velvinia.appvn.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvinia.appvn.callback.StartDownloadCallback;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.EpisodeFragment;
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

public class SeasonAdapter extends BaseAdapter {
    /**
     * Holds every season, but only the one at indexSeason is shown, and its getContents list
     * supplies the rows.
     */
    private List<Season> seasons = new ArrayList<>();

    private int indexSeason;
    private EpisodeFragment fragment;
    /**
     * Download tasks keyed by episode id; an episode with no entry is treated as never downloaded
     * by both showDownloadButton and download.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();
    private StartDownloadCallback startDownloadCallback;

    /**
     * Only queried through isDownloading, so that a new start or a resume is skipped while another
     * download is active.
     */
    private DownloadDb downloadDb;
    /**
     * Computed once in the constructor and added to every row's right padding; it is not
     * recomputed if the display changes later.
     */
    private int heightNav;
    private Activity activity;

    /**
     * Both DownloadDb and getHeightNav use fragment.getActivity() rather than the activity
     * argument, so the fragment must already be attached when the adapter is built.
     */
    public SeasonAdapter(Activity activity, EpisodeFragment fragment, List<Season> seasons, int indexSeason, HashMap<String, DownloadTask> tasks, StartDownloadCallback startDownloadCallback) {
        this.fragment = fragment;
        this.seasons = seasons;
        downloadDb = new DownloadDb(fragment.getActivity());
        this.indexSeason = indexSeason;
        this.activity = activity;
        this.startDownloadCallback = startDownloadCallback;
        this.tasks = tasks;
        heightNav = getHeightNav();
        Log.wtf("SeasonAdapter", "" + indexSeason);

    }

    /**
     * Only replaces the map; rows keep what they drew until the list is refreshed. Click handlers
     * read the map when clicked, so they see the new one at once.
     */
    public void setTasks(HashMap<String, DownloadTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Switching the index changes what getCount and getItem return, so notifyDataSetChanged makes
     * the list ask for both again.
     */
    public void changeSeason(int index) {
        Log.wtf("SeasonAdapter", "changeSeason" + indexSeason);
        indexSeason = index;
        notifyDataSetChanged();
    }

    /**
     * Code to retrieve navigation bar size in px
     */

    public static Point getNavigationBarSize(Context context) {
        // Compares the usable display size with the real one. For example, a usable 1080x1794
        // against a real 1080x1920 gives Point(1080, 126) for a bottom bar.
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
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
     * Display.getSize reports the area apps can use, which excludes system decorations such as the
     * navigation bar.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // From API 17 getRealSize is used directly. From API 14 to 16 the raw size is read by
        // reflection, and the Integer results are unboxed into the Point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        // If reflection fails, or on versions below API 14, size keeps its initial (0, 0).
        return size;
    }


    /**
     * Returns real width minus usable width, so it is nonzero only when the navigation bar takes
     * horizontal space. For example, a real 1920 against a usable 1794 gives 126, while a bottom
     * bar leaves both widths equal and gives 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getHeightNav() {
        Activity activity = fragment.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //this is the compatible code for smart phones running on API level 17 and above
            Point s = new Point();
            Point realS = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(s);
            activity.getWindowManager().getDefaultDisplay().getRealSize(realS);
            Log.wtf("getHeightNav", ">=17 " + (realS.x - s.x));
            return realS.x - s.x;
        } else {
            // Below API 17 the usable width comes from DisplayMetrics, and the real width comes
            // from getRealScreenSize's reflection path.
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics realMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            realMetrics.widthPixels = getRealScreenSize(activity).x;
            Log.wtf("getHeightNav", "< 17 " + (realMetrics.widthPixels - metrics.widthPixels));
            return realMetrics.widthPixels - metrics.widthPixels;
        }
    }

    @Override
    public int getCount() {

        // An index at or beyond the season count yields an empty list instead of an exception.
        return indexSeason < seasons.size() ? seasons.get(indexSeason).getContents().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Does no bounds check of its own; the list only asks for positions below getCount.
        return seasons.get(indexSeason).getContents().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;
        // A new row stores its holder as the view's tag, so recycled rows skip the inflate and
        // bind steps.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_episode, parent, false);
            viewHolderItem = new ViewHolderItem(convertView);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        final Episode item = (Episode) getItem(position);

        // Null here means the episode has never been queued for download.
        final DownloadTask task = tasks.get(item.getId());

        // The tags are rewritten on every bind, so a recycled row's views always carry the id of
        // the episode it now shows.
        viewHolderItem.download.setTag("download" + item.getId());
        viewHolderItem.progress.setTag("progress" + item.getId());
        showDownloadButton(viewHolderItem, task, item);
        viewHolderItem.episodeName.setText(item.getName());

        // The anonymous listeners need a final reference to the holder.
        final ViewHolderItem finalViewHolderItem = viewHolderItem;
        // Without a network a toast is shown. With the 3G warning enabled on a 3G connection, a
        // dialog asks first and only its positive button plays; otherwise fragment.onClickItem
        // plays directly.
        viewHolderItem.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (NetworkStatusUtil.isNetworkAvaiable(fragment.getContext())) {
                    if (FilmPreferences.getInstance(finalViewHolderItem.playLayout.getContext()).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(finalViewHolderItem.playLayout.getContext())) {
                        MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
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
                        DialogUtils.show3gWarningDialog(fragment.getContext(), buttonCallback);
                    } else
                        fragment.onClickItem(position);
                } else
                    Toast.makeText(finalViewHolderItem.downloadLayout.getContext(), R.string.alert_error_internet, Toast.LENGTH_SHORT).show();


            }

        });
        // The checks run in order: a non-empty access token, then VIP status, then network, each
        // with its own dialog or toast when it fails. When the 3G warning applies, downloading
        // waits for the dialog's positive button.
        viewHolderItem.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    if (FilmPreferences.getInstance().isVip()) {
                        if (NetworkStatusUtil.isNetworkAvaiable(finalViewHolderItem.downloadLayout.getContext())) {
                            if (FilmPreferences.getInstance().isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(finalViewHolderItem.downloadLayout.getContext())) {
                                MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // The task is fetched again from tasks at click time
                                        // rather than captured at bind time, so its current state
                                        // decides what download does.
                                        download(finalViewHolderItem, position, tasks.get(((Episode) getItem(position)).getId()));
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                    }
                                };
                                DialogUtils.show3gWarningDialog(finalViewHolderItem.downloadLayout.getContext(), buttonCallback);
                            } else
                                download(finalViewHolderItem, position, tasks.get(((Episode) getItem(position)).getId()));
                        } else
                            Toast.makeText(finalViewHolderItem.downloadLayout.getContext(), R.string.alert_error_internet, Toast.LENGTH_SHORT).show();

                        // Reached whenever the user is a VIP, even after a network failure; the
                        // button is disabled for 3000 ms so repeated taps cannot queue several
                        // actions.
                        finalViewHolderItem.downloadLayout.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalViewHolderItem.downloadLayout.setEnabled(true);
                            }
                        }, 3000);

                    } else
                        DialogUtils.showDialogGiahan(activity, R.string.not_vip);

                } else
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_download_not_login);
            }
        });
        // Padding is set on every bind, so recycled rows always get heightNav plus the horizontal
        // margin on the right.
        viewHolderItem.root.setPadding(0, 0, heightNav + fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_material), 0);
        return convertView;
    }

    /**
     * Acts on the task's state. COMPLETED only hides progress. NEW starts after 3000 ms, and
     * PAUSED or ERROR resumes after 3000 ms, each only if no download is active. DOWNlOADING
     * pauses below 90 percent. With no task, the download starts at once and an analytics event is
     * sent.
     */
    public void download(final ViewHolderItem viewHolderItem, final int position, final DownloadTask task) {
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            if (task != null) {
                if (task.getState() == DownloadState.COMPLETED) {
                    viewHolderItem.progress.setVisibility(View.GONE);
                } else {
                    viewHolderItem.progress.setVisibility(View.VISIBLE);
                    // The isDownloading check is made both now and again inside the delayed run,
                    // so a download started during the delay stops this one from starting too.
                    if (task.getState() == DownloadState.NEW && !downloadDb.isDownloading()) {
                        if (startDownloadCallback != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!downloadDb.isDownloading()) {
                                        startDownloadCallback.startDownload(indexSeason, position);
                                        viewHolderItem.progress.setProgress(0);

                                    }
                                }
                            }, 3000);

                        }
                    } else if (task.getState() == DownloadState.PAUSED || task.getState() == DownloadState.ERROR) {
                        if (startDownloadCallback != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!downloadDb.isDownloading()) {
                                        startDownloadCallback.resumeDownload(0, task);
                                    }
                                }
                            }, 3000);

                        }
                    } else if (task.getState() == DownloadState.DOWNlOADING) {
                        if (startDownloadCallback != null) {
                            // Percent done truncated to an int, so 45 of 100 gives 45 and pauses,
                            // while 92 of 100 is ignored. A total of 0 gives Infinity, which casts
                            // to Integer.MAX_VALUE, or NaN for 0 of 0, which casts to 0.
                            final int status = (int) ((((float) task.getCurrentSize() / (float) task.getTotalSize()) * 100));
                            if (status < 90) {
                                startDownloadCallback.pauseDownload(0, task);
                            }
                        }
                    }
                }
            } else {
                // With no task yet, the start happens immediately, without the delay or the
                // isDownloading check used for existing tasks.
                AnalyticsUtils.sendEvent(activity, "download click");
                if (startDownloadCallback != null)
                    startDownloadCallback.startDownload(indexSeason, position);
                viewHolderItem.progress.setVisibility(View.VISIBLE);
                viewHolderItem.progress.setProgress(0);
            }
        } else {
            if (startDownloadCallback != null)
                startDownloadCallback.showDialogNeedLogin();
        }
    }

    /**
     * Hiển thị các download
     */
    private void showDownloadButton(ViewHolderItem holder, DownloadTask task, Episode item) {
        // Chooses the icon from the task state and, for unfinished tasks, shows progress as a
        // fraction between 0 and 1.
        if (task == null) {
            //Chưa tải bao giờ
            holder.progress.setVisibility(View.GONE);
            holder.download.setImageResource(R.drawable.ic_file_download_white_24dp);
        } else if (task.getState() == DownloadState.COMPLETED) {
            //  Đã hoàn thành
            holder.progress.setVisibility(View.GONE);
            holder.download.setImageResource(R.drawable.ic_notification_offline_complete);
        } else {
            //  Chưa hoàn thành
            if (holder.progress.getVisibility() == View.GONE)
                holder.progress.setVisibility(View.VISIBLE);
            if (task.getState() == DownloadState.NEW) {
                holder.download.setImageResource(R.drawable.stat_sys_download_anim0);
            } else if (task.getState() == DownloadState.PAUSED) {
                holder.download.setImageResource(R.drawable.stat_sys_download_anim0);
            } else if (task.getState() == DownloadState.DOWNlOADING) {
                holder.download.setImageResource(R.drawable.stat_sys_download);
                // The animation starts only when the set resource is an AnimationDrawable.
                // setCallback ties its frame updates to this image view so each frame redraws it.
                if (holder.download.getDrawable() instanceof AnimationDrawable) {
                    final AnimationDrawable bg = (AnimationDrawable) holder.download.getDrawable();
                    bg.setCallback(holder.download);
                    bg.setVisible(true, true);
                    bg.start();
                }
            }
            // Guarding a zero total avoids dividing by zero. For example, 30 of 120 gives 0.25,
            // while an unknown total shows 0.
            if (task.getTotalSize() > 0) {
                final float percentage = (float) task.getCurrentSize() / task.getTotalSize();
                holder.progress.setProgress(percentage);
            } else
                holder.progress.setProgress(0);
        }
    }

    /**
     * Holds one row's views. The constructor fills them through ButterKnife.bind, which uses the
     * generated ViewBinder for this class.
     */
    class ViewHolderItem {
        @Bind(R.id.root)
        RelativeLayout root;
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

        public ViewHolderItem(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
