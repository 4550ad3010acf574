package com.ralvavo.mapclient_android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavo.mapclient_android.activity.MapClient_Android_Activity;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn -B -q test -Dtest=StartApp` starts the stub server, points the app at
 * it and opens the main map as a launcher does, waits until the map source is loaded and the tiles
 * are drawn, then prints the texts on screen and saves target/screen.png (or -Dscreen=PATH).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Stub server: " + AppTestSupport.server().address());
		MapClient_Setting.mapSourceIsReady = false;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MapClient_Android_Activity activity = Robolectric.buildActivity(MapClient_Android_Activity.class, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		boolean ready = AppTestSupport.waitFor(() -> MapClient_Setting.mapSourceIsReady
				&& tilesDrawn(((ViewGroup) activity.findViewById(R.id.mainlayout)).getChildAt(1)));
		System.out.println(ready ? "Map source loaded, tiles drawn" : "The map was not ready after 15 s");
		// The top and bottom bars size their buttons while they draw (SegmentedControlButton,
		// CustomEditText), so on a device they stand in place after the first few frames. Robolectric
		// draws no frames of its own: draw frames until the picture stops changing.
		Bitmap last = frame(screen);
		for (int i = 0; i < 10; i++) {
			Bitmap next = frame(screen);
			if (next.sameAs(last)) {
				break;
			}
			last = next;
		}
		String path = System.getProperty("screen", "target/screen.png");
		AppTestSupport.savePng(screen, 720, 1280, path);
		System.out.println("On screen:");
		for (String text : AppTestSupport.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("Saved " + path);
	}

	/** True when the map view draws tiles at its centre and its four corners. */
	private static boolean tilesDrawn(View map) {
		if (map == null || map.getWidth() == 0) {
			return false;
		}
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		int w = b.getWidth() - 1, h = b.getHeight() - 1;
		return b.getPixel(w / 2, h / 2) != 0 && b.getPixel(0, 0) != 0 && b.getPixel(w, 0) != 0 && b.getPixel(0, h) != 0 && b.getPixel(w, h) != 0;
	}

	/** One frame as a device draws it: measure, lay out and draw the screen. */
	private static Bitmap frame(View screen) {
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}
}
