/*
 * Sets up the home-screen widget built from layout_widget_1: tapping its root opens ActivityMain,
 * and its previous, pause, next, shuffle and repeat buttons each send MainService an intent
 * carrying one boolean extra. Each update also starts MainService with the "widgetfilldetails"
 * extra, then pushes the same RemoteViews to each given widget id. Exceptions are swallowed, so a
 * failure may leave some or all widgets not updated.
 */
package renvania.musicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import renvania.videopro.videoplayer.pro.R;

public class Widget1 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
            Intent intent = new Intent(context, ActivityMain.class);
            // These flags start ActivityMain in a new task or bring its existing task forward,
            // since a widget click comes from outside any activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("intent", "startfromwidget");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intentPrev = new Intent(context, MainService.class);
            intentPrev.putExtra("widprev", true);
            // PendingIntents that differ only in extras count as the same, so each button gets its
            // own request code, 101 to 105; FLAG_UPDATE_CURRENT refreshes the extras of one that
            // already exists.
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

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_1);
            views.setOnClickPendingIntent(R.id.widget1root, pendingIntent);
            views.setOnClickPendingIntent(R.id.widprev, pendingIntentPrev);
            views.setOnClickPendingIntent(R.id.widpause, pendingIntentPause);
            views.setOnClickPendingIntent(R.id.widnext, pendingIntentNext);
            views.setOnClickPendingIntent(R.id.widshuffle, pendingIntentShuffle);
            views.setOnClickPendingIntent(R.id.widrepeat, pendingIntentRepeat);

            Intent intent1 = new Intent(context, MainService.class);
            intent1.putExtra("widgetfilldetails", true);

            // From Android 8.0 a background app must use startForegroundService, which in turn
            // requires the service to call startForeground soon after starting.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent1);
            } else {
                context.startService(intent1);
            }

            // One RemoteViews instance is applied to every id, so all instances of this widget get
            // identical click targets.
            for (int widgetId : appWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, views);
            }

        } catch (Exception e) {
        }

    }

}
