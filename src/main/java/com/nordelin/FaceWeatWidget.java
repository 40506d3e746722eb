package com.nordelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget that opens MainActivity on tap and fills in weather through HttpRequestTask.
 */
public class FaceWeatWidget extends AppWidgetProvider {


   static PendingIntent pendingIntent2;
   Intent defineIntent2;
   @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        defineIntent2 = new Intent(context, MainActivity.class);
        
       // Request code 0 and no flags, so every update gets back the same PendingIntent for this
       // Intent.
       pendingIntent2 = PendingIntent.getActivity(context, 0, defineIntent2, 0);
       ComponentName watchWidget;
       RemoteViews remoteViews;
       watchWidget = new ComponentName(context, FaceWeatWidget.class);

       remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_word);
       remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent2);
             
       // The fetch runs in the background. onUpdate returns first, and the task later updates
       // every instance of this provider, ignoring appWidgetIds.
       HttpRequestTask Download = new HttpRequestTask();
       Download.appWidgetManager = appWidgetManager;
       Download.remoteViews = remoteViews;
       Download.watchWidget = watchWidget;
       Download.context = context;
       Download.execute("");
       
    }


}
