/*
 * Builds the activity named by the package's launch intent, expecting a LandingPage, with the push
 * server running. It then runs posted main-looper work, waits up to five seconds for any device on
 * the server to get an alias, prints the landing text, forum URL and latest toast, and saves a PNG
 * screenshot of the window.
 */
package cg.thefarmernl.compactdev;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lansavio.server.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

// Starts the app as Android would, from the manifest's launch intent, with the push stand-in
// running: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		PushServer server = PushServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LandingPage page = (LandingPage) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(LandingPage.class),
				launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Up to 50 polls at 100 ms; it stops as soon as any device has an alias and goes on
		// without failing if none does.
		for (int i = 0; i < 50 && server.devices.values().stream().noneMatch(device -> device.alias != null); i++)
			Thread.sleep(100);

		System.out.println("landing text: " + page.landingText.getText());
		System.out.println("forum view:   " + page.forumWebView.getUrl());
		System.out.println("toast:        " + ShadowToast.getTextOfLatestToast());
		View window = page.getWindow().getDecorView();
		// createBitmap throws if the window has zero width or height; NATIVE graphics mode lets
		// draw() paint real pixels into it.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
			// The target directory must exist already; the quality 100 is ignored for PNG, which
			// is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot:   target/landing.png");
	}
}
