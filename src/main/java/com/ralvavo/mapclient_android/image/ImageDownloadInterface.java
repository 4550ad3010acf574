/*
 * Callback contract: raise or lower a redraw counter, request a redraw, report a download.
 */
package com.ralvavo.mapclient_android.image;

public interface ImageDownloadInterface {
    public void AddreDrawCounter();
    public void MinusreDrawCounter();
    public void ImageDownloadInterface_CallMapClientReDraw();
    public void imageDownloaded_withURL();
}
