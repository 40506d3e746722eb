package com.nordelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests' stand-in for the home screen, with what the tests need around it: the weather
 * server stand-in, finishing the app's AsyncTasks, and reading its broadcasts and toasts.
 */
public class HomeScreen {

	/** Hands the app's updateAppWidget(ComponentName, RemoteViews) on to each of that provider's widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static Process server;

	/** Starts stubs/WeatherServer.java once for the whole test run, unless it already listens. */
	static synchronized void startWeatherServer() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/WeatherServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/weather-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the weather server stand-in did not start", listening());
	}

	/** Stops the stand-in that startWeatherServer started, so that requests to it fail. */
	static synchronized void stopWeatherServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits until the AsyncTasks started so far have run, then delivers their results. */
	static void finishTasks() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks that each of the three widget providers was sent an update. */
	static void assertWidgetUpdates() {
		List<String> updated = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
				updated.add(intent.getComponent().getClassName());
			}
		}
		assertTrue(updated.toString(), updated.contains(FaceWeatWidget.class.getName()));
		assertTrue(updated.toString(), updated.contains(FaceWeatWidget_Big.class.getName()));
		assertTrue(updated.toString(), updated.contains(FaceWeatWidget_Full.class.getName()));
	}

	/** A file named like a picture that does not decode, with decoding set to fail as on a device. */
	static File unreadablePicture() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notAPicture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.jpg");
		Files.write(notAPicture.toPath(), "not a picture".getBytes());
		return notAPicture;
	}

	static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
