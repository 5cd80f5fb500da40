/*
 * Shows on the home-screen widget the unread count that ExampleAppWidgetService broadcasts.
 * onUpdate starts the service and onDisabled stops it. Each ACTION_UPDATE_ALL broadcast rebuilds
 * the views and pushes them to the widget.
 */
package com.mobile.chilinehealth;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The home-screen widget: starts ExampleAppWidgetService, which polls the unread message count,
 * and shows each count that the service broadcasts; a tap opens the app.
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, ExampleAppWidgetService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, ExampleAppWidgetService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super runs first so the framework still dispatches update and disabled broadcasts to
		// onUpdate and onDisabled.
		super.onReceive(context, intent);
		if (ExampleAppWidgetService.ACTION_UPDATE_ALL.equals(intent.getAction())) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.example_appwidget);
			// A broadcast without the count extra shows 0.
			views.setTextViewText(R.id.widget_news_count,
					String.valueOf(intent.getIntExtra(ExampleAppWidgetService.INTENT_KEY_NEWS_COUNT, 0)));
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			views.setOnClickPendingIntent(R.id.widget_news_count,
					PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// Every widget id of this provider gets the same views.
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, ExampleAppWidgetProvider.class)), views);
		}
	}
}
