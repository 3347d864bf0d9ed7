/*
 * Exercises three special fields of the customer form against a BusinessServer. The attachment
 * field opens a file browser dialog over external storage; the picked path goes into the field and
 * is then sent on save. The homepage field starts WebViewActivity, and the photo field starts
 * ImageViewActivity, which downloads the image. Each test begins logged in, with the first
 * navigation item open.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralevex.stub.BusinessServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The form fields that open the file browser, a web page or an image.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldsTest {

	private BusinessServer server;
	private AppDriver app = new AppDriver();

	@Before
	public void openTheForm() throws Exception {
		// The app is pointed at this server instance through getBaseUrl.
		server = new BusinessServer(0);
		app.start(server.getBaseUrl());
		app.login();
		app.open(0, "Customer 1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aFilePickedInTheBrowserIsSentByTheToolbar() throws Exception {
		// The file sits in a docs folder, so the browser must enter one folder before the pick.
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		File report = new File(docs, "report.txt");
		try (FileWriter writer = new FileWriter(report)) {
			writer.write("report");
		}
		EditText attachment = app.field("attachment");
		attachment.performClick();
		// The browser's list is the first child of the dialog's custom panel.
		ListView files = content(app.dialog().findViewById(android.R.id.custom));
		// Positions are looked up by name; folder entries carry a trailing slash.
		app.tapItem(files, position(files, "docs/"));
		// Inside a folder the first entry is "..", the way back up.
		assertEquals("..", files.getItemAtPosition(0));
		app.tapItem(files, position(files, "report.txt"));
		// The positive button copies the picked file's absolute path into the field.
		app.pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(report.getAbsolutePath(), attachment.getText().toString());

		// Saving sends that path as it is, and the server stores it as customer 1's attachment.
		app.tap("Save");
		assertEquals("Saved", app.dialogMessage());
		assertEquals(report.getAbsolutePath(), server.customer("1").get("attachment"));
	}

	@SuppressWarnings("unchecked")
	private <T> T content(View parent) {
		return (T) ((ViewGroup) parent).getChildAt(0);
	}

	private int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		// Throws instead of returning -1, so a missing entry is reported by its name.
		throw new AssertionError("no " + name + " in the file browser");
	}

	@Test
	public void aWebAddressOpensTheWebView() {
		app.field("homepage").performClick();
		// Robolectric records started activities without launching them, so the activity is built
		// by hand below from the captured intent.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		String url = server.getBaseUrl() + "/resources/home.html";
		assertEquals(url, intent.getStringExtra("urlpath"));

		// Building the activity from that intent checks that it loads the same urlpath it was
		// given.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = content(web.findViewById(android.R.id.content));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aServerResourceOpensTheImageView() {
		app.field("photo").performClick();
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/resources/photo.png", intent.getStringExtra("imgpath"));

		ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		ImageView view = content(image.findViewById(android.R.id.content));
		// The image arrives off the main thread, so the test polls until a drawable is set; the
		// server must then count exactly one download of the file.
		app.waitFor("the image", () -> view.getDrawable() != null);
		assertEquals(1, server.downloads("/resources/photo.png"));
	}
}
