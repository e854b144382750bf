// Stand-in for the photo selector library's picker screen, which no registry serves:
// lists the device's images by file name; a tap returns that one photo in extra "photos".
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newest images first
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		ArrayList<String> names = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				paths.add(path);
				names.add(new File(path).getName());
			}
			cursor.close();
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// A tap returns only that one photo at once; this stub reads nothing from the starting
		// intent, unlike the library's picker, which lets several photos be ticked before
		// confirming.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				photos.add(new PhotoModel(paths.get(position)));
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				setResult(RESULT_OK, new Intent().putExtras(bundle));
				finish();
			}
		});
		setContentView(list);
	}
}
