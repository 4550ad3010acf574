/*
 * Lists images passed as intent extras, with a caption and a thumbnail on each row, and opens a
 * tapped row in Custom_ImageView_Activity. onCreate sets the title, builds caption and thumbnail
 * arrays sized by the image URL list, and hands them to MyArrayAdapter. Thumbnails come from an
 * explicit list when one is given. Otherwise each full URL is used, with img_large_end swapped for
 * img_small_end when both are given.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiImage_ListView_Activity extends Activity  {

	private ArrayList<String> images_thumbnail = null;
	private ArrayList<String> images_url = null;
	private ArrayList<String> captions = null;
	private ListView listview1 = null;
	private String title = null;
	private String img_large_end = null, img_small_end = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multiimage_listview);

		Bundle extras = getIntent().getExtras();
		images_thumbnail = extras.getStringArrayList("listOfThumbnail");
		images_url = extras.getStringArrayList("listOfImage");
		captions = extras.getStringArrayList("listOfCaption");
		title = extras.getString("title");
		img_large_end = extras.getString("img_large_end");
		img_small_end = extras.getString("img_small_end");

		TextView textview = (TextView) findViewById(R.id.topbarTextView1);
		if (title != null)
			textview.setText(title);
		else
			textview.setText(getResources().getString(R.string.MapClient_Photo));
		// ////////////////////
		// / List View
		// ////////////////////
		if (images_url != null) {
			listview1 = (ListView) findViewById(R.id.listview1);
			String[] uName = new String[images_url.size()];
			String[] thumbnails = new String[images_url.size()];
			// Captions beyond the URL count are dropped; with fewer captions than URLs, the
			// remaining rows stay null rather than empty.
			if (captions != null) {
				for (int nn = 0; nn < captions.size(); ++nn) {
					if (nn < uName.length)
					uName[nn] = captions.get(nn);
				}
			} else
				for (int nn = 0; nn < uName.length; ++nn) {
					uName[nn] = "";
				}

			if (images_thumbnail != null && images_thumbnail.size() > 0) {
				for (int nn = 0; nn < images_thumbnail.size(); ++nn) {
					thumbnails[nn] = images_thumbnail.get(nn).trim();
				}
			} else if (images_url != null)
				for (int nn = 0; nn < images_url.size(); ++nn) {
					// Example: with img_large_end "_l.jpg" and img_small_end "_s.jpg",
					// ".../a_l.jpg" becomes ".../a_s.jpg"; replace changes every occurrence, not
					// only the ending.
					if (img_large_end != null && img_small_end != null)
						thumbnails[nn] = images_url.get(nn).trim().replace(img_large_end, img_small_end);
					else
						thumbnails[nn] = images_url.get(nn).trim();
				}

			MyArrayAdapter adapter = new MyArrayAdapter(this,
					"MultiImage_ListView_Activity", true, uName, null,
					null, null, null, null, null, thumbnails);
			listview1.setAdapter(adapter);
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position maps straight to the URL index.
					show_image(position);
				}
			});
		}
	}

	private void show_image(int iii) {
		// Out-of-range positions are ignored. The chosen URL, the title when it is set and the
		// matching caption when one exists are passed as the extras url, title and caption.
		if (images_url != null && iii < images_url.size()) {
			Intent intent = new Intent(this, Custom_ImageView_Activity.class);
			Bundle extras = new Bundle();
			extras.putString("url", images_url.get(iii).trim());
			if (title != null)
				extras.putString("title", title);
			if (captions != null)
				if (iii < captions.size())
					extras.putString("caption", captions.get(iii));
			intent.putExtras(extras);
			this.startActivity(intent);
		}
	}
}
