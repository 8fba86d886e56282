package com.garvonix.handyaudio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.service.MediaplayerService;

/**
 * The home-screen widget: its play and next buttons start MediaplayerService with that action.
 */
public class Mywidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.init_widget);
			views.setOnClickPendingIntent(R.id.img_widget_play, ServiceIntent(context, "play", 0));
			views.setOnClickPendingIntent(R.id.img_widget_next, ServiceIntent(context, "next", 1));
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private PendingIntent ServiceIntent(Context context, String action, int requestCode) {
		Intent intent = new Intent(context, MediaplayerService.class);
		intent.putExtra("action", action);
		return PendingIntent.getService(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
