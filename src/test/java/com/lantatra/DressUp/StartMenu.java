package com.lantatra.DressUp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lantatra.servers.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the title menu on a 960x640 landscape screen, with the stand-in servers. Prints
 * the views on the screen and writes target/menu.png. Run: mvn -q test -Dtest=StartMenu
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMenu {

	@Test
	public void start() throws Exception {
		// Started before the activity is built, so requests made while it is set up have something
		// to answer them.
		StubServer.start();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// let the background work (ad config, more games) finish and its results reach the screen
		for (int i = 0; i < 40; i++) {
			// 40 rounds of 100 ms give the background work about 4 seconds; idling after each
			// sleep runs whatever it has posted to the main thread by then.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = menu.getWindow().getDecorView();
		print(screen, "");
		// This needs layout to have run: a width or height of 0 makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// The path is relative to the working directory, which is the project root under mvn, so
		// target/ already exists.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen picture: target/menu.png");
	}

	private void print(View view, String indent) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Only ids with a nonzero top byte, such as 0x7f0a0012, are looked up by name; generated
		// ids and -1 print as numbers, because getResourceEntryName throws for ids it does not
		// know.
		String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : String.valueOf(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
