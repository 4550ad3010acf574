/*
 * Pages through a list of image URLs passed in the intent, with an optional caption for each
 * image. onCreate builds one scroll view and one image view per URL inside a FlingAndScrollViewer
 * and fetches only the first image. As the user flings, the viewer calls viewPositionChanged. That
 * method updates the counted title and the caption, then fetches that page's image once and marks
 * it in arrayOfLoaded. viewPositionChanged numbers pages from 1, while the arrays are indexed from
 * 0.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.Custom_ImageView;
import com.ralvavo.mapclient_android.DrawableManager;
import com.ralvavo.mapclient_android.FlingAndScrollViewer;
import com.ralvavo.mapclient_android.FlingAndScrollViewer_interface;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.custom.Custsom_WebView_Interface;

import java.util.ArrayList;

public class MultiImage_Activity extends Activity implements FlingAndScrollViewer_interface, Custsom_WebView_Interface {
    private ArrayList<String> images_url = null;
    private ArrayList<String> captions = null;
    private TextView textview = null;
    private TextView textview_caption = null;
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Holds one image view per URL, at the same index as in images_url.
	 */
	private Custom_ImageView[] arrayOfImageView = null;
	/**
	 * Each flag is set once its image has been requested, so viewPositionChanged fetches each page
	 * at most once.
	 */
	private boolean[] arrayOfLoaded = null;
	private FlingAndScrollViewer flingAndScrollViewer = null;
	private Custom_ImageView custom_ImageView = null;
	
	// Simple Toast to display a short message
	public void displayText(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

    public void viewTouchEvent(String obj, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
    }

    public void webview_zoom(WebView webView, boolean zoomIn) {
	}

    /**
     * Called by the viewer with a page number that starts at 1. With five images and id 2, the
     * title reads the photo label followed by "(2/5)", and the caption and image view come from
     * index 1.
     */
    public void viewPositionChanged(int id) {
        if(images_url != null) {
            if(textview == null) {
                textview = (TextView) findViewById(R.id.topbarTextView1);
            }
            if(images_url.size() > 0) {
				if(images_url.size() == 1) {
					textview.setText(getResources().getString(R.string.MapClient_Photo));
				} else {
					textview.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo) ,id, images_url.size()));
				}
			}
			
			if(textview_caption != null) {
				// The size check skips the caption when there are fewer captions than pages.
				if(captions != null && captions.size() > (id-1)) {
					textview_caption.setText(captions.get(id-1).trim());
				}
			}

            if(arrayOfImageView != null && arrayOfImageView.length > (id-1)) {
                custom_ImageView = arrayOfImageView[id - 1];
 				// Fetches the page's image only if it has not been requested yet, then sets the
 				// flag at once so that flinging back does not download it again.
 				if(arrayOfLoaded != null && arrayOfLoaded.length > (id-1) && !arrayOfLoaded[id-1]) {
					if(drawableManager != null) {
						drawableManager.fetchDrawableOnThread(images_url.get(id-1).trim(), null, null, null, arrayOfImageView[id-1]);
						arrayOfLoaded[id-1] = true;	
					}
           		}
            }
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	setContentView(R.layout.multiimage);
        	
        	Bundle extras = getIntent().getExtras();
        	images_url = extras.getStringArrayList("listOfImage");
        	captions = extras.getStringArrayList("listOfCaption");

			/****************************************************/
			/* Caption */
			/****************************************************/
			textview_caption = (TextView) findViewById(R.id.textview_caption);
			// Without captions the caption bar is hidden. An empty caption list keeps the bar
			// visible but leaves its text unset.
			if(captions == null) {
				textview_caption.setVisibility(View.GONE);
			} else {
				textview_caption.setVisibility(View.VISIBLE);
			}
			
			// Both arrays are sized to the URL count. arrayOfImageView is allocated again below,
			// while arrayOfLoaded keeps this allocation.
			if(images_url != null && arrayOfImageView == null) {
				arrayOfImageView = new Custom_ImageView[images_url.size()];
				arrayOfLoaded = new boolean[images_url.size()];
			}
			/****************************************************/
			/* Caption */
			/****************************************************/
			if(captions == null) {
				textview_caption.setText("");
			} else {
				if(captions.size() > 0) {
					textview_caption.setText(captions.get(0).trim());
					// background transparency
					textview_caption.getBackground().setAlpha(160);
				}
			}

			if(images_url != null) {
            	textview = (TextView) findViewById(R.id.topbarTextView1);
				if(images_url.size() > 0) {
					if(images_url.size() == 1) {
						textview.setText(getResources().getString(R.string.MapClient_Photo));
					} else{
						textview.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo) ,1, images_url.size()));
					}
				}
					
	           flingAndScrollViewer = (FlingAndScrollViewer) findViewById(R.id.flingScrollViewer);
	            flingAndScrollViewer.set_FlingAndScrollViewer_interface(this);
				
				arrayOfImageView = new Custom_ImageView[images_url.size()];
	            // Runs from the last URL to the first and adds each page at index 0, so after the
	            // loop the first URL is the viewer's first child. Null URLs get no page.
	            for(int i=images_url.size()-1; i>= 0; i--) {
	                if(images_url.get(i) != null) {
	                    final ScrollView scrollView = new ScrollView(this);
	                    scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	                    Custom_ImageView custom_ImageView = new Custom_ImageView(this);
	                    custom_ImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                    custom_ImageView.setScaleType(ImageView.ScaleType.MATRIX);
						if(arrayOfImageView != null && arrayOfImageView.length > i) {
							arrayOfImageView[i] = custom_ImageView;
						}
						
						// Only the first image is fetched here; the others are fetched by
						// viewPositionChanged when their page is shown.
						if(drawableManager != null && i == 0) {
                    	    drawableManager.fetchDrawableOnThread(images_url.get(i).trim(), null, null, null, arrayOfImageView[i]);
						}

	                    scrollView.addView(custom_ImageView, 0);
	                    flingAndScrollViewer.addView(scrollView, 0);
	                }
	            }                                
	            // The viewer starts on the first page, which matches the "1" in the title set
	            // above.
	            flingAndScrollViewer.setInitialPosition(0);
        	}
        } catch (Exception e) {}
    }
}
