/*
 * Loads an image from a URL on a background AsyncTask and places it in an ImageView, then reports
 * each applied image to an ImageDownloader_Interface. While a download runs, the view holds a
 * DownloadedDrawable placeholder that weakly points back to its task. That link lets a new request
 * find and cancel an older one for the same view, and lets a finished task check that it still
 * owns the view. The background path runs downloadBitmap, then fetchDrawable, then fetch. Any
 * failure along it becomes null, which leaves the placeholder in place and skips the callback.
 */
package com.ralvavo.mapclient_android.image;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.ralvavo.mapclient_android.httpsclient.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {
    
	private ImageDownloader_Interface imageDownloader_Interface;
	
	/**
	 * Each instance starts one download as it is built, and every task it launches reads this
	 * callback field.
	 */
	public ImageDownloader(ImageDownloader_Interface myImageDownloader_Interface, String url, ImageView imageView){
		this.imageDownloader_Interface = myImageDownloader_Interface;
        download(url, imageView);
	}

    public void download(String url, ImageView imageView) {
        // The placeholder is set before execute so that a later call on the same view finds this
        // task through getBitmapDownloaderTask.
        if (cancelPotentialDownload(url, imageView)) {
            BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
            DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
            imageView.setImageDrawable(downloadedDrawable);
            task.execute(url);
        }
    }

    /**
     * Returns false only when the view's current task has already recorded the same url, so that
     * download carries on. A task whose url is still null (background work not begun) or differs
     * is cancelled with interruption. A view with no placeholder, or whose task was collected,
     * also yields true.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a task only while the view still shows a placeholder; once a finished task sets its
     * image, later lookups give null, as does a null view.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Inner rather than static, so onPostExecute can reach the enclosing instance's callback.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Drawable> {
        private String url;
        /**
         * Weak, so a pending download does not keep the view reachable; get() may return null when
         * the result arrives.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }
        @Override
        protected Drawable doInBackground(String... params) {    
            // url is known only from here on, which is why cancelPotentialDownload treats a null
            // url as a different request.
            url = params[0];
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // A cancelled task drops its result, so it can neither overwrite the view nor fire the
            // callback.
            if (isCancelled()) {
                drawable = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // If the view was collected, imageView is null, the lookup returns null and the
                // comparison below fails, so nothing touches the view.
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                // Change bitmap only if this process is still associated with it
                if (this == bitmapDownloaderTask) {
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                        // Runs on the UI thread after the image is shown; a failed download never
                        // reaches this call.
                        imageDownloader_Interface.ImageDownloader_Downloaded(url, drawable);
                    }
                }
            }
        }
    }

    static Drawable downloadBitmap(String url) {
        Drawable drawable = fetchDrawable(url);
        if (drawable == null) {
            return null;
        }
        else {
            return drawable;
        }
    }
        static Drawable fetchDrawable(final String urlString) {
            try {
                // For example, "tile?x=1~y=2" is requested as "tile?x=1&y=2"; a null urlString
                // throws here and lands in the catch below.
                String modifiedUrl = urlString.replace("~", "&");   // replace ~ with &
                final InputStream is = fetch(modifiedUrl);
                if (is != null) {
                    try {
                        // The finally closes the stream whether decoding returns or throws.
                        return Drawable.createFromStream(is, "src");
                    } finally {
                        try {
                            is.close();
                        } catch (IOException closeException) {
                            // the decoded drawable, if any, is still returned
                        }
                    }
                }
            } catch (Exception e) {
                // The log shows the address before the tilde replacement, not the one actually
                // requested.
                Log.d("20130601", String.format("20130601 fail: urlString: %s", urlString));
                return null;
            }
            return null;
        }
        
        /**
         * Any exception while building the client, the request or the response is swallowed and
         * returned as null, so neither declared exception escapes this body. The caller owns the
         * returned stream and must close it.
         */
        static InputStream fetch(final String urlString) throws MalformedURLException, IOException {
            try {
                final HttpClient httpClient= HttpClientFactory.getHttpsClient();
                final HttpGet request = new HttpGet(urlString);
                final HttpResponse fetch= httpClient.execute(request);
                return fetch.getEntity().getContent();
            } catch (Exception e) {
                return null;
            }
        }

    /**
     * Placeholder shown while a download runs; because its reference is weak, the task can be
     * collected and getBitmapDownloaderTask may return null.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            bitmapDownloaderTaskReference =
                new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }
}
