/*
 * Handles the favourite button on a new-film notification. If a non-empty access token is stored,
 * it copies the pushed film's id, names and poster into a FilmDetail and saves it as a favourite
 * in the local database. It then starts SynService to sync that id, shows a confirmation toast and
 * cancels the notification. Without a token it only shows a not-logged-in toast.
 */
package com.velvinia.appvn.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.PushFilm;
import com.velvinia.appvn.service.SynService;

import vn.dradalix.R;

public class FavouriteFilmFromNotificationReceiver extends BroadcastReceiver {

	/**
	 * These keys are shared with PushReceiver, which builds the broadcast intent that this
	 * receiver handles.
	 */
	public static final String ACTION = "aPhim.Action.Favourite.Film";
	public static final String EXTRA_FILM_DETAIL = "aPhim.Extra.FilmDetail";
	public static final String EXTRA_NOTIFICATION_ID = "aPhim.Extra.NotificationId";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			// An empty access token counts as not logged in, so nothing is stored.
			if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
				PushFilm filmDetail = (PushFilm) intent.getParcelableExtra(EXTRA_FILM_DETAIL);

				FilmDetail film = new FilmDetail();
				film.setId(filmDetail.getId());
				// Names are copied only when non-empty, so an empty pushed name leaves the
				// FilmDetail field at its default.
				if (!TextUtils.isEmpty(filmDetail.getName())) {
					film.setName(filmDetail.getName());
				}
				if (!TextUtils.isEmpty(filmDetail.getName_vi())) {
					film.setName_vi(filmDetail.getName_vi());
				}

				if (filmDetail.getPoster() != null) {
					film.setPoster(filmDetail.getPoster());
				}else{
					film.setPoster(null);
				}

				// PushReceiver fills this extra with the same hash it uses to post the
				// notification, so the cancel below removes it; a missing extra falls back to 0.
				int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);

				if (film != null) {
					FilmDb database = FilmDb.getInstance(context);
					database.insertFavourite(film);
					database.close();
					
					Intent intentSyn = new Intent(context, SynService.class);
					// The sync request carries only the film id under "id".
					intentSyn.setAction("Action.SynFavorite");
					intentSyn.putExtra("id", film.getId());
					context.startService(intentSyn);
					
					Toast.makeText(context, R.string.toast_saved_film_to_favourite, Toast.LENGTH_LONG).show();
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
				}
			} else {
				Toast.makeText(context, R.string.alert_not_login_to_favourite, Toast.LENGTH_LONG).show();
			}
		}
	}
}
