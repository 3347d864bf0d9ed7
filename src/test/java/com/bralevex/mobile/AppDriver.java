package com.bralevex.mobile;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.bralevex.mobile.global.LoginInfo;
import com.bralevex.mobile.global.service.UseSetting;
import com.bralevex.stub.BusinessServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app under Robolectric as a user would: starts it, taps and waits for the screens.
 */
public class AppDriver {

	public MainActivity activity;

	/**
	 * Starts the launcher activity, its server address set in the settings first (null: the default)
	 */
	public AppDriver start(String serverAddress) {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the activity is built, so the permission is in place when the launcher
		// starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Settings are written before the activity is built so that its start reads them; null
		// leaves whatever is already saved.
		if (serverAddress != null) {
			Map<String, String> settings = new HashMap<String, String>();
			settings.put("serverAddress", serverAddress);
			new UseSetting(app).save(settings);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForTitle("登录");
		return this;
	}

	/** Logs in from the login form; the navigation screen follows */
	public void login() {
		setText("j_username", BusinessServer.USER);
		setText("j_password", BusinessServer.PASSWORD);
		tap("登录");
		waitForTitle("Home");
	}

	/** Opens a navigation item of the nine-grid */
	public void open(int item, String title) {
		tapItem(list("com.bralevex.navigation"), item);
		waitForTitle(title);
	}

	public LoginInfo loginInfo() {
		return activity.getLoginInfo();
	}

	public void waitFor(String what, BooleanSupplier done) {
		// The wait gives up after 15 seconds; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; title: " + title());
			}
			// Moves the main looper's clock 20 ms ahead to run posted work, then sleeps so
			// background threads get real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void waitForTitle(String title) {
		waitFor("screen " + title, () -> title.equals(title()));
	}

	public View screen() {
		return activity.findViewById(android.R.id.content);
	}

	public String title() {
		TextView title = activity.findViewById(R.id.TextViewTitle);
		// Null when the current screen has no title view.
		return title == null ? null : title.getText().toString();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T field(String name) {
		// The cast is unchecked: a view of another type fails with ClassCastException at the
		// caller's assignment, and no view with the tag gives null.
		return (T) screen().findViewWithTag(name);
	}

	public void setText(String name, String text) {
		((TextView) field(name)).setText(text);
	}

	/**
	 * Taps the button with this text on the current screen
	 */
	public void tap(String caption) {
		Button button = findButton(screen(), caption);
		assertTrue("no button " + caption, button != null);
		button.performClick();
	}

	/**
	 * Depth-first in child order; the first button whose text matches exactly wins.
	 */
	private Button findButton(View view, String caption) {
		if (view instanceof Button && caption.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), caption);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps a row of a list or grid, its view made by the list's adapter
	 */
	public View tapItem(AbsListView list, int position) {
		// The row view comes from the adapter, not from the list, so the row need not be laid out
		// on screen.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		return item;
	}

	public AbsListView list(Object tag) {
		return (AbsListView) screen().findViewWithTag(tag);
	}

	/** The latest dialog, waited for until it shows */
	public AlertDialog dialog() {
		waitFor("a dialog", () -> shownDialog() != null);
		return shownDialog();
	}

	private AlertDialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched from the newest. ProgressDialog is an AlertDialog too, so it is excluded, and
		// so are dismissed dialogs.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)
					&& shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	public String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog and closes it */
	public void pressDialog(int whichButton) {
		AlertDialog dialog = dialog();
		dialog.getButton(whichButton).performClick();
		// Dismissed explicitly after the click, and the looper is idled so the work the button
		// posted runs before the caller goes on.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
