/*
 * Loads images from URLs through the HTTPS client, caches each decoded Drawable by URL, and puts
 * it onto one of four target widgets. fetchDrawableOnThread applies a cached image at once.
 * Otherwise it starts a worker thread that calls fetchDrawable and posts the result to a Handler,
 * which sets the image on the target. Targets are checked in the order custom_ImageView,
 * imageView, button, pinchImageView, and only the first non-null one receives the image. Access to
 * the cache locks on drawableMap because worker threads write to it, and nothing here removes an
 * entry.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvavo.mapclient_android.httpsclient.HttpClientFactory;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.nikkoaiello.mobile.android.PinchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;

public class DrawableManager {
    private final HashMap<String, Drawable> drawableMap = new HashMap<String,
                                            Drawable>();

    public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final Button button, final PinchImageView pinchImageView, final Custom_ImageView custom_ImageView) {

        // A null URL skips the cache and takes the background path. There the fetch fails and
        // nothing is set.
        if (urlString!=null && getCached(urlString) != null) {

            if (custom_ImageView != null) {

                // The custom view needs a Bitmap, so the cached Drawable is used as a
                // BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable)getCached(urlString)).getBitmap();
                custom_ImageView.setImageBitmap(bitmap);

                custom_ImageView.matrix = new Matrix();

                // Centers the bitmap horizontally in the custom view, and vertically in the view's
                // height less 66 density units. For a view 720 wide and a bitmap 200 wide, the x
                // offset is 260.
                custom_ImageView.matrix.postTranslate(MapClient_Setting.currentWidth_custom_imageView / 2
                        - bitmap.getWidth() / 2, (MapClient_Setting.currentHeight_custom_imageView
                                -66*MapClient_Setting.device_density) / 2f
                        - bitmap.getHeight() / 2);

                custom_ImageView.setImageMatrix(custom_ImageView.matrix);
            }else if (imageView != null)
                imageView.setImageDrawable(getCached(urlString));
            else if (button != null) {
                button.setBackgroundDrawable(getCached(urlString));
            } else if (pinchImageView != null) {
                pinchImageView.setBackgroundDrawable(getCached(urlString));
            }
        } else {

            // The no-argument Handler binds to the calling thread's Looper. This method must
            // therefore be called from a thread that has one, and the widget updates run on that
            // thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {

                    // A failed fetch posts a null Drawable, which is ignored and leaves the target
                    // unchanged.
                    if(message.obj!=null) {
                        if (custom_ImageView != null) {

                            Bitmap bitmap = ((BitmapDrawable) message.obj).getBitmap();
                            custom_ImageView.setImageBitmap(bitmap);

                            custom_ImageView.matrix = new Matrix();

                            custom_ImageView.matrix.postTranslate(MapClient_Setting.currentWidth_custom_imageView / 2
                                    - bitmap.getWidth() / 2, (MapClient_Setting.currentHeight_custom_imageView
                                            - 66*MapClient_Setting.device_density) / 2f
                                    - bitmap.getHeight() / 2);

                            custom_ImageView.setImageMatrix(custom_ImageView.matrix);
                        } else {
                            if (imageView != null)
                                imageView.setImageDrawable((Drawable) message.obj);
                            else if (button != null) {
                                button.setBackgroundDrawable((Drawable) message.obj);
                            } else if (pinchImageView != null) {
                                pinchImageView.setBackgroundDrawable((Drawable) message.obj);
                            }
                        }
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    try {

                        // Exceptions here are swallowed, so no message is sent and the target
                        // keeps its current image.
                        Drawable drawable = fetchDrawable(urlString);

                        Message message = handler.obtainMessage(1, drawable);
                        handler.sendMessage(message);
                    }catch (Exception ex){

                    }
                }
            }.start();
        }
    }

    /**
     * Returns the cached Drawable if there is one. Otherwise it downloads and decodes the image
     * and caches only a non-null result, so a failed decode is retried on the next call. It
     * returns null when the stream cannot be opened or anything throws.
     */
    public Drawable fetchDrawable(String urlString) {
        Drawable cached = getCached(urlString);
        if (cached != null) {
            return cached;
        }

        try {
            InputStream is = fetch(urlString);
            if (is != null) {
                try {

                    Drawable drawable = Drawable.createFromStream(is, "src");

                    if (drawable != null) {
                        synchronized (drawableMap) {
                            drawableMap.put(urlString, drawable);
                        }
                    }

                    return drawable;
                } finally {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }catch(Exception ex){

            Log.d("20130601", String.format("20130601 fail: urlString: %s", urlString));
        }

        return null;
    }

    private Drawable getCached(String urlString) {
        synchronized (drawableMap) {
            return drawableMap.get(urlString);
        }
    }

    private InputStream fetch(String urlString) throws MalformedURLException,
                                                       IOException {

        try {

            // Any failure in building or executing the request, including a bad URL, yields null
            // instead of an exception.
            HttpGet httpRequest = new HttpGet(urlString);

            return HttpClientFactory.getHttpsClient().execute(httpRequest).getEntity().getContent();
        }catch (Exception ex){
            return null;
        }
    }
}
