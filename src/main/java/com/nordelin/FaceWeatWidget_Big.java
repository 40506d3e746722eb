/*
 * Refreshes the big weather widget the same way as the small one, but with the widget_word_big
 * layout: a tap opens MainActivity, and an HttpRequestTask loads the weather and photo into the
 * views and publishes them.
 */
package com.nordelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class FaceWeatWidget_Big extends AppWidgetProvider {


   static PendingIntent pendingIntent;
   Intent mainIntent;
   @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        mainIntent = new Intent(context, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
       ComponentName provider;
       RemoteViews remoteViews;
       // The task later passes this ComponentName to updateAppWidget, which replaces the views of
       // every placed widget of this class, so appWidgetIds is not needed.
       provider = new ComponentName(context, FaceWeatWidget_Big.class);

       remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_word_big);
       remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
           
       HttpRequestTask Download = new HttpRequestTask();
       Download.appWidgetManager = appWidgetManager;
       Download.remoteViews = remoteViews;
       Download.provider = provider;
       Download.context = context;
       Download.execute("");

       
    }


}
