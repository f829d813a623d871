/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it, so
 * it follows the manifest. It builds and shows that activity under Robolectric with native
 * graphics, so the views really draw. It then renders the window's decor view into a bitmap and
 * writes it out as a PNG.
 */
package info.norrovio.biorhythm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, with Robolectric as its host, and saves its window as
 * target/launcher.png, on a phone's screen. Not a test: mvn test -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, so the decor view is laid out with a size the bitmap can
		// use.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher screen saved as target/launcher.png");
	}
}
