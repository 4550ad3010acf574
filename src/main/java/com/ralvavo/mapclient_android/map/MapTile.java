/*
 * Represents one square map tile at a screen coordinate and loads its image in the background.
 * MapTile_LoadImage starts a download only while updateImage is true, and it clears that flag, so
 * repeated calls do nothing until a caller sets it again. Before the download it asks the
 * ImageDownloadInterface to count and trigger a redraw. DownloadImageTask fetches the URL through
 * MapClient_Setting.serverURL, decodes the image and scales it. onPostExecute then stores the
 * result, sets imageReady and notifies the interface. getBitmap returns null until then, and the
 * edge and centre getters add the configured tile size to the stored corner.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;

import com.ralvavo.mapclient_android.ACache;
import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.httpsclient.HttpClientFactory;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class MapTile {
	ACache mCache = ACache.get(Appli.getContext());
	private Bitmap img = null;
	private Point coord = new Point(0, 0);
	public boolean imageReady = false;
	public boolean updateImage = true;
	private BitmapFactory.Options options = null;
	private ImageDownloadInterface imageInterface = null;
	public String currentUrl="";

	public MapTile(ImageDownloadInterface in) {
		options = new BitmapFactory.Options();
		imageInterface = in;
	}

	public void MapTile_LoadImage(String url, Point point) {
		try {
			// Keeps the caller's Point object itself, so later setY calls write into that shared
			// Point.
			coord = point;
			if (updateImage) {
				updateImage = false;
				// An empty URL uses up the update flag without downloading, leaving any earlier
				// image and imageReady unchanged.
				if (!url.equals("")) {
					// Cleared before the task starts, so getBitmap returns null while the new
					// image loads even though the old bitmap is still held.
					imageReady = false;
					
					imageInterface.AddreDrawCounter();
					imageInterface.ImageDownloadInterface_CallMapClientReDraw();
					
					DownloadImageTask task = new DownloadImageTask();
					task.execute(url);
				}
			}
		} catch (Exception e) {

		}
	}

	public int getX() {
		return coord.x;
	}

	/**
	 * Right edge; for example, x 100 with a tile size of 256 gives 356.
	 */
	public int getX2() {
		return coord.x + MapClient_Setting.getTileSize();
	}

	void setY(int yc) {
		coord.y = yc;
	}

	public int getY() {
		return coord.y;
	}

	public int getY2() {
		return coord.y + MapClient_Setting.getTileSize();
	}

	/**
	 * Uses integer division, so a tile size of 255 puts the centre 127 pixels past x.
	 */
	public int getCenterX() {
		return coord.x + (MapClient_Setting.getTileSize() / 2);
	}

	public int getCenterY() {
		return coord.y + (MapClient_Setting.getTileSize() / 2);
	}

	/**
	 * Replaces the Point instead of mutating it, so a Point passed to MapTile_LoadImage is left
	 * unchanged from here on.
	 */
	void setXY(int x, int y) {
		coord = new Point(x, y);
	}

	public Bitmap getBitmap() {
		if (!imageReady)
			return null;
		else {
			return img;
		}
	}

	private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap=null;
			
			try {
				InputStream inputStream = fetch(urls[0]);
				
				if(inputStream == null)
					return null;
				
				// options belongs to the tile and is reused by each of its tasks. These values
				// request a full-size decode.
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				
				if(inputStream != null)
				{
					try {
						bitmap = BitmapFactory.decodeStream(inputStream, null,
								options);
					} finally {
						try { inputStream.close(); } catch (IOException e) { }
					}
				}
				
				if (bitmap != null) {
					Matrix matrix = new Matrix();
					
					// Scales by the configured factors; for example, a 256-pixel image with factor
					// 1.5 becomes 384 pixels.
					matrix.postScale((float)MapClient_Setting.getTileSizeScaleX(), (float)MapClient_Setting.getTileSizeScaleY());
					
					// Written on the background thread, and only when decoding succeeds.
					currentUrl = urls[0];
					return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} else return null;
			} catch (Exception e) {

			}

			return null;
		}

		protected InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			try {
				// Any failure returns null, which doInBackground treats as no image.
				HttpResponse response = HttpClientFactory.getHttpsClient().execute(new HttpGet(MapClient_Setting.serverURL(urlString)));
				HttpEntity entity = response.getEntity();
				return entity.getContent();
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			try {
				// A failed download leaves imageReady false and sends no notification, so the tile
				// shows nothing until it is loaded again.
				if (result == null) {
					imageReady = false;
					return;
				}

				if (result != null && imageInterface != null) {
					img = result;
					imageReady = true;

					imageInterface.imageDownloaded_withURL();
				}
			} catch (Exception e) {

			}

		}
	}
}
