package com.ralvavo.mapclient_android.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Puts a received image into its ImageView. Images arrive off the UI thread, so the receiver
 * hands this to runOnUiThread and run() does the drawing there.
 */
public class ImageDisplayer implements Runnable {
	/**
	 * Held weakly, so a displayer still waiting in the UI queue does not keep a closed screen's
	 * view alive.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final Drawable drawable;

	public ImageDisplayer(ImageView imageView, Drawable drawable) {
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		this.drawable = drawable;
	}

	/**
	 * Does nothing when the view is gone or no image arrived, so the view keeps what it shows.
	 */
	@Override
	public void run() {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
