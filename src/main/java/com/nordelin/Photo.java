/*
 * Shows the chosen photo with the last cached weather. onCreate wires a button that opens
 * MediaBrowser to pick another photo, then calls loadPhoto. loadPhoto reads the saved path from
 * the "nordelin" preferences, sends the user to MediaBrowser when the path is empty or the file is
 * missing, and otherwise draws the scaled photo. loadData then fills the temperature, unit, wind
 * and icon views from the cached reply.
 */
package com.nordelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class Photo extends Activity {
	String fileURL = "";
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		Button loadPhotoButton = (Button) findViewById(R.id.LoadPhoto);
		loadPhotoButton.setOnClickListener(new View.OnClickListener() {  
      	  @Override  
            public void onClick(View v) {
      		    Intent myIntent = new Intent(v.getContext(), MediaBrowser.class);
	  			startActivityForResult(myIntent, 0);
	  			finish();
      		  }
		});
		// Must come after setContentView, because loadPhoto and loadData look up views in the
		// photo layout.
		loadPhoto();
	}
	
	 public void loadPhoto() {
     	SharedPreferences settings = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
    	if(settings.getString("data", "") == ""){
    	    	Intent myIntent = new Intent(this, MediaBrowser.class);
  	    		startActivity(myIntent);
  	    		finish();
  	    		// Returning here skips loadData, so with no saved path no weather is drawn.
  	    		return;
    	} else {
    		fileURL = settings.getString("data", "");
    	}
    	File imgFile = new  File(fileURL);
    	if(imgFile.exists()){
    		// A file that does not decode leaves the image empty; the weather is still shown.
    		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    		if(myBitmap != null) {
    			// photo_height is a string resource parsed as an int, so it must hold plain digits
    			// or parseInt throws.
    			myBitmap = scaleDownBitmap(myBitmap,Integer.parseInt(getString(R.string.photo_height)),this);
    		}
    		ImageView myImage = (ImageView) findViewById(R.id.imageView2);
    		myImage.setImageBitmap(myBitmap);
    	} else {
    		Intent myIntent = new Intent(this, MediaBrowser.class);
    		startActivity(myIntent);
    		finish();
    	}

    	// Also reached when the file was missing and finish was already called, so the weather
    	// views are still filled before the activity closes.
    	loadData();
    }
	 
	 public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {   
	    	    final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
	    	      
	    	    int h= (int) (newHeight*densityMultiplier);
	    	    // The same math as in the widget task: at density 1.5, a height of 300 gives h =
	    	    // 450, and an 800x600 photo gets w = (int)(450*800/600.0) = 600.
	    	    int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

	    	    return Bitmap.createScaledBitmap(photo, w, h, true);
	    	}
	 
    public void loadData() {
        SharedPreferences nordelin = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
        // Reads the reply HttpRequestTask cached in "nordelin". With no cache, the default
        // gives twelve "x" fields.
        String result = nordelin.getString("pageContent", "x#x#x#x#x#x#x#x#x#x#x#x#");
        String scale = nordelin.getString("Scale", "c");
        String[] fields = result.split("#");
        if(fields.length >= 4){
        		TextView txtviewTemperature = (TextView)findViewById(R.id.Temperature);
        		TextView txtviewScale = (TextView)findViewById(R.id.Scale);
        		String temperature;
        		if(scale.contentEquals("f")) {
        			temperature = fields[3];
        		} else {
        			temperature = fields[4];
        		}
        		txtviewTemperature.setText(temperature);
        		// Shows the raw Scale value after the degree sign, such as "°c" by default.
        		txtviewScale.setText("\u00b0"+scale);
        	TextView txtviewWind = (TextView)findViewById(R.id.Wind);
        	txtviewWind.setText(fields[2]);
        	ImageView imgIcon = (ImageView) findViewById(R.id.iconx);
        	imgIcon.setImageResource(getDrawableResource(fields[0]));
        }
    }
 public int getDrawableResource(String image) {
    return getResources().getIdentifier(image, "drawable", "com.nordelin");
   }
 /**
  * The same name lookup as the method above, but through the resources of the given context
  * instead of this activity's.
  */
 public int getDrawableResource(Context widgetcontext, String image) {
	 return widgetcontext.getResources().getIdentifier(image, "drawable", "com.nordelin");
	   }

}
