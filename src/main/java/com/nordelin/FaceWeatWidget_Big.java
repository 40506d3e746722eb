package com.nordelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Same flow as FaceWeatWidget. Only the provider class and the widget_word_big layout differ.
 */
public class FaceWeatWidget_Big extends AppWidgetProvider {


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
       watchWidget = new ComponentName(context, FaceWeatWidget_Big.class);

       remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_word_big);
       remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent2);
           
       // The "" argument is unused. The task reads its location from preferences and updates every
       // instance of this provider.
       HttpRequestTask Download = new HttpRequestTask();
       Download.appWidgetManager = appWidgetManager;
       Download.remoteViews = remoteViews;
       Download.watchWidget = watchWidget;
       Download.context = context;
       Download.execute("");

       
    }


}
