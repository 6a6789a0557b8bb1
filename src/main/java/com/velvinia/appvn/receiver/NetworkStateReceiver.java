/*
 * On a connectivity change with a network available, it first starts SynService to recheck failed
 * syncs, then resumes at most one download. A task recorded as failed takes priority and is
 * relaunched with the "downloading" action. Otherwise the first uncompleted task is started with
 * "download" if NEW or "downloading" if PAUSED; other states start nothing.
 */
package com.velvinia.appvn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadService;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.service.SynService;

import java.util.ArrayList;

public class NetworkStateReceiver extends BroadcastReceiver {

	/**
	 * A new DownloadDb is opened and assigned on each qualifying broadcast.
	 */
	DownloadDb downloadDb;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			Log.e("NetworkStateReceiver", "Connectivity change");

			if (NetworkStatusUtil.isNetworkAvaiable(context)) {
				startSynService(context);
				downloadDb = new DownloadDb(context);
				// Only the first errored task is relaunched; the rest wait for a later
				// connectivity change.
				if (downloadDb.getTaskDownloadError().size() > 0) {
					Log.e("donloaddb", "taskError = " + downloadDb.getTaskDownloadError().size());
					lauchDownloadService(context,DownloadService.downloading,downloadDb.getTaskDownloadError().get(0));
				}else {
					ArrayList<DownloadTask> downloadingtasks = new ArrayList<>();
					// The empty list created above is replaced at once by the database result,
					// which must be an ArrayList for this cast to hold.
					downloadingtasks = (ArrayList<DownloadTask>) downloadDb.getTasksUnCompleted();
					if(downloadingtasks.size()>0){
						if (downloadingtasks.get(0).getState() == DownloadState.NEW) {

							lauchDownloadService(context,DownloadService.download,downloadingtasks.get(0));
						} else if (downloadingtasks.get(0).getState() == DownloadState.PAUSED) {
							lauchDownloadService(context,DownloadService.downloading,downloadingtasks.get(0));
						}
					}

				}
			}

		}
	}
	
	/**
	 * The "from" extra tags the request as started by this connectivity receiver; the task travels
	 * under "items".
	 */
	public void lauchDownloadService(Context context,String action,DownloadTask task){
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(action);
		intent.putExtra("items", task);
		intent.putExtra("from", "notnetwork");
		context.startService(intent);
	}

	private void startSynService(Context context){
		Intent intent = new Intent(context, SynService.class);
		intent.setAction("Action.CheckSynFail");
		context.startService(intent);
	}
}
