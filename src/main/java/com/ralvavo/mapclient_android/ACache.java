package com.ralvavo.mapclient_android;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * A small file cache kept in the app's cache directory (cache/ACache), one file per key. The
 * system may clear that directory when storage runs low.
 */
public class ACache {
	private static final String CACHE_NAME = "ACache";
	private static final HashMap<String, ACache> instanceMap = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Returns the cache for this app, creating its directory on first use. Every call for the
	 * same directory returns the same instance. A null context (before Appli.onCreate has run)
	 * gives null.
	 */
	public static ACache get(Context ctx) {
		if (ctx == null)
			return null;
		File dir = new File(ctx.getCacheDir(), CACHE_NAME);
		synchronized (instanceMap) {
			ACache cache = instanceMap.get(dir.getAbsolutePath());
			if (cache == null) {
				if (!dir.exists())
					dir.mkdirs();
				cache = new ACache(dir);
				instanceMap.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}
}
