/*
 * Full-screen pager for image URLs passed as intent extras, with optional captions and a title
 * showing the photo label with (n/total). onCreate builds one ScrollView-wrapped Custom_ImageView
 * per non-null URL inside a FlingAndScrollViewer and fetches the first image up front. The viewer
 * then calls viewPositionChanged with a position treated as 1-based. That call updates the title
 * and caption and fetches that page's image the first time it is shown, tracking this in
 * arrayOfLoaded.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nikkoaiello.mobile.android.PinchImageView;

import java.util.ArrayList;

public class MultiImage_Activity extends Activity implements FlingAndScrollViewer_interface,Custsom_WebView_Interface {

	private ArrayList<String> images_url = null;
	private ArrayList<String> captions = null;
	private TextView textview = null;
	private TextView textview_caption = null;
	private DrawableManager drawableManager = new DrawableManager();

	/**
	 * arrayOfImageView and arrayOfLoaded are indexed like images_url from 0, so page n uses index
	 * n-1.
	 */
	private Custom_ImageView[] arrayOfImageView = null;
	private boolean[] arrayOfLoaded = null;

	@Override
	public void webview_zoom(WebView webview1, boolean progress_show) {
		
	}
	
	public void displayText(String argument)
	{
		Toast.makeText(this, argument, Toast.LENGTH_SHORT).show();
	}
	
	private FlingAndScrollViewer flingAndScrollViewer = null;
	public void viewTouchEvent(String gridview_position, MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
	}
	private Custom_ImageView custom_ImageView = null;
	
	@Override
	public void viewPositionChanged(int position) {
		// Does nothing before onCreate has read the URL list; the title view is looked up on first
		// need.
		if (images_url == null)
			return;
		if (textview == null)
			textview = (TextView) findViewById(R.id.topbarTextView1);
		if (images_url.size() > 0) {
			// A single image shows just the label; otherwise, e.g., position 2 of 5 shows the
			// label followed by (2/5).
			if (images_url.size() == 1)
				textview.setText(getResources().getString(R.string.MapClient_Photo));
			else
				textview.setText(String.format("%s (%d/%d)",
					getResources().getString(R.string.MapClient_Photo), position, images_url.size()));
		}
		
		// The caption index is position-1, so position 1 shows captions.get(0); a position past
		// the caption count leaves the previous caption showing.
		if (textview_caption != null && captions != null &&  (position-1 < captions.size())) {
			textview_caption.setText(captions.get(position-1).trim());
		}
		
		if (arrayOfImageView != null && (position-1 < arrayOfImageView.length)) {
			custom_ImageView = arrayOfImageView[position-1];
			// load the image lazily the first time its page is shown
			if (arrayOfLoaded != null && (position-1 < arrayOfLoaded.length)) {
				// The flag is set right after fetchDrawableOnThread is called, so returning to a
				// page does not fetch again, whether or not the fetch succeeded.
				if (arrayOfLoaded[position-1] == false && drawableManager != null) {
					drawableManager.fetchDrawableOnThread(images_url.get(position-1).trim(), (ImageView)null, (Button)null, (PinchImageView)null, arrayOfImageView[position-1]);
					
					arrayOfLoaded[position-1] = true;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
		setContentView(R.layout.multiimage);

		Bundle extras = getIntent().getExtras();
		// With no extras bundle this throws, and the catch at the end of onCreate leaves the
		// screen only partly set up.
		images_url = extras.getStringArrayList("listOfImage");
		captions = extras.getStringArrayList("listOfCaption");
		textview_caption = (TextView) findViewById(R.id.textview_caption);
		if (captions == null)
			textview_caption.setVisibility(View.GONE);
		else
			textview_caption.setVisibility(View.VISIBLE);

		if (images_url != null) {
			// Both arrays match images_url in length, and arrayOfLoaded starts all false.
			if (arrayOfImageView == null) {
				arrayOfImageView = new Custom_ImageView[images_url.size()];
				arrayOfLoaded = new boolean[images_url.size()];
			}
		}
		
		if (captions == null)
			textview_caption.setText("");
		else
		if (captions.size() > 0) {
			// Shows the first caption; viewPositionChanged updates it as pages change.
			textview_caption.setText(captions.get(0).trim());
			// set semi-transparent background
			textview_caption.getBackground().setAlpha(160);
		}

		if (images_url != null) {
			textview = (TextView) findViewById(R.id.topbarTextView1);
			if (images_url.size() > 0) {
				if (images_url.size() == 1)
					textview.setText(getResources().getString(R.string.MapClient_Photo));
				else
					textview.setText(String.format("%s (%d/%d)",
							getResources().getString(R.string.MapClient_Photo), 1, images_url.size()));
			}
			
			flingAndScrollViewer = (FlingAndScrollViewer) findViewById(R.id.flingScrollViewer);
			flingAndScrollViewer.set_FlingAndScrollViewer_interface(this);
			arrayOfImageView = new Custom_ImageView[images_url.size()];
			
			
			// Iterates backwards and inserts each page at index 0, so the final order matches
			// images_url: with 3 URLs, index 2 is added first and ends up last.
			for (int nn = images_url.size() - 1; nn >= 0; --nn) {
				if (images_url.get(nn) != null) {
					ScrollView scroll = new ScrollView(this);
					scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					Custom_ImageView custom_ImageView = new Custom_ImageView(this);
					custom_ImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					custom_ImageView.setScaleType(ImageView.ScaleType.MATRIX);
					
					if (arrayOfImageView != null && nn < arrayOfImageView.length)
					arrayOfImageView[nn] = custom_ImageView;
					// Only the first image is fetched here; the others load through
					// viewPositionChanged.
					if (drawableManager != null && nn == 0) {
						drawableManager.fetchDrawableOnThread(images_url.get(nn).trim(), (ImageView)null, (Button)null, (PinchImageView)null, arrayOfImageView[nn]);
					}
					scroll.addView(custom_ImageView,0);
					flingAndScrollViewer.addView(scroll,0);
					
				}
				
				
			}
			flingAndScrollViewer.setInitialPosition(0);
		}
		}
		catch (Exception iii) {}
	}

}
