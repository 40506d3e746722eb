/*
 * Builds the list by walking the public DCIM folder recursively once in onCreate, before the
 * adapter is set, and keeps every JPEG or PNG file in one list that both the adapter's rows and
 * the tap handler index by position. A tap writes the absolute path into the "nordelin"
 * preferences, asks Settings to update the widgets, starts Photo and finishes this screen.
 */
package com.nordelin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the pictures under the device's DCIM folder. A tap stores the picture's path under
 * "data", makes the widgets redraw and opens Photo.
 */
public class MediaBrowser extends ListActivity {
	/**
	 * Filled only by findPictures; row positions and onListItemClick positions both refer to this
	 * list's order.
	 */
	ArrayList<File> pictures = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediabrowser);
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		setListAdapter(new ArrayAdapter<File>(this, R.layout.row, pictures) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one; otherwise inflates R.layout.row
				// without attaching it to parent.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row, parent, false);
				File picture = getItem(position);
				// An eighth of the width and height is enough for the thumbnail.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A 4000x3000 picture decodes as 500x375, a sixty-fourth of the pixels; a file
				// that fails to decode gives a null bitmap and an empty thumbnail.
				options.inSampleSize = 8;
				((ImageView) row.findViewById(R.id.thumb)).setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath(), options));
				((TextView) row.findViewById(R.id.text)).setText(picture.getName());
				return row;
			}
		});
	}

	private void findPictures(File folder) {
		File[] files = folder.listFiles();
		// listFiles returns null for a missing or unreadable folder, which then adds nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Locale.ROOT keeps the match independent of the device language, so "beach.JPG"
			// counts as ".jpg".
			String name = file.getName().toLowerCase(Locale.ROOT);
			if (file.isDirectory()) {
				// Entries are taken in listFiles order, which is not sorted.
				findPictures(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pictures.add(file);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		SharedPreferences settings = getSharedPreferences("nordelin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("data", pictures.get(position).getAbsolutePath());
		// commit writes synchronously, so the path is stored before the widgets are told to
		// update.
		editor.commit();
		Settings.sendUpdateToWidget(this);
		startActivity(new Intent(this, Photo.class));
		// Removes the browser from the back stack, so Back from Photo does not return here.
		finish();
	}
}
