/*
 * Refreshes the small weather widget. Each update builds views from the widget_word layout and
 * makes a tap open MainActivity. It then hands the views to an HttpRequestTask, which fills in the
 * weather and photo and pushes them out when it finishes.
 */
package com.nordelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class FaceWeatWidget extends AppWidgetProvider {


   static PendingIntent pendingIntent;
   Intent mainIntent;
   @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        mainIntent = new Intent(context, MainActivity.class);
        
       pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
       ComponentName provider;
       RemoteViews remoteViews;
       provider = new ComponentName(context, FaceWeatWidget.class);

       remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_word);
       remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
             
       HttpRequestTask Download = new HttpRequestTask();
       Download.appWidgetManager = appWidgetManager;
       Download.remoteViews = remoteViews;
       Download.provider = provider;
       Download.context = context;
       // The task reads context in the background and the other three fields when it finishes, so
       // all four must be set before execute; the string argument is never read.
       Download.execute("");
       
    }


}
