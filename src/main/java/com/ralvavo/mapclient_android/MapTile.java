/*
 * Holds one map tile's pixel position on the whole map and a bitmap fetched over HTTP on an
 * AsyncTask. MapTile_LoadImage starts a download only while updateImage is true, clearing it first
 * and asking the host to count and redraw. The background task decodes the stream and scales it by
 * the tile size scale factors. onPostExecute then stores the bitmap, sets imageReady and calls
 * imageDownloaded_withURL.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapTile {

	ACache mCache = ACache.get(Appli.getContext());
	private Bitmap img = null;
	private Point coord = new Point(0,0);
	public boolean imageReady = false;
	public boolean updateImage = true;
	private BitmapFactory.Options options = new BitmapFactory.Options();
	 public String currentUrl = "";
	
	 private ImageDownloadInterface imageInterface; 
	
	public MapTile(ImageDownloadInterface imageInterface)
	{
		this.imageInterface = imageInterface;
	}
	
	/**
	 * Stores p even when no download starts; an empty URL still clears updateImage, and any
	 * exception is swallowed.
	 */
	public void MapTile_LoadImage(String tileUrl, Point p) {
		try {
			coord = p;
			if (updateImage) {
				updateImage = false;
				if (!tileUrl.equals("")) { 
					imageReady = false;
					// The counter and the redraw request come before the fetch starts, while
					// imageReady is already false for this tile.
					imageInterface.AddreDrawCounter();
					imageInterface.ImageDownloadInterface_CallMapClientReDraw();
					new DownloadImageTask().execute(tileUrl);
				}
			}

		} catch (Exception ex) {
		}

	}
	
	// ////////////////////////////////////////////////////////////////////////
	// Get the values, relative to the whole map
	// ////////////////////////////////////////////////////////////////////////
	public int getX() {
		return coord.x;
	}

	public int getX2() {
		// Right edge: e.g. x 512 with tile size 256 gives 768; the Y and centre getters add the
		// full size or half of it in the same way.
		return coord.x + MapClient_Setting.getTileSize();
	}

	void setY(int y) {
		coord.y = y;
	}

	public int getY() {
		return coord.y;
	}

	public int getY2() {
		return coord.y + MapClient_Setting.getTileSize();
	}

	public int getCenterX() {
		return coord.x + (MapClient_Setting.getTileSize() / 2);
	}

	public int getCenterY() {
		return coord.y + (MapClient_Setting.getTileSize() / 2);
	}

	void setXY(int x, int y) {
		coord = new Point(x, y);
	}

	public Bitmap getBitmap() {
		// Returns null until a download succeeds, even when img still holds an earlier bitmap.
		return imageReady ? img : null;
	}

	private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {

		protected Bitmap doInBackground(String... urls) {
			// / This is done in a background thread
			try {
				InputStream in = fetch(urls[0]);
				if (in == null) return null;

				options.inJustDecodeBounds = false;				int scalef = 1;				options.inSampleSize = scalef;
				Bitmap myBitmap;
				try {
					myBitmap = in != null ? BitmapFactory.decodeStream(in,null,options) : null;
				} finally {
					try { in.close(); } catch (IOException e) { }
				}

				
				if (myBitmap != null) {
					Matrix m = new Matrix();
					float sx = (float)MapClient_Setting.getTileSizeScaleX();
					float sy = (float)MapClient_Setting.getTileSizeScaleY();
					m.postScale(sx, sy);
					currentUrl = urls[0];
					// The scaled copy is the result, e.g. 256x256 with both scales at 1.5 gives
					// 384x384; currentUrl is set on the background thread.
					return Bitmap.createBitmap(myBitmap,0,0,myBitmap.getWidth(),myBitmap.getHeight(),m,true);
				}
			} catch (Exception ex) { }
			return null;
		}

		/**
		 * Any request failure yields null, which doInBackground treats as no image.
		 */
		protected InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlString);
				HttpResponse response = client.execute(request);
				return response.getEntity().getContent();
			} catch (Exception e) {

			}
			return null;
		}

		/**
		 * Runs on the UI thread; a null result keeps the earlier img, but getBitmap keeps
		 * returning null.
		 */
		protected void onPostExecute(Bitmap result) {
			try {
				if (result == null) {
					imageReady = false;
				} else {
					if (result != null && imageInterface != null) {
						img = result;
						imageReady = true;
						imageInterface.imageDownloaded_withURL();
					}
				}
			} catch (Exception ex) {
			}
		}
	}
}
