/*
 * Binds a list of download tasks to RecyclerView rows and turns taps on each row into download
 * commands. Each row shows a poster, a title, a size line and a progress bar. The row buttons read
 * the bound task's state to decide what to do: pause, resume, start after a VIP check, or cancel.
 * Each action reports the new state through the AllDownloadCallBack and sends an Intent with an
 * action string to DownloadService. Starts and resumes wait three seconds and check DownloadDb
 * again, so no second download is launched while one is active. Deletion asks for confirmation,
 * removes the file at the task's path, and leaves the list change to the callback.
 */
package com.velvinia.appvn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadService;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.listener.AllDownloadCallBack;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.Utils;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

/**
 * The only state kept here is the task list, the callback, the context and a DownloadDb; the
 * adapter never edits a task itself but asks the callback to do it.
 */
public class AllDownloadAdapter extends RecyclerView.Adapter<AllDownloadAdapter.DownloadViewHolder> {
    /**
     * Receives every state change and every removal that a row requests.
     */
    private AllDownloadCallBack allDownloadCallBack;
    private Context context;
    /**
     * Rows read this list by index; both the constructor and setDownloadTasks store the caller's
     * list reference rather than a copy of it.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Checked before each start or resume to see whether some download is already active.
     */
    private DownloadDb downloadDb;


    public AllDownloadAdapter(ArrayList<DownloadTask> downloadTasks, Context context, AllDownloadCallBack allDownloadCallBack) {
        this.context = context;
        this.downloadTasks = downloadTasks;
        this.allDownloadCallBack = allDownloadCallBack;
        // Created once per adapter from the given context and reused by every click handler.
        downloadDb = new DownloadDb(context);

    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_download, parent, false));

    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows refresh only after
     * the caller triggers a notify call.
     */
    public void setDownloadTasks(ArrayList<DownloadTask> downloadTasks) {
        this.downloadTasks = downloadTasks;
    }

    @Override
    public int getItemCount() {
        // Gives the list size, which is 0 for an empty list, since a size is never negative.
        return downloadTasks.size() > 0 ? downloadTasks.size() : 0;
    }

    /**
     * Keeps the row's child views, found once per inflated item_all_download layout, so that
     * binding does not search the view tree again.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        protected View rootLayout;
        protected ImageViewRatio imgThumb;
        protected AnyTextView tvName;
        protected AnyTextView tvSizeDownload;
        protected NumberProgressBar progressBar;
        protected AnyTextView imgPauseResume;
        protected AnyTextView imgCancel;
        protected ImageView imgPlay;
        protected ImageView imgSetting;

        /**
         * Each cast requires item_all_download to give that id the matching view type; a different
         * type throws ClassCastException here.
         */
        public DownloadViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            imgThumb = (ImageViewRatio) itemView.findViewById(R.id.thumbnail);
            tvName = (AnyTextView) itemView.findViewById(R.id.name);
            tvSizeDownload = (AnyTextView) itemView.findViewById(R.id.size_download);
            progressBar = (NumberProgressBar) itemView.findViewById(R.id.progress_download);
            imgPauseResume = (AnyTextView) itemView.findViewById(R.id.imgPauseResume);
            imgCancel = (AnyTextView) itemView.findViewById(R.id.imgCancel);
            imgPlay = (ImageView) itemView.findViewById(R.id.play);
            imgSetting = (ImageView) itemView.findViewById(R.id.imgSetting);
        }
    }

    /**
     * Sends one command to DownloadService: the action string selects pause, cancel, download or
     * downloading, the task travels as the items extra, and from is always notnetwork. The
     * putExtra call with a task compiles only because DownloadTask is Parcelable or Serializable.
     */
    public void lauchDownloadService(String action, DownloadTask downloadTask) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(action);
        intent.putExtra("items", downloadTask);
        intent.putExtra("from","notnetwork");
        context.startService(intent);
    }

    /**
     * Sets the pause/resume button label from the state: while downloading it offers pause, while
     * paused it offers download, and completed, error and new each get their own label. Any other
     * value leaves the old text, which on a recycled row is whatever the last bound task showed.
     */
    public void setStateDownloadImageView(int status, AnyTextView btn) {
        if (status == DownloadState.DOWNlOADING) {
            btn.setText(btn.getContext().getResources().getString(R.string.download_pause));
        } else if (status == DownloadState.COMPLETED) {
            btn.setText(btn.getContext().getResources().getString(R.string.download_complete));
        } else if (status == DownloadState.ERROR) {
            btn.setText(btn.getContext().getResources().getString(R.string.download_error));
        } else if (status == DownloadState.PAUSED) {
            btn.setText(btn.getContext().getResources().getString(R.string.download_download));
        } else if (status == DownloadState.NEW) {
            btn.setText(btn.getContext().getResources().getString(R.string.download_new));
        }
    }

    /**
     * Asks the server whether the user is VIP on an io thread and handles the answer on the main
     * thread, where it can show toasts and start the download.
     */
    private void checkVip(final DownloadTask downloadTask) {
        FilmApi.checkVip(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // A response that fails checkJson is dropped without a toast, without a
                        // download, and without changing the stored VIP flag.
                        if (JsonUtils.checkJson(jsonElement)){
                            // Reads data.isVip from the JSON body and caches it in FilmPreferences
                            // before acting on it.
                            boolean isVip = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("isVip").getAsBoolean();

                            FilmPreferences.getInstance().setIsVip(isVip);
                            if (isVip) {
                                // Only a VIP user gets a NEW task started.
                                clickDownload(downloadTask);
                            } else {
                                Toast.makeText(context, R.string.is_not_vip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A network or parse failure shows the same message as a non-VIP answer.
                        Toast.makeText(context, R.string.is_not_vip, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Starts a task only if nothing is downloading. It first marks the row DOWNLOADING through the
     * callback, then checks the database again after 3000 ms and sends the download action only if
     * no download is active by then. If a download is active at tap time, nothing happens and no
     * message is shown.
     */
    public void clickDownload(final DownloadTask downloadTask) {
        if (!downloadDb.isDownloading()) {
            allDownloadCallBack.updateState(downloadTask.getEpisodeId(), DownloadState.DOWNlOADING);
            // Handler() attaches to the calling thread's Looper; when called from checkVip's
            // main-thread observer, the delayed check also runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!downloadDb.isDownloading()) {
                        lauchDownloadService(DownloadService.download, downloadTask);
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        // The position indexes downloadTasks directly. A null entry leaves the recycled row with
        // its previous contents and listeners.
        final DownloadTask downloadTask = downloadTasks.get(position);
        if (downloadTask != null) {
            // Reset on every bind because rows are recycled; below, only COMPLETED shows the play
            // icon again.
            holder.imgPlay.setVisibility(View.GONE);
            Glide.with(holder.imgThumb.getContext()).load(downloadTask.getPoster()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumb);

            if (!TextUtils.isEmpty(downloadTask.getNameVi())) {
                Utils.setText(holder.tvName, downloadTask.getNameVi());
            } else Utils.setText(holder.tvName, downloadTask.getName());

            setStateDownloadImageView(downloadTask.getState(), holder.imgPauseResume);
            // The final title is name | season | episode; for example, name X, season 2 and
            // episode E3 give X | 2 | E3.
            if (!TextUtils.isEmpty(downloadTask.getNameVi())) {
                Utils.setText(holder.tvName, downloadTask.getNameVi() + " | " + downloadTask.getSeason() + " | " + downloadTask.getEpisodeName());
            } else Utils.setText(holder.tvName, downloadTask.getName() + " | " + downloadTask.getSeason() + " | " + downloadTask.getEpisodeName());
            holder.progressBar.setMax(100);
            // The grouping is (sizes positive and DOWNLOADING or PAUSED) or ERROR, so an ERROR
            // task always takes this branch, even when both sizes are zero.
            if ((downloadTask.getCurrentSize() > 0 && downloadTask.getTotalSize() > 0 &&
                    (downloadTask.getState() == DownloadState.DOWNlOADING || downloadTask.getState() == DownloadState.PAUSED)
                    || downloadTask.getState() == DownloadState.ERROR)) {
                // Byte counts are cut to whole MiB by integer division: 52428800 of 209715200
                // shows 50Mb|200Mb, and the next line sets a 25 percent bar.
                Utils.setText(holder.tvSizeDownload, downloadTask.getCurrentSize() / (1024 * 1024) + "Mb|" + downloadTask.getTotalSize() / (1024 * 1024) + "Mb");
                holder.progressBar.setProgress((int) (((float) downloadTask.getCurrentSize() / (float) (downloadTask.getTotalSize())) * 100f));
            } else if (downloadTask.getTotalSize() > 0 && downloadTask.getState() == DownloadState.COMPLETED) {
                Utils.setText(holder.tvSizeDownload, downloadTask.getTotalSize() / (1024 * 1024) + "Mb");
                holder.progressBar.setProgress(100);
            } else {
                Utils.setText(holder.tvSizeDownload, 0 + "Mb");
                holder.progressBar.setProgress(0);
            }


            // The bar is visible only while downloading. ERROR matches none of these branches, so
            // it keeps whatever visibility the recycled row had.
            if (downloadTask.getState() == DownloadState.COMPLETED) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imgPlay.setVisibility(View.VISIBLE);

            } else if (downloadTask.getState() == DownloadState.DOWNlOADING) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (downloadTask.getState() == DownloadState.PAUSED) {
                holder.progressBar.setVisibility(View.GONE);
            } else if (downloadTask.getState() == DownloadState.NEW) {
                holder.progressBar.setVisibility(View.GONE);
            }
            // The listeners capture this bound task, so each tap reads the task's state at tap
            // time, not at bind time.
            holder.imgPauseResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network, no command is sent and only a toast appears.
                    if (NetworkStatusUtil.isNetworkAvaiable(holder.imgPauseResume.getContext())) {
                        if (downloadTask.getState() == DownloadState.DOWNlOADING) {
                            allDownloadCallBack.updateState(downloadTask.getEpisodeId(), DownloadState.PAUSED);
                            // Uses the same percent formula as the bar: 180 of 200 gives 90, so no
                            // pause reaches the service even though the row is marked PAUSED.
                            int percent = (int) (((float) downloadTask.getCurrentSize() / (float) (downloadTask.getTotalSize())) * 100f);
                            if (percent < 90) {
                                lauchDownloadService(DownloadService.pause, downloadTask);
                            }
                        } else if (downloadTask.getState() == DownloadState.PAUSED || downloadTask.getState() == DownloadState.ERROR) {
                            // Resume marks the row DOWNLOADING at once, but sends the downloading
                            // action only after 3000 ms and only if DownloadDb then reports no
                            // active download.
                            allDownloadCallBack.updateState(downloadTask.getEpisodeId(), DownloadState.DOWNlOADING);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!downloadDb.isDownloading()) {
                                        lauchDownloadService(DownloadService.downloading, downloadTask);
                                    }
                                }
                            }, 3000);

                        } else if (downloadTask.getState() == DownloadState.NEW) {
                            // A NEW task goes through the VIP check, which calls clickDownload
                            // when the check succeeds.
                            checkVip(downloadTask);
                        }
                    } else
                        Toast.makeText(holder.imgPauseResume.getContext(), holder.imgPauseResume.getContext().getString(R.string.alert_error_internet), Toast.LENGTH_SHORT).show();
                }
            });
            holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion waits for the user to confirm; dismissing the dialog changes
                    // nothing.
                    DialogUtils.showDialogCancelDownload(holder.imgCancel.getContext(), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // A null or empty path skips the file step, and a file that does not
                            // exist is ignored.
                            if (!TextUtils.isEmpty(downloadTask.getPath())) {
                                File file = new File(downloadTask.getPath());
                                if (file.exists())
                                    file.delete();
                            }
                            // Only a running download tells the service to stop and uses
                            // cancelDownload; every other state, completed or not, goes to
                            // cancelDownloadComplete.
                            if (downloadTask.getState() != DownloadState.COMPLETED) {
                                if (downloadTask.getState() == DownloadState.DOWNlOADING) {
                                    lauchDownloadService(DownloadService.cancel, downloadTask);
                                    allDownloadCallBack.cancelDownload(downloadTask);
                                } else allDownloadCallBack.cancelDownloadComplete(downloadTask);
                            } else allDownloadCallBack.cancelDownloadComplete(downloadTask);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    });
                }
            });
            // Tapping the row and tapping the play icon do the same thing: both pass the task and
            // the thumbnail view to the callback.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allDownloadCallBack.intentActivity(downloadTask, holder.imgThumb);
                }
            });
            holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allDownloadCallBack.intentActivity(downloadTask, holder.imgThumb);

                }
            });

            holder.imgSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a new popup from menu_download on each tap.
                    PopupMenu popup = new PopupMenu(context, holder.imgSetting);
                    popup.getMenuInflater().inflate(R.menu.menu_download, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The delete item repeats the cancel button's confirm-and-remove flow
                            // for this task.
                            if (item.getItemId() == R.id.delete) {
                                DialogUtils.showDialogCancelDownload(holder.imgSetting.getContext(), new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        if (!TextUtils.isEmpty(downloadTask.getPath())) {
                                            File file = new File(downloadTask.getPath());
                                            if (file.exists())
                                                file.delete();
                                        }
                                        if (downloadTask.getState() != DownloadState.COMPLETED) {
                                            if (downloadTask.getState() == DownloadState.DOWNlOADING) {
                                                lauchDownloadService(DownloadService.cancel, downloadTask);
                                                allDownloadCallBack.cancelDownload(downloadTask);
                                            } else allDownloadCallBack.cancelDownloadComplete(downloadTask);
                                        } else allDownloadCallBack.cancelDownloadComplete(downloadTask);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                    }
                                });
                            } else if (item.getItemId() == R.id.delete_all) {
                                // After confirmation, all tasks are cleared through the callback;
                                // this adapter deletes no files for this item.
                                DialogUtils.showDialogCancelDownloadAll(holder.imgSetting.getContext(), new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        allDownloadCallBack.cancelDownloadAllTask();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                    }
                                });
                            } else if (item.getItemId() == R.id.details) {
                                // Opening the film's detail screen needs a network; the film id is
                                // passed as the film_id extra.
                                if (NetworkStatusUtil.isNetworkAvaiable(context)) {
                                    Intent intent = new Intent(context, DetailFilmVer3.class);
                                    intent.putExtra("film_id", downloadTask.getFilmId());
                                    context.startActivity(intent);
                                } else
                                    Toast.makeText(context, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                            }
                            // Marks every item as handled, including ids that match none of the
                            // branches.
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        }
    }

    public void changeState(DownloadTask downloadTask) {

    }

}
