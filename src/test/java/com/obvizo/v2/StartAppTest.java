package com.obvizo.v2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a user does, under Robolectric (its host here): the launcher activity, SplashscreenActivity,
 * loads the settings and content from the stand-in content server at the base URL, then starts the root activity
 * that the settings choose. Prints what the root screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void startsFromTheSplashAndShowsTheRoot() throws Exception {
		Activity root = app.startApp();
		View screen = root.getWindow().getDecorView();
		List<String> texts = AppRun.texts(screen);
		System.out.println("Root activity: " + root.getClass().getName());
		System.out.println("It shows: " + texts);
		// Uses the size the decor view got from layout during startApp. A zero width or height
		// makes createBitmap throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect on the file.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		// containsAll ignores order and any other texts.
		assertTrue("the root shows the sample sections and the first items: " + texts,
				texts.containsAll(List.of("News", "Videos", "Photos", "Magistrol opens its new library")));
	}
}
