/*
 * Creates widgets of each of the three providers on Robolectric's widget host and checks what
 * their views show. HomeScreen.WidgetHost is installed as the AppWidgetManager shadow so that
 * updates sent for a whole provider reach the created widget. Each widget is created, the app's
 * AsyncTasks are run to completion, and its view is read back; the tests cover the saved
 * location's weather with the server up, the cached "pageContent" reply when offline or when the
 * request fails, and placeholders with no cache.
 */
package com.nordelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.WidgetHost.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("nordelin", Context.MODE_PRIVATE);

	@BeforeClass
	public static void startServer() throws Exception {
		HomeScreen.startWeatherServer();
	}

	private View showWidget(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		// One widget per call; the returned id fetches its view after the tasks finish.
		int id = home.createWidgets(provider, layout, 1)[0];
		// Lets the weather request finish and its update land before the view is read.
		HomeScreen.finishTasks();
		return home.getViewFor(id);
	}

	private static void assertShows(View widget, String temperature, String text, int icon) {
		assertEquals(temperature, ((TextView) widget.findViewById(R.id.word_title)).getText().toString());
		assertEquals(text, ((TextView) widget.findViewById(R.id.word_type)).getText().toString());
		Drawable shown = ((ImageView) widget.findViewById(R.id.icon)).getDrawable();
		// A missing drawable counts as 0, so placeholders can be checked with icon 0.
		assertEquals(icon, shown == null ? 0 : shadowOf(shown).getCreatedFromResId());
	}

	@Test
	public void eachSizeShowsTheSavedLocationsWeatherAndOpensTheApp() throws Exception {
		prefs.edit().putString("Location", "Paris, US").putString("Scale", "f").commit();
		Class<?>[] providers = { FaceWeatWidget.class, FaceWeatWidget_Big.class, FaceWeatWidget_Full.class };
		int[] layouts = { R.layout.widget_word, R.layout.widget_word_big, R.layout.widget_word_full };
		for (int i = 0; i < providers.length; i++) {
			View widget = showWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
			// The reply for Paris, US carries -3 celsius; the server rounds -3*9/5+32 = 26.6 to
			// 27, shown because "Scale" is "f".
			assertShows(widget, "27 \u00b0", "Wind 20 km/h", R.drawable.rain);
			assertEquals(R.drawable.homedefault, shadowOf(((ImageView) widget.findViewById(R.id.widgetphoto)).getDrawable()).getCreatedFromResId());
			widget.findViewById(R.id.widget).performClick();
			// A tap on each widget's root view starts MainActivity.
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// The last reply is cached whole, both temperatures included.
		assertEquals("rain#Paris, US#Wind 20 km/h#27#-3", prefs.getString("pageContent", null));
	}

	@Test
	public void offlineShowsTheCachedReplyOrPlaceholders() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No network and no cache: "x" placeholders and no icon.
		assertShows(showWidget(FaceWeatWidget.class, R.layout.widget_word), "x \u00b0", "x", 0);
		prefs.edit().putString("pageContent", "snow#Oslo, NO#Wind 8 km/h#19#-7").commit();
		// With no "Scale" saved, the cached reply's fifth field, -7, is shown.
		assertShows(showWidget(FaceWeatWidget.class, R.layout.widget_word), "-7 \u00b0", "Wind 8 km/h", R.drawable.snow);
	}

	@Test
	public void anUnreadablePhotoOrAFailedRequestStillShowsTheWeather() throws Exception {
		prefs.edit().putString("Location", "Oslo, NO").putString("data", HomeScreen.unreadablePicture().getAbsolutePath()).commit();
		// An undecodable photo does not stop the weather text and icon from showing.
		assertShows(showWidget(FaceWeatWidget.class, R.layout.widget_word), "-7 \u00b0", "Wind 8 km/h", R.drawable.snow);
		// With the server stopped the request fails and the widget falls back to the reply cached
		// by the previous call; finally restarts the server for later tests.
		HomeScreen.stopWeatherServer();
		try {
			assertShows(showWidget(FaceWeatWidget.class, R.layout.widget_word), "-7 \u00b0", "Wind 8 km/h", R.drawable.snow);
		} finally {
			HomeScreen.startWeatherServer();
		}
		// The failed request leaves the cached reply unchanged.
		assertEquals("snow#Oslo, NO#Wind 8 km/h#19#-7", prefs.getString("pageContent", null));
	}
}
