/*
 * Configures the second widget layout, layout_widget_2, with the same click behaviour as Widget1:
 * the root opens ActivityMain and five buttons send MainService intents flagged for previous,
 * pause, next, shuffle and repeat. It then starts MainService with "widgetfilldetails2" and
 * applies the views to each given widget id, swallowing any exception.
 */
package renvania.musicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import renvania.videopro.videoplayer.pro.R;

public class Widget2 extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		try {

            Intent intent = new Intent(context, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("intent","startfromwidget");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent,PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentPrev = new Intent(context, MainService.class);
			intentPrev.putExtra("widprev", true);
			// Request codes 100 to 105 and the intents' components, actions and categories match
			// Widget1's, and extras do not count in PendingIntent matching, so these are the same
			// PendingIntents Widget1 obtains; only the target view ids differ.
			PendingIntent pendingIntentPrev = PendingIntent.getService(context, 101, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentPause = new Intent(context, MainService.class);
			intentPause.putExtra("widpause", true);
			PendingIntent pendingIntentPause = PendingIntent.getService(context, 102, intentPause, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentNext = new Intent(context, MainService.class);
			intentNext.putExtra("widnext", true);
			PendingIntent pendingIntentNext = PendingIntent.getService(context, 103, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentShuffle = new Intent(context, MainService.class);
			intentShuffle.putExtra("widshuffle", true);
			PendingIntent pendingIntentShuffle = PendingIntent.getService(context, 104, intentShuffle, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentRepeat = new Intent(context, MainService.class);
			intentRepeat.putExtra("widrepeat", true);
			PendingIntent pendingIntentRepeat = PendingIntent.getService(context, 105, intentRepeat, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_2);
            views.setOnClickPendingIntent(R.id.widget2root, pendingIntent);
			views.setOnClickPendingIntent(R.id.wid2prev, pendingIntentPrev);
			views.setOnClickPendingIntent(R.id.wid2pause, pendingIntentPause);
			views.setOnClickPendingIntent(R.id.wid2next, pendingIntentNext);
			views.setOnClickPendingIntent(R.id.wid2shuffle, pendingIntentShuffle);
			views.setOnClickPendingIntent(R.id.wid2repeat, pendingIntentRepeat);

			Intent intent1 = new Intent(context, MainService.class);
			// This extra, unlike Widget1's "widgetfilldetails", is the only thing that sets this
			// start request apart.
			intent1.putExtra("widgetfilldetails2", true);

			// On API 26 and up the service must be started as a foreground service, which then has
			// to call startForeground promptly.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				context.startForegroundService(intent1);
			} else {
				context.startService(intent1);
			}

			// Each listed widget receives the same RemoteViews.
			for(int widgetId : appWidgetIds) {
				appWidgetManager.updateAppWidget(widgetId, views);
			}
		} catch(Exception exception) {
			
		}
		
    }

}
