/*
 * Covers what the app does without a server's screens. That is: the default settings written on
 * the first start and applied on the next, the settings screen opened from the login form, the
 * favorites kept on the device, the saveSetting local action, and an unknown local action.
 * Settings go through UseSetting, which is written before app.start and read back afterwards. The
 * two tests that need to log in start a BusinessServer and stop it in finally.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralevex.mobile.global.LoginInfo;
import com.bralevex.mobile.global.service.Favorites;
import com.bralevex.mobile.global.service.LocalData;
import com.bralevex.mobile.global.service.UseSetting;
import com.bralevex.stub.BusinessServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start and the screens the app holds itself: login, settings, favorites.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

	private AppDriver app = new AppDriver();

	/**
	 * Reads the text of a field on the current screen, found by its tag.
	 */
	private String text(String field) {
		return ((TextView) app.field(field)).getText().toString();
	}

	@Test
	public void firstStartWritesTheDefaultSettingsAndLaterStartsApplyThem() {
		app.start(null);
		// The first start creates the settings file, uses the built-in sysconfig_serverAddress
		// string and leaves the user name empty.
		assertTrue(new UseSetting(app.activity).isUseSetInfoFile());
		assertEquals(app.activity.getString(R.string.sysconfig_serverAddress), app.loginInfo().getBaseUrl());
		assertEquals("", text("j_username"));

		Map<String, String> saved = new HashMap<String, String>();
		saved.put("userInfo", "alice");
		saved.put("password", "secret");
		saved.put("pagingRows", "5");
		saved.put("nineGridNavigation", "false");
		// These are written straight into the settings so the second start has to read them.
		// pagingRows sets the page size, and nineGridNavigation false gives menu style 2.
		new UseSetting(app.activity).save(saved);
		app.start(null);
		assertEquals("alice", text("j_username"));
		assertEquals("secret", text("j_password"));
		assertEquals(5, app.loginInfo().getPageSize());
		assertEquals(2, app.loginInfo().getMenuStyle());
	}

	@Test
	public void settingsOpenFromTheLoginFormSaveAndTakeEffect() throws Exception {
		// The app starts with the default address, and the settings screen then points it at this
		// server. The login at the end proves that the new address is in use.
		BusinessServer server = new BusinessServer(0);
		try {
			app.start(null);
			app.setText("j_username", BusinessServer.USER);
			app.setText("j_password", BusinessServer.PASSWORD);
			// User name and password are typed before opening settings; the save stores them
			// because savePassword is checked.
			app.tap("设置");
			app.waitForTitle("设置");
			assertEquals(app.activity.getString(R.string.sysconfig_serverAddress), text("serverAddress"));
			assertTrue(((CheckBox) app.field("nineGridNavigation")).isChecked());
			app.setText("serverAddress", server.getBaseUrl());
			app.setText("pagingRows", "5");
			((CheckBox) app.field("nineGridNavigation")).setChecked(false);
			((CheckBox) app.field("savePassword")).setChecked(true);
			// Saving applies the values at once: page size and menu style change without a
			// restart.
			app.tap("保存");
			assertEquals(app.activity.getString(R.string.jsonresult_message_ok), app.dialogMessage());
			Map<String, String> saved = new UseSetting(app.activity).read();
			assertEquals(server.getBaseUrl(), saved.get("serverAddress"));
			assertEquals(BusinessServer.USER, saved.get("userInfo"));
			assertEquals(BusinessServer.PASSWORD, saved.get("password"));
			assertEquals(5, app.loginInfo().getPageSize());
			assertEquals(2, app.loginInfo().getMenuStyle());

			// back returns to the login form, which now logs in to the new address
			Button back = app.activity.findViewById(R.id.ButtonTopPreUI);
			// The back button is titled after the screen before it, the login form, and returns to
			// it with no wait needed.
			assertEquals("登录", back.getText().toString());
			back.performClick();
			assertEquals("登录", app.title());
			app.tap("登录");
			app.waitForTitle("Home");
		} finally {
			server.stop();
		}
	}

	@Test
	public void favoritesAreAddedOpenedAndDeleted() throws Exception {
		BusinessServer server = new BusinessServer(0);
		try {
			app.start(server.getBaseUrl());
			app.login();
			// Item 1 of the theme bar opens the favorites list, which starts empty.
			app.tapItem(app.list("com.bralevex.toolbar.menu"), 1);
			app.waitForTitle("收藏夹");
			assertEquals(0, app.list("com.bralevex.table").getCount());
			app.tap("添加");
			app.waitForTitle("添加收藏");
			app.setText("name", "Example");
			app.setText("url", "www.example.com/Docs?q=A");
			app.tap("保存");
			app.waitForTitle("收藏夹");
			assertEquals(1, app.list("com.bralevex.table").getCount());
			assertEquals("收藏夹", ((Button) app.activity.findViewById(R.id.ButtonTopPreUI)).getText().toString());

			// Tapping a row offers its actions in a dialog: button 0 opens the address through
			// ACTION_VIEW, and button 1 deletes the favorite.
			app.tapItem(app.list("com.bralevex.table"), 0);
			choice(0).performClick();
			Intent open = shadowOf(app.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("http://www.example.com/Docs?q=A", open.getDataString());

			app.tapItem(app.list("com.bralevex.table"), 0);
			choice(1).performClick();
			assertEquals("确定删除该收藏?", app.dialogMessage());
			// The neutral button confirms the delete. The list then reloads, and the stored
			// favorites end up empty.
			app.pressDialog(DialogInterface.BUTTON_NEUTRAL);
			app.waitFor("empty list", () -> app.list("com.bralevex.table").getCount() == 0);
			assertTrue(new Favorites().readFavorites(app.activity, app.loginInfo()).isEmpty());
		} finally {
			server.stop();
		}
	}

	/** A button of the dialog that offers a row's actions */
	private Button choice(int index) {
		// The dialog's custom panel holds one layout whose children are the action buttons, in
		// menu order.
		return (Button) ((ViewGroup) ((ViewGroup) app.dialog().findViewById(android.R.id.custom)).getChildAt(0))
				.getChildAt(index);
	}

	@Test
	public void savedSettingsForgetTheUserAndPasswordUnlessAskedToKeepThem() {
		app.start(null);
		LoginInfo loginInfo = app.loginInfo();
		loginInfo.setUIUserName("bob");
		loginInfo.setUIPassWord("pw");
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("saveUserInfo", "false"));
		args.add(new BasicNameValuePair("savePassword", "true"));
		// saveSetting is called directly with the arguments the form would post. saveUserInfo
		// false clears the user name both in the stored settings and in LoginInfo; savePassword
		// true keeps the password.
		new LocalData().saveOrUpdate("saveSetting", app.activity, loginInfo, args);
		assertEquals("", new UseSetting(app.activity).read().get("userInfo"));
		assertEquals("", loginInfo.getUserName());
		assertEquals("pw", loginInfo.getPassWord());
	}

	@Test
	public void unknownLocalActionShowsNoService() {
		app.start(null);
		// A local: method with an unknown action name shows the no-service message followed by the
		// name and "!", and the current screen stays.
		app.activity.callBackHttpClient("noSuchAction", new ArrayList<NameValuePair>(), "local:", true);
		assertEquals(app.activity.getString(R.string.jsonresult_message_noservice) + "noSuchAction!",
				app.dialogMessage());
		assertEquals("登录", app.title());
	}
}
