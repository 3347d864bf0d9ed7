/*
 * Stand-in for the mobile business server, which can't be had here: a small HTTP server on 127.0.0.1
 * that holds its own small data set (customers and departments) and answers each request the app
 * makes with the JSON screen the app's engines read. Only what the app asks of it.
 */
package com.bralevex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BusinessServer {

	public static final String USER = "admin";
	public static final String PASSWORD = "123456";
	private static final String[] CITIES = { "Beijing", "Shanghai", "Shenzhen" };

	private final HttpServer server;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	/** How often each file under /resources/ was served */
	private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
	/** Customers by id, each a record of its fields */
	private final Map<String, Map<String, Object>> customers = new LinkedHashMap<>();
	/** Departments: id, name and parent id ("0" for the top ones) */
	private final List<String[]> departments = new ArrayList<>();

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free one.
	 */
	public BusinessServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		for (int i = 1; i <= 23; i++) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", String.valueOf(i));
			c.put("notes", "Customer since " + (2000 + i));
			c.put("name", "Customer " + i);
			c.put("pin", "0000");
			c.put("remark", "");
			c.put("birthday", "1980-01-" + (i < 10 ? "0" + i : i));
			c.put("lastVisit", "2026-11-01 09:30:00");
			c.put("callTime", "09:30");
			c.put("level", i % 3 == 0 ? "gold" : "silver");
			c.put("vip", String.valueOf(i % 2 == 0));
			c.put("email", "customer" + i + "@example.com");
			c.put("website", "www.example.com");
			c.put("phone", "555-01" + (i < 10 ? "0" + i : i));
			c.put("attachment", "");
			c.put("homepage", getBaseUrl() + "/resources/home.html");
			c.put("photo", "/resources/photo.png");
			c.put("intro", "<b>Customer " + i + "</b>");
			c.put("city", CITIES[i % 3]);
			c.put("amount", String.valueOf(i * 100));
			customers.put(String.valueOf(i), c);
		}
		for (int i = 1; i <= 12; i++) {
			departments.add(new String[] { String.valueOf(i), "Department " + i, "0" });
			departments.add(new String[] { i + "01", "Department " + i + ".1", String.valueOf(i) });
			departments.add(new String[] { i + "02", "Department " + i + ".2", String.valueOf(i) });
		}
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public int downloads(String path) {
		return downloads.getOrDefault(path, 0);
	}

	public Map<String, Object> customer(String id) {
		return customers.get(id);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/resources/")) {
				downloads.merge(path, 1, Integer::sum);
				if (path.endsWith(".png")) {
					reply(ex, "image/png", png(path));
				} else {
					reply(ex, "text/html", "<html><body>Home</body></html>".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Map<String, String> p = params(ex);
			Object answer;
			if ("/login.mbs".equals(path)) {
				answer = login(ex, p);
			} else if (!loggedIn(ex)) {
				answer = message("Please log in first", "401");
			} else {
				answer = screen(ex, path, p);
			}
			reply(ex, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, "application/json", json(message("Server error: " + e, "500")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object login(HttpExchange ex, Map<String, String> p) {
		if (!USER.equals(p.get("j_username")) || !PASSWORD.equals(p.get("j_password"))) {
			return message("Wrong user name or password", "14");
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		Map<String, Object> nav = navigation();
		nav.put("behavior", "popAndPush");
		return nav;
	}

	private boolean loggedIn(HttpExchange ex) {
		for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.contains(kv[1])) {
					return true;
				}
			}
		}
		return false;
	}

	private Object screen(HttpExchange ex, String path, Map<String, String> p) {
		switch (path) {
		case "/navigation.mbs":
			return navigation();
		case "/serviceMgr/findMenus.mbs":
			return menus();
		case "/customer/edit.mbs":
			return customerForm(customers.getOrDefault(p.getOrDefault("id", "1"), customers.values().iterator().next()));
		case "/customer/save.mbs": {
			Map<String, Object> c = customers.get(p.get("id"));
			for (String key : c.keySet()) {
				if (p.containsKey(key) && !"id".equals(key)) {
					c.put(key, p.get(key));
				}
			}
			return reload("Saved");
		}
		case "/customer/delete.mbs":
			customers.remove(p.get("id"));
			return reload("Deleted");
		case "/customer/table.mbs":
			return customerTable(ex, p);
		case "/customer/grid.mbs":
			return customerGrid(ex, p);
		case "/department/tree.mbs":
			return departmentTree(ex, p);
		case "/chart/pie.mbs":
			return cityChart("piechartView", "Customers by city", false);
		case "/chart/bar.mbs":
			return cityChart("barchartView", "Sales by city", true);
		case "/chart/line.mbs":
			return cityChart("linechartView", "Sales trend by city", true);
		case "/chart/dial.mbs":
			return view("dialchartView", "Targets");
		default:
			return message("No such service: " + path, "404");
		}
	}

	/** The navigation items: caption, icon name and url */
	private static final String[][] ITEMS = { { "Customer", "form", "/customer/edit.mbs" },
			{ "Customers", "table", "/customer/table.mbs" }, { "Customer grid", "grid", "/customer/grid.mbs" },
			{ "Departments", "tree", "/department/tree.mbs" }, { "Pie chart", "pie", "/chart/pie.mbs" },
			{ "Bar chart", "bar", "/chart/bar.mbs" }, { "Line chart", "line", "/chart/line.mbs" },
			{ "Dial chart", "dial", "/chart/dial.mbs" } };

	private Map<String, Object> navigation() {
		Map<String, Object> v = view("navigation", "Home");
		List<Object> rows = new ArrayList<>();
		for (String[] item : ITEMS) {
			rows.add(obj("name", item[0], "icon", "/resources/icons/" + item[1] + ".png", "action",
					obj("id", 1, "method", "GET", "url", item[2])));
		}
		v.put("formData", rows);
		return v;
	}

	/** The left menu: each group row is followed by its items, which share its action id */
	private Map<String, Object> menus() {
		Map<String, Object> v = view("menu", "Menu");
		List<Object> rows = new ArrayList<>();
		String[][] groups = { { "Customer data", "/customers", "0", "4" }, { "Reports", "/reports", "4", "8" } };
		for (int g = 0; g < groups.length; g++) {
			rows.add(menuRow(groups[g][0], groups[g][1], g + 1));
			for (int i = Integer.parseInt(groups[g][2]); i < Integer.parseInt(groups[g][3]); i++) {
				rows.add(menuRow(ITEMS[i][0], ITEMS[i][2], g + 1));
			}
		}
		v.put("formData", rows);
		return v;
	}

	private Object menuRow(String name, String url, int id) {
		return obj("name", name, "icon", "", "refName", "menu", "action", obj("id", id, "method", "GET", "url", url));
	}

	private Object customerForm(Map<String, Object> c) {
		Map<String, Object> v = view("formView", "Customer " + c.get("id"));
		v.put("formView", List.of(field("id", "label", "Id", "Basic"), field("notes", "multilabel", "Notes", "Basic"),
				field("name", "textBox", "Name", "Basic"), secure(field("pin", "textBox", "PIN", "Basic")),
				field("remark", "textArea", "Remark", "Basic"), field("birthday", "date", "Birthday", "Basic"),
				field("lastVisit", "dateTime", "Last visit", "Basic"), field("callTime", "time", "Call time", "Basic"),
				levelField(), field("vip", "checkBox", "VIP", "Basic"), field("email", "email", "Email", "/resources/icons/contact.png"),
				field("website", "url", "Website", "/resources/icons/contact.png"), field("phone", "telephone", "Phone", "/resources/icons/contact.png"),
				field("attachment", "file", "Attachment", "Files"), field("homepage", "webBrowser", "Home page", "Files"),
				field("photo", "webBrowser", "Photo", "Files"), field("intro", "webBrowser", "Introduction", "Files")));
		Map<String, Object> row = new LinkedHashMap<>(c);
		row.remove("city");
		row.remove("amount");
		v.put("formData", List.of(row));
		v.put("toolbar", List.of(obj("id", 1, "caption", "Save", "method", "POST", "url", "/customer/save.mbs"),
				obj("id", 2, "caption", "Reset", "method", "local:", "url", "formReset", "dock", "top")));
		return v;
	}

	private Map<String, Object> field(String name, String type, String caption, String group) {
		return obj("name", name, "type", type, "caption", caption, "group", group);
	}

	private Map<String, Object> column(String name, String caption, int... width) {
		Map<String, Object> c = field(name, "column", caption, "");
		if (width.length > 0) {
			c.put("width", width[0]);
		}
		return c;
	}

	private Map<String, Object> secure(Map<String, Object> field) {
		field.put("secure", true);
		return field;
	}

	private Object levelField() {
		Map<String, Object> f = field("level", "comboBox", "Level", "Basic");
		f.put("dataSource", obj("method", "", "url", "", "values",
				List.of(obj("name", "gold", "value", "Gold"), obj("name", "silver", "value", "Silver"))));
		return f;
	}

	private Object customerTable(HttpExchange ex, Map<String, String> p) {
		Map<String, Object> v = view("tableView", "Customers");
		List<Map<String, Object>> all = new ArrayList<>(customers.values());
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> c : page(ex, p, v, all)) {
			rows.add(obj("id", c.get("id"), "name", c.get("name"), "city", c.get("city"), "iconUrl",
					"/resources/icons/customer.png"));
		}
		v.put("formView", List.of(column("name", "subject"), column("city", "details")));
		v.put("formData", rows);
		v.put("actionMenu", List.of(obj("id", 1, "caption", "Edit", "method", "GET", "url", "/customer/edit.mbs"),
				deleteAction(2)));
		return v;
	}

	private Object customerGrid(HttpExchange ex, Map<String, String> p) {
		Map<String, Object> v = view("gridView", "Customer grid");
		v.put("formView", List.of(column("name", "Name", 200), column("city", "City", 150), column("amount", "Amount", 120)));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> c : page(ex, p, v, new ArrayList<>(customers.values()))) {
			rows.add(obj("id", c.get("id"), "name", c.get("name"), "city", c.get("city"), "amount", c.get("amount")));
		}
		v.put("formData", rows);
		v.put("actionMenu", List.of(deleteAction(1)));
		return v;
	}

	private Object deleteAction(int id) {
		return obj("id", id, "caption", "Delete", "method", "POST", "url", "/customer/delete.mbs", "tips",
				"Delete this customer?");
	}

	/** The top departments, paged, or the children of parentId */
	private Object departmentTree(HttpExchange ex, Map<String, String> p) {
		Map<String, Object> v = view("treeView", "Departments");
		String parent = p.getOrDefault("parentId", "0");
		List<String[]> found = new ArrayList<>();
		for (String[] d : departments) {
			if (d[2].equals(parent)) {
				found.add(d);
			}
		}
		List<Object> rows = new ArrayList<>();
		for (String[] d : "0".equals(parent) ? page(ex, p, v, found) : found) {
			rows.add(obj("refId", d[0], "name", d[1], "refName", "parentId", "iconUrl", ""));
		}
		v.put("formView", List.of(column("name", "subject")));
		v.put("formData", rows);
		v.put("actionMenu", List.of(obj("id", 1, "caption", "Customers", "method", "GET", "url", "/customer/table.mbs")));
		return v;
	}

	/**
	 * Rows per city: the number of customers (pie), or the amount and the number (bar, line)
	 */
	private Object cityChart(String viewType, String title, boolean series) {
		Map<String, Object> v = view(viewType, title);
		List<Object> rows = new ArrayList<>();
		for (String city : CITIES) {
			int count = 0, amount = 0;
			for (Map<String, Object> c : customers.values()) {
				if (city.equals(c.get("city"))) {
					count++;
					amount += Integer.parseInt((String) c.get("amount"));
				}
			}
			rows.add(series ? obj("title", city, "amount", amount, "customers", count)
					: obj("title", city, "numberOfCount", count));
		}
		if (series) {
			Map<String, Object> caption = column("title", "City");
			caption.put("value", "title");
			v.put("formView", List.of(caption, column("amount", "Amount"), column("customers", "Customers")));
		}
		v.put("formData", rows);
		return v;
	}

	/** This page's rows; the page size comes from the PagingRows header, the page from _page_current */
	private <T> List<T> page(HttpExchange ex, Map<String, String> p, Map<String, Object> v, List<T> all) {
		String rowsHeader = ex.getRequestHeaders().getFirst("PagingRows");
		int size = rowsHeader == null ? 10 : Integer.parseInt(rowsHeader);
		int pages = Math.max(1, (all.size() + size - 1) / size);
		int current = Math.min(pages, Math.max(1, Integer.parseInt(p.getOrDefault("_page_current", "1"))));
		List<T> rows = all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size));
		v.put("paging", obj("current", current, "pageSize", size, "rows", rows.size(), "total", all.size()));
		return rows;
	}

	private Map<String, Object> view(String viewType, String title) {
		return obj("status", "0", "message", "", "service", "/stub", "viewType", viewType, "title", title);
	}

	private Map<String, Object> message(String message, String status) {
		return obj("status", status, "message", message);
	}

	private Map<String, Object> reload(String message) {
		Map<String, Object> m = message(message, "0");
		m.put("behavior", "reloadData");
		return m;
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** The query's and the form body's parameters; the first value of a name wins */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.length() > 0) {
				String[] kv = part.split("=", 2);
				p.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		} else if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		} else if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : String.valueOf(o).toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	/** A plain square icon, its colour from its name */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
