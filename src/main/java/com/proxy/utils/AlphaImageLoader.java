package com.proxy.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.proxy.voiceanswerfree.Voiceanswer;

/**
 * Loads one answer image, scaled to the screen by the activity, and sets it on the UI thread.
 */
public class AlphaImageLoader extends Thread
{
	public int displayWidth;
	public String imagUrl;
	public ImageView imagVIew;
	public Voiceanswer a;

	@Override
	public void run()
	{
		final Bitmap bitmap = a.imglinktoBmp(imagUrl);
		// A failed load leaves the view as it was.
		if (bitmap == null)
			return;
		// Views may only be changed on the UI thread.
		a.runOnUiThread(new Runnable() {
			public void run() {
				imagVIew.setImageBitmap(bitmap);
			}
		});
	}
}
