/*
 * Receiver that, on any broadcast, only stores the given Context and the FilmPreferences instance
 * in fields.
 */
package com.velvinia.appvn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvinia.appvn.commons.FilmPreferences;

public class FilmUserActionReceiver extends BroadcastReceiver {

	private FilmPreferences preferences;
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = FilmPreferences.getInstance(context);
		this.context = context;

	}
}
