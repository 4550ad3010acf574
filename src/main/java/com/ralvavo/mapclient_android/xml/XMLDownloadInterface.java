/*
 * Callback for XMLAsync: receives the parsed object, or "NO" on failure, together with its
 * category.
 */
package com.ralvavo.mapclient_android.xml;

public interface XMLDownloadInterface {
	//API
	public void XMLDownloaded(Object xmlObj, String xmlCategory);
	
}
