/*
 * Caches bitmaps in memory by URL, up to 40 entries. Once the map is full, addBitmap empties it
 * and returns false without storing the new bitmap. isBusy makes getBitmap report null while that
 * clear runs.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BitmapManager {
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private int maxBitmapNumber = 40;
    public boolean isBusy = false;

    public BitmapManager() {

    }

    public boolean addBitmap(Bitmap bitmap, String urlString) {
        if (bitmaps.size() < maxBitmapNumber) {
            bitmaps.put(urlString, bitmap);

            return true;
        } else {
            isBusy = true;
            bitmaps.clear();
            isBusy = false;

            return false;
        }
    }

    public Bitmap getBitmap(String urlString) {
        if(isBusy == true)
        {
            return null;
        }

        return bitmaps.containsKey(urlString) ? bitmaps.get(urlString)
                : null;
    }
}
