/*
 * Tests MediaBrowser and Photo using real PNG files copied into Robolectric's DCIM folder and
 * values written to the "nordelin" preferences. The tests set the picture path under "data", the
 * scale under "Scale" and a cached weather reply under "pageContent", then check the tapped path
 * is stored, what Photo shows, that an undecodable picture still leaves the weather shown, and
 * that Photo opens MediaBrowser when no usable picture is stored.
 */
package com.nordelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty every
	 * time.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("nordelin", Context.MODE_PRIVATE);

	/**
	 * Copies the app's own homedefault.png so the file really decodes; subfolders in the path are
	 * created first, and Files.copy throws if the target already exists.
	 */
	private File picture(String path) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/homedefault.png"), file.toPath());
		return file;
	}

	private String nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aTapStoresTheChosenPictureAndOpensPhoto() throws Exception {
		picture("Camera/beach.JPG");
		File chosen = picture("garden.png");
		new File(chosen.getParentFile(), "notes.txt").createNewFile();
		MediaBrowser browser = Robolectric.buildActivity(MediaBrowser.class).setup().get();
		ListView list = browser.getListView();
		// Two rows: beach.JPG counts despite its upper-case extension and its subfolder, while
		// notes.txt is skipped.
		assertEquals(2, list.getCount());
		// listFiles order is not fixed, so the test looks up which row holds garden.png instead of
		// assuming row 0.
		int position = ((File) list.getItemAtPosition(0)).equals(chosen) ? 0 : 1;
		shadowOf(list).performItemClick(position);
		assertEquals(chosen.getAbsolutePath(), prefs.getString("data", null));
		HomeScreen.assertWidgetUpdates();
		assertEquals(Photo.class.getName(), nextScreen(browser));
	}

	@Test
	public void photoShowsThePictureWithTheCachedWeather() throws Exception {
		prefs.edit().putString("data", picture("garden.png").getAbsolutePath()).putString("Scale", "c")
				.putString("pageContent", "partlycloudy#London, UK#Wind 12 km/h#48#9").commit();
		Photo photo = Robolectric.buildActivity(Photo.class).setup().get();
		assertNotNull(((ImageView) photo.findViewById(R.id.imageView2)).getDrawable());
		assertEquals("9", ((TextView) photo.findViewById(R.id.Temperature)).getText().toString());
		assertEquals("\u00b0c", ((TextView) photo.findViewById(R.id.Scale)).getText().toString());
		assertEquals("Wind 12 km/h", ((TextView) photo.findViewById(R.id.Wind)).getText().toString());
		// Robolectric records the resource a drawable came from, confirming that the first field,
		// "partlycloudy", chose R.drawable.partlycloudy.
		assertEquals(R.drawable.partlycloudy, shadowOf(((ImageView) photo.findViewById(R.id.iconx)).getDrawable()).getCreatedFromResId());
		photo.findViewById(R.id.LoadPhoto).performClick();
		assertEquals(MediaBrowser.class.getName(), nextScreen(photo));
	}

	@Test
	public void anUnreadablePictureStillShowsTheWeather() throws Exception {
		// Only the wind text is checked here, since the picture cannot be shown.
		prefs.edit().putString("data", HomeScreen.unreadablePicture().getAbsolutePath()).putString("pageContent", "snow#Oslo, NO#Wind 8 km/h#19#-7").commit();
		Photo photo = Robolectric.buildActivity(Photo.class).setup().get();
		assertEquals("Wind 8 km/h", ((TextView) photo.findViewById(R.id.Wind)).getText().toString());
	}

	@Test
	public void withNoPictureOrAMissingOnePhotoGoesToTheBrowser() {
		// First with no "data" key, then with a path to a file that does not exist; both times
		// Photo starts MediaBrowser.
		assertEquals(MediaBrowser.class.getName(), nextScreen(Robolectric.buildActivity(Photo.class).setup().get()));
		prefs.edit().putString("data", "/nowhere/gone.jpg").commit();
		assertEquals(MediaBrowser.class.getName(), nextScreen(Robolectric.buildActivity(Photo.class).setup().get()));
	}
}
