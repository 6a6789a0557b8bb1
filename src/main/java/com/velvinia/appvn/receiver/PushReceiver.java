/*
 * Turns Parse push messages into notifications. On the Parse receive action it parses the
 * "com.parse.Data" JSON into a Push with Gson and picks a builder by its type: empty opens the
 * app, "web" opens a link, "new_film" shows a rich card with a favourite button, and
 * "reply_comment" and "new_episode" open film details. Unknown types post nothing, and new-film
 * and new-episode pushes are skipped while the review flag is set. Other actions go to the Parse
 * base receiver. Most builders derive one int from (type + alert).hashCode() and use it both as
 * the notification id and as the PendingIntent request code. A later push with the same type and
 * alert therefore replaces the earlier notification and refreshes its intents.
 */
package com.velvinia.appvn.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.Splash;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.model.Push;
import com.velvinia.appvn.model.PushFilm;
import com.google.gson.Gson;
import com.parse.ParsePushBroadcastReceiver;

import vn.dradalix.R;

public class PushReceiver extends ParsePushBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String pushDataStr = intent.getStringExtra("com.parse.Data");
		Log.e("pushDataStr", "pushDatastr  =" + pushDataStr);

		if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
			// A missing or empty payload can leave push null; that case is checked below and
			// produces no notification.
			Push push = new Gson().fromJson(pushDataStr, Push.class);
			Log.e("push", "push = " + push);
			String typePush = push != null ? push.getType() : null;
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (push != null) {
				// TextUtils.isEmpty treats a null type like an empty one, so a push with no type
				// opens the app.
				if (TextUtils.isEmpty(typePush)) {
					pushOpenApp(context, nm, push);
				} else if (typePush.equals("web")) {
					pushWeb(context, nm, push);
				} else if (typePush.equals("new_film")) {
					if (!FilmPreferences.getInstance().isReview()) {
						pushNewFilm(context, push, push.getObject().getFilm());
					}
				} else if (typePush.equals("reply_comment")) {
					Log.e("replyComment", "replyComment ");
					pushOpenDetails(context, nm, push);
				} else if (typePush.equals("new_episode")) {
					if (!FilmPreferences.getInstance().isReview())
						pushNewEpisode(context, nm, push);
				}
			}

			Log.e("PushReceiver", pushDataStr);
		} else {
			// Only the receive action is handled here; every other action keeps the Parse
			// library's default handling.
			super.onReceive(context, intent);
		}
	}

	/**
	 * push information about film
	 * 
	 * @param context
	 * @param push
	 * @param filmDetail
	 */

	private void pushNewFilm(Context context, Push push, PushFilm filmDetail) {

		// The collapsed view shows the app name and the alert text, the same as in every builder
		// below.
		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand_new_film);
		// The expanded card shows both film names joined by " - ", and the description is parsed
		// as HTML.
		contentViewExpand.setTextViewText(R.id.title, filmDetail.getName() + " - " + filmDetail.getName_vi());
		contentViewExpand.setTextViewText(R.id.des, Html.fromHtml(filmDetail.getDescription()));

		// The intent has an action but no target class, so it reaches
		// FavouriteFilmFromNotificationReceiver through its registration for that action.
		Intent breadcastIntent = new Intent();
		breadcastIntent.setAction(FavouriteFilmFromNotificationReceiver.ACTION);
		breadcastIntent.putExtra(FavouriteFilmFromNotificationReceiver.EXTRA_FILM_DETAIL, filmDetail);
		// For example, a push of type "new_film" with alert "Hi" gets the id
		// "new_filmHi".hashCode(). The same value is passed to NotificationTarget below, so the
		// favourite receiver can cancel this exact notification.
		breadcastIntent.putExtra(FavouriteFilmFromNotificationReceiver.EXTRA_NOTIFICATION_ID, (push.getType() + push.getAlert()).hashCode());

		// FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast with the same request
		// code, so a repeated push carries the newest film.
		PendingIntent favouritePendingIntent = PendingIntent.getBroadcast(context, (push.getType() + push.getAlert()).hashCode(), breadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentViewExpand.setOnClickPendingIntent(R.id.favourite, favouritePendingIntent);

		Intent i = new Intent(context, DetailFilmVer3.class);
		// DetailFilmVer3 receives the film id from the push object, plus a flag marking the launch
		// as coming from a notification.
		i.putExtra("film_id", push.getObject().getFilmId());
		i.putExtra("from_notification", true);
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, (push.getType() + push.getAlert()).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		// The custom views are set on the built Notification, replacing the builder's default
		// layout; bigContentView exists only from Jelly Bean on, so older devices get just the
		// collapsed view.
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		// The notification is never posted directly: Glide's NotificationTarget puts the loaded
		// poster bitmap into the expanded view and then posts it under the given id. The card
		// therefore appears only after the bitmap arrives, and getPoster() must be non-null.
		Glide.with(context).load(filmDetail.getPoster().getS480()).asBitmap()
				.into(new NotificationTarget(context, contentViewExpand, R.id.poster, notification, (push.getType() + push.getAlert()).hashCode()));

	}

	/**
	 * Builds the same card as pushNewFilm, except that the expanded view shows the app name and
	 * alert instead of film details and has no favourite action; it is also posted through the
	 * Glide poster load.
	 */
	private void pushOpenDetailsF(Context context, Push push, PushFilm filmDetail) {

		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand_new_film);
		contentViewExpand.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewExpand.setTextViewText(R.id.des, push.getAlert());

		Intent i = new Intent(context, DetailFilmVer3.class);
		i.putExtra("film_id", push.getObject().getFilmId());
		i.putExtra("from_notification", true);
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, (push.getType() + push.getAlert()).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		Glide.with(context).load(filmDetail.getPoster().getS480()).asBitmap()
				.into(new NotificationTarget(context, contentViewExpand, R.id.poster, notification, (push.getType() + push.getAlert()).hashCode()));

	}

	/**
	 * push information about new episode
	 * 
	 * @param context
	 * @param nm
	 * @param push
	 */

	private void pushNewEpisode(Context context, NotificationManager nm, Push push) {
		// New-episode pushes use the plain expanded layout and are posted at once under the
		// type-plus-alert id, with no image load.
		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		// notification_expand has no favourite button, unlike the new-film layout.
		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand);
		contentViewExpand.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewExpand.setTextViewText(R.id.des, push.getAlert());

		Intent i = new Intent(context, DetailFilmVer3.class);
		i.putExtra("film_id", push.getObject().getFilmId());
		i.putExtra("from_notification", true);
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, (push.getType() + push.getAlert()).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		nm.notify((push.getType() + push.getAlert()).hashCode(), notification);

	}

	/**
	 * push link to a web page
	 * 
	 * @param context
	 * @param nm
	 * @param push
	 */

	private void pushWeb(Context context, NotificationManager nm, Push push) {

		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand);
		contentViewExpand.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewExpand.setTextViewText(R.id.des, push.getAlert());

		// The push URI is opened with ACTION_VIEW, so the system chooses the app that handles it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(push.getUri()));
		// These flags are 0, so a matching existing PendingIntent is returned unchanged rather
		// than having its extras updated.
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, (push.getType() + push.getAlert()).hashCode(), i, 0));
		Notification notification = builder.build();
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		// A web push with the same alert as another type still gets its own id, because the type
		// is part of the hash.
		nm.notify((push.getType() + push.getAlert()).hashCode(), notification);

	}

	/**
	 * push reply comment
	 * 
	 * @param context
	 * @param nm
	 * @param push
	 */
	private void pushOpenDetails(Context context, NotificationManager nm, Push push) {

		// Reply-comment pushes open the film's detail screen, the same as new episodes.
		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand);
		contentViewExpand.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewExpand.setTextViewText(R.id.des, push.getAlert());

		Intent i = new Intent(context, DetailFilmVer3.class);
		i.putExtra("film_id", push.getObject().getFilmId());
		i.putExtra("from_notification", true);
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, (push.getType() + push.getAlert()).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		// The id here hashes only the alert, while the request code above hashes type plus alert.
		// A reply-comment notification can therefore replace any earlier one posted under the bare
		// alert hash.
		nm.notify(push.getAlert().hashCode(), notification);

	}

	/**
	 * push open app
	 * 
	 * @param context
	 * @param nm
	 * @param push
	 */
	private void pushOpenApp(Context context, NotificationManager nm, Push push) {

		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
		contentViewSmall.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewSmall.setTextViewText(R.id.des, push.getAlert());

		RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(), R.layout.notification_expand);
		contentViewExpand.setTextViewText(R.id.title, context.getString(R.string.app_name));
		contentViewExpand.setTextViewText(R.id.des, push.getAlert());

		// Splash is started with no extras, so tapping only launches the app.
		Intent i = new Intent(context, Splash.class);
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon_white).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.circle_background)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(PendingIntent.getActivity(context, push.getAlert().hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.contentView = contentViewSmall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpand;
		}
		// Both the notification id and the request code hash only the alert, which must be
		// non-null. For example, two typeless pushes with the same alert text share one
		// notification.
		nm.notify(push.getAlert().hashCode(), notification);
	}
}
