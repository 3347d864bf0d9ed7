package com.bralevex.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevex.stub.BusinessServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the business server stand-in on a free loopback port (or -Dserver.port), the app's
 * server address pointed at it through the settings, and the launcher activity under Robolectric. Prints the
 * text of the first screen and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick any free loopback port; getBaseUrl reports the one taken.
		BusinessServer server = new BusinessServer(Integer.getInteger("server.port", 0));
		try {
			AppDriver app = new AppDriver().start(server.getBaseUrl());
			System.out.println("Business server stand-in at " + server.getBaseUrl() + ", user " + BusinessServer.USER
					+ ", password " + BusinessServer.PASSWORD);
			printTexts(app.screen());
			View root = app.activity.getWindow().getDecorView();
			// The decor view must already be laid out: a width or height of 0 makes createBitmap
			// throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and target/ must exist or
			// FileOutputStream throws.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the screen: target/start.png");
		} finally {
			// Stopping in finally frees the port even when the start or the picture fails.
			server.stop();
		}
	}

	private void printTexts(View view) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit boxes are TextViews too, so they print here under their own class name.
		if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
