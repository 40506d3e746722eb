/*
 * Tests Settings's scale radio buttons and location search against the weather server that
 * HomeScreen launches once for the class. A search types into et_Location, taps but_SearchLoc and
 * waits for the app's AsyncTasks; the tests then check the spinner of matches, what Save stores
 * under "Location", and the toast for no match, no selection, a stopped server and no network.
 */
package com.nordelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("nordelin", Context.MODE_PRIVATE);

	@BeforeClass
	public static void startServer() throws Exception {
		HomeScreen.startWeatherServer();
	}

	/**
	 * Results are read only after finishTasks has drained the AsyncTask serial executor and idled
	 * the main looper; before that, the spinner and toast would not yet reflect the reply.
	 */
	private Settings search(String text) throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((EditText) settings.findViewById(R.id.et_Location)).setText(text);
		settings.findViewById(R.id.but_SearchLoc).performClick();
		HomeScreen.finishTasks();
		return settings;
	}

	@Test
	public void theSavedScaleIsCheckedAndATapSavesTheOther() {
		prefs.edit().putString("Scale", "f").commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		RadioButton celsius = (RadioButton) settings.findViewById(R.id.rb_c);
		RadioButton fahrenheit = (RadioButton) settings.findViewById(R.id.rb_f);
		assertTrue(fahrenheit.isChecked());
		assertFalse(celsius.isChecked());
		celsius.performClick();
		assertEquals("c", prefs.getString("Scale", null));
		assertFalse(fahrenheit.isChecked());
		// Exactly three broadcasts means one per widget provider, which the next line checks by
		// class name.
		assertEquals(3, shadowOf(app).getBroadcastIntents().size());
		HomeScreen.assertWidgetUpdates();
	}

	@Test
	public void aSearchListsTheMatchesAndSaveStoresTheChosenOne() throws Exception {
		Settings settings = search("paris");
		Spinner spinner = (Spinner) settings.findViewById(R.id.spinner_Location);
		// The server returns each location name containing the text, ignoring case, in file order;
		// "paris" matches two, "Paris, FR" first.
		assertEquals(2, spinner.getCount());
		assertEquals("Paris, FR", spinner.getItemAtPosition(0));
		spinner.setSelection(1);
		settings.findViewById(R.id.but_Save).performClick();
		// Save stores the selected entry, here the second one.
		assertEquals("Paris, US", prefs.getString("Location", null));
		HomeScreen.assertWidgetUpdates();
	}

	@Test
	public void aFailedSearchOrSaveSaysWhy() throws Exception {
		Settings settings = search("atlantis");
		assertEquals(app.getString(R.string.notindata), HomeScreen.latestToast());
		// A search with no match hides the spinner completely.
		assertEquals(View.GONE, settings.findViewById(R.id.spinner_Location).getVisibility());
		settings.findViewById(R.id.but_Save).performClick();
		assertEquals(app.getString(R.string.Searchandselect), HomeScreen.latestToast());
		// Save with nothing selected writes no "Location" key at all.
		assertFalse(prefs.contains("Location"));
		// With the server stopped the request fails instead of finding no match, so a different
		// toast is expected; finally restarts it so later tests still reach it even if search
		// throws.
		HomeScreen.stopWeatherServer();
		try {
			search("paris");
		} finally {
			HomeScreen.startWeatherServer();
		}
		assertEquals(app.getString(R.string.Unable) + " " + app.getString(R.string.Check), HomeScreen.latestToast());
		// Clearing the active network gives the same message as a failed request; the check
		// follows the tap directly, without finishTasks.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.but_SearchLoc).performClick();
		assertEquals(app.getString(R.string.Unable) + " " + app.getString(R.string.Check), HomeScreen.latestToast());
	}

	@Test
	public void getStringContentReturnsTheBody() throws Exception {
		// Calls the static helper directly; the body is the server's '#'-joined list of names for
		// "Paris".
		assertEquals("Paris, FR#Paris, US", Settings.getStringContent("http://www.weatherlookup.example/wgt/weather_S40/GeoLook_and.php?Location=Paris"));
	}
}
