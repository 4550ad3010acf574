package com.ralvavo.mapclient_android;

import android.content.Intent;
import android.view.View;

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
 * it and opens the main map as a launcher does, then prints the texts on screen and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Stub server: " + AppTestSupport.server().address());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MapClient_Android_Activity activity = Robolectric.buildActivity(MapClient_Android_Activity.class, launch).setup().get();
		AppTestSupport.waitFor(() -> false);
		View screen = activity.getWindow().getDecorView();
		AppTestSupport.savePng(screen, 720, 1280, System.getProperty("screen", "target/screen.png"));
		System.out.println("On screen:");
		for (String text : AppTestSupport.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("Saved target/screen.png");
	}
}
