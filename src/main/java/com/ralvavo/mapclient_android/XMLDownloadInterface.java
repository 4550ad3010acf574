/*
 * Callback for XMLAsync: receives the parsed object or "NO", plus its category.
 */
package com.ralvavo.mapclient_android;

public interface XMLDownloadInterface {

	void XMLDownloaded(Object mapData, String category);
}
