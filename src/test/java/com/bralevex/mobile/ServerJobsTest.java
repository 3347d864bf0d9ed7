/*
 * Runs the server-backed screens end to end against a BusinessServer that is started before each
 * test and stopped after it. The tests cover login and its session cookie, both navigation styles,
 * a form, a paged table, a grid, a tree loaded on demand, charts, the tablet menu, and icon
 * downloads and caching. Requests finish on other threads, so each step taps through AppDriver and
 * then waits for a title, a page number or a replaced view. The server's stored customers show
 * what the app sent, and its download counter shows caching.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevex.mobile.utils.AsyncLoadImageUtil;
import com.bralevex.mobile.widget.AsyncLocalImgSimpleAdapter;
import com.bralevex.stub.BusinessServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The jobs that run against the business server stand-in, through the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private BusinessServer server;
	private AppDriver app = new AppDriver();

	@Before
	public void startServer() throws Exception {
		server = new BusinessServer(0);
		app.start(server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The click returns before the new page arrives, so this waits until the current-page box
	 * shows the expected number.
	 */
	private void goPage(int buttonId, String expected) {
		EditText current = app.activity.findViewById(R.id.EditTextCurrent);
		app.activity.findViewById(buttonId).performClick();
		app.waitFor("page " + expected, () -> expected.equals(current.getText().toString()));
	}

	@Test
	public void logsInAndKeepsTheSession() {
		app.setText("j_username", BusinessServer.USER);
		app.setText("j_password", "wrong");
		app.tap("登录");
		// A wrong password shows the server's message and leaves the app on the login form.
		assertEquals("Wrong user name or password", app.dialogMessage());
		assertEquals("登录", app.title());
		app.login();
		// After login the navigation is the first screen, so the back button is hidden.
		assertEquals(View.GONE, app.activity.findViewById(R.id.ButtonTopPreUI).getVisibility());
		// Login must leave at least one cookie in LoginInfo's cookie store.
		assertFalse(app.loginInfo().getuCookie().getCookies().isEmpty());
		// every later request carries the session
		app.open(1, "Customers");
	}

	@Test
	public void navigationInBothStylesWithTheThemeBar() {
		app.login();
		GridView theme = (GridView) app.list("com.bralevex.toolbar.menu");
		assertEquals(3, theme.getCount());
		app.tapItem(theme, 0);
		// Home keeps the same title when it is tapped again, so the wait is for a new theme bar
		// instance instead of a title.
		app.waitFor("home again", () -> app.list("com.bralevex.toolbar.menu") != theme);
		// the theme item of the current screen shows its _1 icon
		Map<?, ?> home = (Map<?, ?>) app.list("com.bralevex.toolbar.menu").getItemAtPosition(0);
		assertEquals(R.drawable.home_1, home.get("itemImage"));
		// The nine-grid style shows eight navigation items.
		assertEquals(8, app.list("com.bralevex.navigation").getCount());
		app.open(1, "Customers");
		Button back = app.activity.findViewById(R.id.ButtonTopPreUI);
		assertEquals("Home", back.getText().toString());
		back.performClick();
		assertEquals("Home", app.title());

		// Menu style 2 switches the navigation to a ListView once Home is rebuilt.
		app.loginInfo().setMenuStyle(2);
		app.tapItem(app.list("com.bralevex.toolbar.menu"), 0);
		app.waitFor("list navigation", () -> app.list("com.bralevex.navigation") instanceof ListView);
		app.open(3, "Departments");
	}

	@Test
	public void formShowsEveryFieldSavesAndResets() {
		app.login();
		app.open(0, "Customer 1");
		assertTrue(app.field("id") instanceof TextView);
		assertEquals("Customer since 2001", ((TextView) app.field("notes")).getText().toString());
		// pin is expected to be masked by a password transformation; level is a Spinner with
		// Silver selected.
		assertTrue(((EditText) app.field("pin")).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("Silver", ((TextView) ((Spinner) app.field("level")).getSelectedView()
				.findViewById(R.id.spinner_name)).getText().toString());
		assertTrue(app.field("intro") instanceof WebView);
		assertTrue(app.field("homepage") instanceof Button);
		// email, url and telephone fields have a button that hands the value to another app
		TableRow phoneRow = (TableRow) app.field("phone").getParent();
		// Child 2 of the phone's table row is the button; it starts ACTION_DIAL with a tel: URI.
		phoneRow.getChildAt(2).performClick();
		Intent dial = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0101", dial.getDataString());

		app.setText("name", "Alice");
		((CheckBox) app.field("vip")).setChecked(true);
		// Save posts the edited values, and the checkbox arrives at the server as the string
		// "true".
		app.tap("Save");
		assertEquals("Saved", app.dialogMessage());
		assertEquals("Alice", server.customer("1").get("name"));
		assertEquals("true", server.customer("1").get("vip"));
		// After saving, the form is rebuilt, so the field is looked up again until it exists and
		// shows the saved name.
		app.waitFor("reloaded form", () -> app.field("name") != null
				&& "Alice".equals(((EditText) app.field("name")).getText().toString()));

		// Reset clears the fields on the device; the result is checked at once, with no wait.
		app.tap("Reset");
		assertEquals("", ((EditText) app.field("name")).getText().toString());
		assertFalse(((CheckBox) app.field("vip")).isChecked());
	}

	@Test
	public void tablePagesAndAsksBeforeDeleting() {
		app.login();
		app.open(1, "Customers");
		AbsListView table = app.list("com.bralevex.table");
		// Ten rows a page, three pages. The last page holds 3 rows, and its row 0 is Customer 21,
		// the one deleted below.
		assertEquals(10, table.getCount());
		assertEquals("3", ((TextView) app.activity.findViewById(R.id.TextViewPageCount)).getText().toString());
		goPage(R.id.ButtonNext, "2");
		assertEquals("Customer 11", subject(table, 0));
		goPage(R.id.ButtonPre, "1");
		assertEquals("Customer 1", subject(table, 0));
		((EditText) app.activity.findViewById(R.id.EditTextCurrent)).setText("3");
		app.activity.findViewById(R.id.ButtonGo).performClick();
		app.waitFor("last page", () -> table.getCount() == 3);

		// two actions: the user picks one, and the delete asks first
		app.tapItem(table, 0);
		ViewGroup choices = (ViewGroup) ((ViewGroup) app.dialog().findViewById(android.R.id.custom)).getChildAt(0);
		// Two row actions bring up a choice dialog. Delete is the second choice and asks its
		// question before anything is sent.
		assertEquals(2, choices.getChildCount());
		assertEquals("Delete", ((Button) choices.getChildAt(1)).getText().toString());
		choices.getChildAt(1).performClick();
		assertEquals("Delete this customer?", app.dialogMessage());
		app.pressDialog(DialogInterface.BUTTON_NEUTRAL);
		app.waitFor("deleted", () -> server.customer("21") == null);
		// The table view is replaced on reload, so a new instance shows the reload has finished;
		// it starts again at Customer 1.
		app.waitFor("reloaded table", () -> app.list("com.bralevex.table") != table);
		assertEquals("Customer 1", subject(app.list("com.bralevex.table"), 0));
	}

	private String subject(AbsListView table, int row) {
		// Table rows are maps, and itemSubject holds the row's subject text.
		return (String) ((Map<?, ?>) table.getItemAtPosition(row)).get("itemSubject");
	}

	@Test
	public void gridShowsColumnsPagesAndRunsItsOneAction() {
		app.login();
		app.open(2, "Customer grid");
		// Column titles sit in ListViewTableTitle, and child 1 is the City caption.
		LinearLayout titles = app.activity.findViewById(R.id.ListViewTableTitle);
		assertEquals("City", ((TextView) titles.getChildAt(1)).getText().toString());
		ListView grid = app.activity.findViewById(R.id.ListViewTable);
		goPage(R.id.ButtonNext, "2");
		ViewGroup row = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		assertEquals("Customer 11", ((TextView) row.getChildAt(0)).getText().toString());
		// The first cell is laid out 200 pixels wide.
		assertEquals(200, ((TextView) row.getChildAt(0)).getLayoutParams().width);

		// The grid's rows have a single action, so a tap goes straight to its question with no
		// choice dialog.
		app.tapItem(grid, 0);
		assertEquals("Delete this customer?", app.dialogMessage());
		app.pressDialog(DialogInterface.BUTTON_NEUTRAL);
		app.waitFor("deleted", () -> server.customer("11") == null);
	}

	@Test
	public void treeAsksTheServerForChildrenOnce() {
		app.login();
		app.open(3, "Departments");
		ListView tree = (ListView) app.list("com.bralevex.tree");
		assertEquals(10, tree.getCount());
		// Clicking a row's icon toggles it. The first expand fetches two children from the server,
		// and the second click collapses back to 10 rows.
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.icon).performClick();
		app.waitFor("children", () -> tree.getCount() == 12);
		assertEquals("Department 1.1", title(tree, 1));
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.icon).performClick();
		assertEquals(10, tree.getCount());
		// the children are kept: expanding again needs no server
		server.stop();
		// With the server stopped, a third click still shows both children, so they came from
		// memory.
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.icon).performClick();
		assertEquals(12, tree.getCount());
		assertEquals("Department 1.2", title(tree, 2));
	}

	@Test
	public void treePagesAndRunsItsAction() {
		app.login();
		app.open(3, "Departments");
		ListView tree = (ListView) app.list("com.bralevex.tree");
		goPage(R.id.ButtonNext, "2");
		// Page 2 holds two departments, 11 and 12.
		assertEquals(2, tree.getCount());
		assertEquals("Department 11", title(tree, 0));
		// Tapping a tree row runs its action, which opens the Customers screen.
		app.tapItem(tree, 0);
		app.waitForTitle("Customers");
	}

	private String title(ListView tree, int row) {
		return ((TextView) tree.getAdapter().getView(row, null, tree).findViewById(R.id.text)).getText().toString();
	}

	private GraphicalView chart() {
		// Chart screens put their GraphicalView as the first child of the body layout.
		return (GraphicalView) ((ViewGroup) app.activity.findViewById(R.id.LinearLayoutBody)).getChildAt(0);
	}

	@Test
	public void chartsAreBuiltFromTheServersRows() {
		app.login();
		app.open(4, "Customers by city");
		CategorySeries pie = (CategorySeries) chart().getDataset();
		assertEquals("Beijing", pie.getCategory(0));
		assertEquals(7, pie.getValue(0), 0);
		assertEquals(8, pie.getValue(2), 0);

		// Back returns to Home so that the next navigation item can be opened.
		app.activity.findViewById(R.id.ButtonTopPreUI).performClick();
		app.open(5, "Sales by city");
		XYMultipleSeriesDataset bar = (XYMultipleSeriesDataset) chart().getDataset();
		assertEquals("Amount", bar.getSeriesAt(0).getTitle());
		assertEquals("Customers", bar.getSeriesAt(1).getTitle());
		assertEquals(7, bar.getSeriesAt(1).getY(0), 0);
		// The first city's Amount value is 100 times the sum 3+6+...+21 = 84, which is 8400.
		assertEquals(3 + 6 + 9 + 12 + 15 + 18 + 21, bar.getSeriesAt(0).getY(0) / 100, 0);

		app.activity.findViewById(R.id.ButtonTopPreUI).performClick();
		app.open(6, "Sales trend by city");
		XYMultipleSeriesDataset line = (XYMultipleSeriesDataset) chart().getDataset();
		// Each line series has three points.
		assertEquals(3, line.getSeriesAt(1).getItemCount());
		assertEquals(8, line.getSeriesAt(1).getY(2), 0);

		app.activity.findViewById(R.id.ButtonTopPreUI).performClick();
		app.open(7, "Targets");
		assertEquals(180, ((CategorySeries) chart().getDataset()).getValue(2), 0);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void padShowsTheLeftMenu() {
		app.login();
		ListView menu = app.activity.findViewById(R.id.ListViewMenu);
		// Ten menu entries, groups and leaves together.
		assertEquals(10, menu.getCount());
		// a leaf opens its screen as the only one
		app.tapItem(menu, 2);
		app.waitForTitle("Customers");
		assertEquals(View.GONE, app.activity.findViewById(R.id.ButtonTopPreUI).getVisibility());
		// a group folds its items
		ListView newMenu = app.activity.findViewById(R.id.ListViewMenu);
		// Position 5 of the rebuilt menu is a group; after it folds, six entries remain.
		app.tapItem(newMenu, 5);
		assertEquals(6, newMenu.getCount());
	}

	@Test
	public void serverIconsAreDownloadedOnce() {
		app.login();
		app.open(0, "Customer 1");
		// An icon named by the server is cached under LoginInfo's file path by its file name.
		File icon = new File(app.loginInfo().getFilePath() + "contact.png");
		assertTrue(icon.length() > 0);
		app.activity.findViewById(R.id.ButtonTopPreUI).performClick();
		app.open(0, "Customer 1");
		// Opening the form again reads the cached icon, so the server counts only one download.
		assertEquals(1, server.downloads("/resources/icons/contact.png"));
	}

	/** Runs the message an icon's loading thread posts when it is done */
	private void iconLoaded() {
		// Polls until the loader thread's post is queued on the main looper, then idles the looper
		// so the post runs and sets the drawable.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		app.waitFor("an icon", () -> !looper.isIdle());
		looper.idle();
	}

	@Test
	public void aRecycledNavigationItemKeepsTheIconOfItsNewRow() {
		// The adapter is built on two rows of server icon paths, with no server screen involved.
		SimpleAdapter adapter = new AsyncLocalImgSimpleAdapter(app.activity,
				List.of(Map.of("itemImage", "/resources/icons/form.png"), Map.of("itemImage", "/resources/icons/table.png")),
				R.layout.nav_style1_item, new String[] { "itemImage" }, new int[] { R.id.item_image });
		View item = adapter.getView(0, null, null);
		ImageView image = item.findViewById(R.id.item_image);
		iconLoaded();
		Bitmap form = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// scrolled to the second row and back before the second icon has come
		adapter.getView(1, item, null);
		adapter.getView(0, item, null);
		iconLoaded();
		assertSame(form, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void anHttpsIconIsReadFromTheFilesFolder() throws Exception {
		// loadImageBitmapFromUrl must map an https URL's path onto the files folder; the bitmap is
		// expected to come from that local file.
		File icon = new File(app.loginInfo().getFilePath() + "/pictures/logo.png");
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), new byte[] { 1 });
		Bitmap logo = new AsyncLoadImageUtil(app.activity, null).loadImageBitmapFromUrl("https://cdn.invalid/pictures/logo.png");
		assertEquals(icon.getAbsolutePath(), shadowOf(logo).getCreatedFromPath());
	}

	@Test
	public void unreachableServerShowsTheMessage() {
		// With the server stopped, login fails on the network, shows the network message and stays
		// on the login form.
		server.stop();
		app.tap("登录");
		assertEquals("服务器地址不正确或网络中断!请检查设置", app.dialogMessage());
		assertEquals("登录", app.title());
	}
}
