package com.nordelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Screen for choosing the temperature scale and a location. Both choices are written to the
 * private "nordelin" preferences with a synchronous commit, and each write is followed by an
 * update broadcast to the widget providers.
 */
public class Settings extends Activity {
	 /**
	  * Kept as fields so that clearRadios and recordSettings can change the check state after
	  * onCreate. The code treats the two buttons as one choice, and it only ever checks one of
	  * them.
	  */
	 RadioButton rd_Celsius,rd_Fahrenheit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		 

		rd_Celsius = (RadioButton) findViewById(R.id.rb_c);
		rd_Fahrenheit = (RadioButton) findViewById(R.id.rb_f);
		
		
		
		// All settings live in the private "nordelin" file. "Scale" falls back to "c"
		// when it has never been saved, and the Save button writes "Location" to the same file.
		SharedPreferences settings = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
        String Scale = settings.getString("Scale", "c");
        
        // Both buttons are unchecked first, so a stored Scale other than "c" or "f" leaves neither
        // one selected.
        clearRadios();
        
        if(Scale.contentEquals("c"))
        {
        	rd_Celsius.setChecked(true);
        	
        }
        else if(Scale.contentEquals("f"))
        {
        	rd_Fahrenheit.setChecked(true);
        	
        }
        // The listeners are attached only after the saved scale has been shown. This way,
        // restoring the saved value does not write it back or broadcast a widget update.
        rd_Celsius.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
               // Unchecking fires this too; only the button being checked records its scale.
                if(isChecked) {
                	recordSettings("c");
                }
            }
        });
        
        rd_Fahrenheit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
               // Unchecking fires this too; only the button being checked records its scale.
                if(isChecked) {
                	recordSettings("f");
                }
            }
        });
        
        Button SearchButton = (Button) findViewById(R.id.but_SearchLoc);
		SearchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				startSearch();
			}
		});
		
		Button SaveButton = (Button) findViewById(R.id.but_Save);
		SaveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Spinner spinner = (Spinner) findViewById(R.id.spinner_Location);
				
				// getSelectedItemPosition returns -1 when nothing is selected, for example before
				// a search has filled the spinner. In that case the user is asked to search first
				// instead of saving.
				if(spinner.getSelectedItemPosition()>-1)
				{
					String selectedLocation=spinner.getSelectedItem().toString();
					  
					SharedPreferences settings = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
	                SharedPreferences.Editor prefEditor = settings.edit();
	                prefEditor.putString("Location", selectedLocation);
	                // commit writes synchronously, so the new Location is stored before the widget
	                // update broadcast goes out.
	                prefEditor.commit();
	                sendUpdateToWidget(Settings.this);
	                showToast(getString(R.string.Saved));
				}else
				{
					showToast(getString(R.string.Searchandselect));
				}
			}
		});
	}
	
	public void clearRadios()
    {
    	rd_Celsius.setChecked(false);
    	rd_Fahrenheit.setChecked(false);
    }
	
	/**
	 * Called from the radio listeners with "c" or "f". It unchecks both buttons and then checks
	 * the one that matches, so only the chosen scale ends up checked. It then stores Scale and
	 * asks every widget provider to refresh.
	 */
	private void recordSettings(String scale)
    {
        clearRadios();
        
        if(scale.contentEquals("c"))
        {
        	rd_Celsius.setChecked(true);
        }
        else if(scale.contentEquals("f"))
        {
        	rd_Fahrenheit.setChecked(true);
        }
        
        
        SharedPreferences settings = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("Scale", scale);
        prefEditor.commit(); 
        
        
        sendUpdateToWidget(this);
        
      
    }
	
	 /**
	  * Checks connectivity before starting the background lookup. When there is no connection, it
	  * shows the same toast that a failed request produces.
	  */
	 public void startSearch()
	    {
			
			if (netConnect(Settings.this))
			{
				// The "" argument is not used, because doInBackground reads the location text
				// field itself.
				new LocationSearch(this).execute("");
			}
			else
			{
				showToast(getString(R.string.Unable) + " " + getString(R.string.Check));
			}
			
			
			
		}
	 
	 /**
	  * Returns true only when there is an active network and it reports connected. A null active
	  * network, for example with no interface up, gives false.
	  */
	 public boolean netConnect(Context ctx)
	   	{
         ConnectivityManager connec =  (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
          
          
          if(activeNetwork != null && activeNetwork.isConnected()) {
              return true;
          }
          else {
             
              return false;
          }
	
   	  }
         
	 
	 /**
	  * Runs the location lookup off the UI thread. onPreExecute shows the progress dialog,
	  * doInBackground fetches the raw reply, and onPostExecute fills the spinner and dismisses the
	  * dialog. A null result means the HTTP request did not complete.
	  */
	 private class LocationSearch extends AsyncTask<String, Void, String> {
	     

	        private ProgressDialog dialog;
	        private Activity activity;

	    	   
	        public LocationSearch(Activity activity) {
	            this.activity = activity;
	            dialog = new ProgressDialog(activity);
	        }

	        
	    	
	    	@Override
	    	protected String doInBackground(String... params) {

	    		
	    		EditText locationField = (EditText) findViewById(R.id.et_Location);

	    		String locationText=locationField.getText().toString();
	    		try {
	    			 // The text is URL-encoded so that spaces and symbols survive the query
	    			 // string; for example, "New York" becomes "New+York". UTF-8 is always
	    			 // supported, so the catch leaves the raw text only in theory.
	    			 locationText= URLEncoder.encode(locationText,"utf-8");
	    			
	    		} catch (UnsupportedEncodingException e1) {
	    		}
           
	                 HttpClient httpclient = new DefaultHttpClient();
	                 // The encoded text becomes the value of the Location query parameter.
	                 HttpGet request = new HttpGet("http://www.weatherlookup.example/wgt/weather_S40/GeoLook_and.php?Location=" + locationText);
	                 HttpResponse response = null;
	                 
						try {
							response = httpclient.execute(request);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(response == null) {
							// The request failed; onPostExecute shows the same toast as when offline.
							return null;
						}
	             
	                 InputStream in = null;
					try {
						in = response.getEntity().getContent();
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
	                 BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	                 StringBuilder str = new StringBuilder();
	                 String line = null;
	                 try {
						// Lines are joined with no separator, so the '#' characters from the
						// server are the only delimiters that the split in onPostExecute sees.
						while((line = reader.readLine()) != null){
						     str.append(line);
						}
					} catch (IOException e) {
					}
	                 try {
						in.close();
					} catch (IOException e) {
					}
	                 // Each search creates its own client, and shutting down its connection
	                 // manager releases that client's connections.
	                 httpclient.getConnectionManager().shutdown();
	                 return str.toString();
	    	}
	    	
	    	
	    	@Override
	    	protected void onPostExecute(String result) {
	    		// There are three outcomes. Null means the request failed, "ERRORNOLOCATION"
	    		// (matched in any case) means there was no match, and any other body is treated as
	    		// a list of locations.
	    		if(result == null)
	    		{
	    			showToast(getString(R.string.Unable) + " " + getString(R.string.Check));
	    		}
	    		else if(result.equalsIgnoreCase("ERRORNOLOCATION") == false)
	    		{
	    			
	    			
	    			
	    			Button SaveButton = (Button) findViewById(R.id.but_Save);
	    			// The Save button and the spinner are made visible here, once a search has
	    			// returned locations.
	    			SaveButton.setVisibility(View.VISIBLE);
	    		    
	    			ArrayList<String> spinnerArray = new ArrayList<String>();
	    			
	            	// the server returns the matching locations separated by '#'
	            	String locations[]=result.split("#");
	            	// Example: "A#B#C" gives three spinner entries. An empty body gives one empty
	            	// entry, because splitting "" returns a single empty string.
	            	for(int i=0;i<locations.length;i++)
	            	{
	            		spinnerArray.add(locations[i]);
	            		
	            	}
	            	
	            	Spinner spinner = (Spinner) findViewById(R.id.spinner_Location);
	            	spinner.setVisibility(View.VISIBLE);
	            	
	            	
	            	// After setAdapter, the spinner selects position 0. Pressing Save without
	            	// changing the selection therefore stores the first location returned.
	            	ArrayAdapter<String> adapter = new ArrayAdapter<String>(Settings.this, android.R.layout.simple_spinner_item,spinnerArray);
	            	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            	
	            	spinner.setAdapter(adapter);
	            	
	    		}
	    		else
	    		{
	    			
	    			showToast(getString(R.string.notindata));
	    		}
	    		
	    		// Runs after every branch, so the dialog shown in onPreExecute is always closed
	    		// once the result has been handled.
	    		if (dialog.isShowing()) {
	                dialog.dismiss();
	    		}
	    		
	    	}
	    	
	    	
	    	@Override
	    	protected void onPreExecute() {
	             dialog.setMessage(getString(R.string.Loading));
	             dialog.show();
	    	}
	    	
	    	@Override
	    	protected void onProgressUpdate(Void... values) {
	    	}
	    	
	    }

	/**
	 * A blocking GET that returns the body as UTF-8 text with the line breaks removed. Reading
	 * stops at the first empty line, so anything after a blank line is not returned. URI syntax
	 * errors and I/O errors propagate to the caller.
	 */
	public static String getStringContent(String uri) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet();

		request.setURI(new URI(uri));
		
		HttpResponse response = httpClient.execute(request);
		InputStream ips = response.getEntity().getContent();
		BufferedReader buf = new BufferedReader(new InputStreamReader(ips,"UTF-8"));  
		String s;
		
		StringBuilder sb = new StringBuilder();

		while (true) {
			s = buf.readLine();
			
			if (s == null || s.length() == 0)
				break;

			sb.append(s);

		}
		buf.close();
		ips.close();
		return sb.toString();

		
		}
	
	
	/**
	 * Shows msg as a short toast with a custom view: yellow 20-sized text on a red background with
	 * 10-pixel padding.
	 */
	void showToast(CharSequence msg) {
        // create the view
        TextView view = new TextView(this);
        view.setBackgroundColor(Color.RED);
        view.setTextColor(Color.YELLOW);
        view.setTextSize(20);
        view.setPadding(10, 10, 10, 10);
        view.setText(msg);

        // build the toast
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
   }
	
	/**
	 * Sends three APPWIDGET_UPDATE broadcasts, one addressed explicitly to each widget provider
	 * class, and each carries a one-element id array. The method is static and takes a Context, so
	 * any caller with a context can trigger the refresh.
	 */
	static void sendUpdateToWidget(Context context) {
		 // update standard widget
        Intent intent = new Intent(context, FaceWeatWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = { R.xml.widget_word };
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
        
        
        Intent intent_big = new Intent(context, FaceWeatWidget_Big.class);
        intent_big.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids_big = { R.xml.widget_word_big };
        intent_big.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids_big);
        context.sendBroadcast(intent_big);
        
        
        Intent intent_full = new Intent(context, FaceWeatWidget_Full.class);
        intent_full.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids_full = { R.xml.widget_word_full };
        intent_full.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids_full);
        context.sendBroadcast(intent_full);
        
        
	}
}
