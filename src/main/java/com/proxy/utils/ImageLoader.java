package com.proxy.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the UI thread and shows them on it, keeping what it fetched in memory.
 */
public class ImageLoader
{
	/**
	 * The three pool threads read and write this map at once. Bitmaps stay in it for the loader's
	 * life.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at a time; the rest wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Shows the image of the url in the view; the progress bar, if any, goes away once it is done.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView,
			final ProgressBar progressBar)
	{
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url, true);
				// The progress bar is hidden even when no bitmap came, so it never spins forever.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * The image at the url, or null when it can't be had. With useCache the bitmap is taken from
	 * and kept in memory. Call it off the UI thread.
	 */
	public Bitmap getBitmap(String url, boolean useCache)
	{
		// Nothing is removed from the cache here, so the get after containsKey still finds the
		// entry.
		if (useCache && cache.containsKey(url))
			return cache.get(url);
		try (InputStream in = new URL(url).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A stream that does not decode is not cached, so the url is fetched again next time.
			if (useCache && bitmap != null)
				cache.put(url, bitmap);
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
