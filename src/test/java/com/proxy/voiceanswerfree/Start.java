package com.proxy.voiceanswerfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): Robolectric launches Voiceanswer from the launcher intent with the
 * stand-ins running, runs it through the splash and the intro sound, prints the texts the main
 * screen shows and writes a screenshot to target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Voiceanswer activity = AppRun.toMainScreen();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Main screen shows:");
		for (String text : AppRun.shownTexts(screen)) {
			System.out.println("  " + text);
		}
		// The bitmap takes the decor view's laid-out size; a view not yet laid out has width or
		// height 0, and createBitmap throws on that.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The splash's slide-out ends on the frames a phone draws all along; Robolectric draws none.
		((ViewGroup) activity.findViewById(R.id.Voice_main_layout).getParent()).clearDisappearingChildren();
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; mkdirs creates target when it is missing,
		// since the stream fails otherwise.
		File png = new File("target/main-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
