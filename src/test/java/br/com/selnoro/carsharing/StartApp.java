/*
 * Walks the app from its launcher screen to a station's footer on the map, the way a user would,
 * and saves a PNG of the window after each step. start drives the screens in order: the
 * walkthrough, its page 3, the skip to HomeActivity, the map once stations load, and a marker tap.
 * picture renders an activity's decor view into target/screens, after a wait that lets pending
 * work run first.
 */
package br.com.selnoro.carsharing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import br.com.selnoro.carsharing.view.HomeActivity;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, under Robolectric and against the gateway stand-in, and leaves a
 * picture of each screen it reaches in target/screens (README: "Start the app"). Not part of the
 * test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The launcher activity is looked up through the package manager, so the walkthrough is
		// whatever activity the manifest names as launcher. It is then built by reflection from
		// its class name.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity walkthrough = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		picture(walkthrough, "1-walkthrough");
		((ViewPager) walkthrough.findViewById(R.id.pager)).setCurrentItem(3);
		picture(walkthrough, "2-walkthrough-last-page");
		// Robolectric records the activity this click starts but does not launch it, so its intent
		// is taken from the shadow and HomeActivity is built from it by hand.
		walkthrough.findViewById(R.id.lbl_jump).performClick();

		Intent next = shadowOf(walkthrough).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// mapOf may give null before the map is ready, so it is checked before the markers are
		// read. Markers only appear once the stations have arrived.
		waitFor("the stations", () -> mapOf(home) != null && !mapOf(home).getMarkers().isEmpty());
		picture(home, "3-home-map");
		GoogleMap map = mapOf(home);
		map.performMarkerClick(map.getMarkers().get(0));
		// The wait's condition is always true, so it only gives the footer opened by the marker
		// click a chance to be drawn.
		waitFor("the footer", () -> true);
		picture(home, "4-station-footer");
	}

	private static void picture(Activity activity, String name) throws Exception {
		waitFor(name, () -> true);
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the qualifiers in @Config fix.
		// NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on the first picture. Its result is ignored, so a failure
		// surfaces when the stream is opened.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
