/*
 * Fetches a weather reply for the saved location on a background thread and draws it into a
 * widget, together with the user's chosen photo. doInBackground reads Location and the photo path
 * from the "nordelin" preferences. It downloads the reply when a network is up, otherwise it falls
 * back to the cached pageContent, and it stores the result back. onPostExecute runs on the UI
 * thread: it splits the reply on "#", fills the RemoteViews and updates the provider. The caller
 * sets context, appWidgetManager, provider and remoteViews before execute.
 */
package com.nordelin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestTask extends AsyncTask<String, Void, String> {
   	public Context context;
    public AppWidgetManager appWidgetManager;
    public ComponentName provider;
    public RemoteViews remoteViews;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
     * the drawn photo path is the one read alongside the location.
     */
    public String fileURL;
   @Override
   protected String doInBackground(String... params) {
    	SharedPreferences settings = context.getSharedPreferences("nordelin", Context.MODE_PRIVATE);
        String location = settings.getString("Location", "London, UK");
        fileURL = settings.getString("data", "");
    	String encodedString = null;
		try {
			// For the default "London, UK" this gives "London%2C+UK"; every Java platform supports
			// UTF-8, so the empty catch is not expected to run.
			encodedString = URLEncoder.encode(location,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		
		String reply;
		// Online results are cached in "nordelin", and offline reads take them from there.
		
		if(netConnect(context)) {
	    	HttpClient httpClient = new DefaultHttpClient();
	    	HttpGet get = new HttpGet("http://www.weatherwidget.example/wgt/weather_S40/GetHavaMet_and_home.php?loc="+encodedString);
	    	HttpResponse response = null;
			try {
				response = httpClient.execute(get);
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			if(response == null) {
				// The request failed, so the cached reply is shown, as when offline.
				return settings.getString("pageContent", "x#x#x#x#x#x#x#x#x#x#x#x#");
			}
	    	InputStream inputStream = null;
			try {
				inputStream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				
			} catch (IOException e) {
				
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		    StringBuilder stringBuilder = new StringBuilder();
		    String bufferedStrChunk = null;
		    try {
				// readLine drops line breaks, so a reply spread over several lines is joined
				// without separators before it is split on "#".
				while((bufferedStrChunk = bufferedReader.readLine()) != null){
				  stringBuilder.append(bufferedStrChunk);
				}
			} catch (IOException e) {

			}
		    try {
				inputStream.close();
			} catch (IOException e) {
				
				
			}
		    // Each run creates its own client, so its connections are released here once the body
		    // has been read.
		    httpClient.getConnectionManager().shutdown();
		    reply = stringBuilder.toString();
		} else {
	      	reply = settings.getString("pageContent", "x#x#x#x#x#x#x#x#x#x#x#x#");
		}
      	
	    // Offline, this only rewrites the cached value just read.
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("pageContent", reply);
    	editor.commit();
		return reply;
	    
   	}
   	
   	
    @Override
    protected void onPreExecute() {
         
    }
 
    @Override
    protected void onProgressUpdate(Void... values) {
         
    }
 
    @Override
    protected void onPostExecute(String result) {
    	  if(appWidgetManager!=null){
    		   // Field 0 names the icon drawable, field 2 is shown as text in word_title's
    		   // neighbour word_type, and field 3 or field 4 is the temperature, depending on
    		   // Scale.
    		   String[] fields = result.split("#");
    		   if(fields.length >= 4){
		    	      String temperature;
		    		  SharedPreferences settings = context.getSharedPreferences("nordelin", Context.MODE_PRIVATE);
		    		  String scale = settings.getString("Scale", "c");
		    		  // Only the exact value "f" selects field 3; any other Scale, including the
		    		  // default "c", uses field 4.
		    		  if(scale.contentEquals("f")) {
		    			  temperature = fields[3];
		    		  } else {
		    			  temperature = fields[4];
		    		  }
		    	      remoteViews.setTextViewText(R.id.word_title, temperature+" \u00b0");
			    	  remoteViews.setImageViewResource(R.id.icon,getDrawableResource(fields[0]));	
			    	  remoteViews.setTextViewText(R.id.word_type, fields[2]);
    		   }
			     if(fileURL == ""){
					remoteViews.setImageViewResource(R.id.widgetphoto,getDrawableResource("homedefault"));	 
			     }else{
			    	   File imgFile = new  File(fileURL);
			    	   if(imgFile.exists()){
			    	    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			    	    if(myBitmap!=null) {
			    	    	// The photo is scaled to 450 density-independent pixels high before it
			    	    	// goes into the RemoteViews.
			    	    	remoteViews.setImageViewBitmap(R.id.widgetphoto, scaleDownBitmap(myBitmap,450, context));
			    	    	myBitmap.recycle();	
			    	    }

			    	   }
			     }
               // Pushes the same views to every placed widget of the provider's class; if
               // appWidgetManager is null, nothing is drawn, but the reply has still been cached.
               appWidgetManager.updateAppWidget(provider, remoteViews);
    	  }

    }
    
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {   
    	    final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
    	      
    	    // The height in dp is converted to pixels, and the width keeps the aspect ratio. For
    	    // example, at density 2.0, 450 gives h = 900, and a 1200x800 photo gets w =
    	    // (int)(900*1200/800.0) = 1350.
    	    int h= (int) (newHeight*densityMultiplier);
    	    int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

    	    return Bitmap.createScaledBitmap(photo, w, h, true);
    	}
    
    

    public int getDrawableResource(String image) {
     
     // Looks a drawable up by its name in this package; a name with no matching drawable yields 0.
     return context.getResources().getIdentifier(image, "drawable", "com.nordelin");
    }
    public boolean netConnect(Context context) {
		 ConnectivityManager cm = (ConnectivityManager) context
		         .getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		 // True only when there is an active network that reports itself as connected.
		 return activeNetwork != null && activeNetwork.isConnected();
	}
}
