/*
 * Checks JsonUtil.formatJson and getFormDataArray. formatJson turns a screen's JSON, single quotes
 * allowed, into a JsonResult with form fields, rows, toolbar, action menu and paging.
 * getFormDataArray splits formData into one JSON string per row. Bad or incomplete input to
 * formatJson must give status -500 and the network message, not an exception.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;

import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.FormView;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	/**
	 * One screen that uses most parts of the model: groups with "(n)" order prefixes, a combo box
	 * with a data source, a row with an action and a default toolbar, a toolbar button docked on
	 * top, a menu action with a question, and paging of 23 rows by 10.
	 */
	private static final String SCREEN = "{'status':'0','message':'hi','service':'/s','viewType':'tableView','title':'T',"
			+ "'formView':[{'name':'n','type':'comboBox','caption':'subject','group':'(2)B','width':100,"
			+ "'dataSource':{'values':[{'name':'a','value':'A'}]}},"
			+ "{'name':'d','type':'label','caption':'details','group':'(1)A'},"
			+ "{'name':'e','type':'label','caption':'E','group':'(1)A'}],"
			+ "'formData':[{'n':'x','d':'y','refId':'7','action':{'method':'GET','id':3,'url':'/u'},"
			+ "'defaultToolbar':[{'method':'GET','caption':'c','icon':'i.png','url':'/t','width':5}]}],"
			+ "'toolbar':[{'id':2,'caption':'Save','method':'POST','url':'/save','dock':'top','noWait':true}],"
			+ "'actionMenu':[{'id':1,'caption':'Del','method':'POST','url':'/del','tips':'Sure?'}],"
			+ "'paging':{'current':2,'pageSize':10,'rows':10,'total':23}}";

	@Test
	public void readsAScreenIntoTheModel() {
		JsonResult result = JsonUtil.formatJson(SCREEN);
		assertEquals("hi", result.getMessage());
		// "(n)" groups come in their order, the prefix stripped
		List<String> groups = new ArrayList<String>();
		for (FormView formView : result.getFormView()) {
			groups.add(formView.getGroup());
		}
		assertEquals(List.of("A", "A", "B"), groups);
		// The combo box comes first in the JSON but ends third, because its group "(2)B" sorts
		// after the two "(1)A" fields.
		FormView combo = result.getFormView().get(2);
		assertEquals(100, combo.getWidth());
		assertEquals("A", combo.getDataSource().getValues().get(0).getValue());

		FormData row = result.getFormData().get(0);
		// columns are named through the captions "subject" and "details"
		assertEquals("x", row.getSubject());
		// getExpansion keeps every key of the row in JSON order, including refId, action and
		// defaultToolbar.
		assertEquals(List.of("n", "d", "refId", "action", "defaultToolbar"), new ArrayList<String>(row.getExpansion().keySet()));
		// The action id comes back as a Long.
		assertEquals(Long.valueOf(3), row.getActions().getId());
		assertEquals("/u", row.getActions().getUrl());
		assertEquals("c", row.getDefaultToolbar().get(0).getCaption());

		assertEquals("top", result.getToolbarById(2).getDock());
		assertTrue(result.getToolbarById(2).getNoWait());
		assertEquals("Sure?", result.getActionMenu().get(0).getTips());
		assertEquals(2, result.getPaging().getCurrent());
		// 23 rows at 10 a page: (23 + 10 - 1) / 10 = 3 pages.
		assertEquals(3, result.getPaging().getPageCount());
	}

	@Test
	public void aLocalScreenNamesTheActionThatLoadsItsRows() {
		// A local service gives formData as a single object that holds only an action. It is read
		// as one row, and isFormDataLoad marks that the rows still have to be loaded.
		JsonResult result = JsonUtil.formatJson("{'status':'0','message':'','service':'local:x',"
				+ "'formData':{'action':{'method':'local:','id':1,'url':'loadSetting'}},"
				+ "'paging':{'current':1,'pageSize':10,'rows':0,'total':0}}");
		assertTrue(result.isFormDataLoad());
		assertEquals("loadSetting", result.getFormData().get(0).getActions().getUrl());
		// A total of 0 is not above the pageSize of 10, so getPageCount returns 1.
		assertEquals(1, result.getPaging().getPageCount());
	}

	@Test
	public void badJsonGivesTheNetworkMessage() {
		// Empty text, HTML, and JSON that lacks the screen parts all take the same failure path.
		for (String bad : new String[] { "", "<html>", "{'status':'0'}" }) {
			JsonResult result = JsonUtil.formatJson(bad);
			assertEquals("-500", result.getStatus());
			assertEquals("服务器地址不正确或网络中断!请检查设置", result.getMessage());
		}
	}

	@Test
	public void formDataArrayGivesEachRowsJson() {
		// Each row is written again with double quotes, so single-quoted input comes back as
		// standard JSON.
		String[] rows = JsonUtil.getFormDataArray("{'formData':[{'a':1},{'b':2}]}");
		assertEquals(2, rows.length);
		assertEquals("{\"b\":2}", rows[1]);
		// Both text that is not JSON and JSON without formData give null, not an empty array.
		assertNull(JsonUtil.getFormDataArray("not json"));
		assertNull(JsonUtil.getFormDataArray("{'status':'0'}"));
	}
}
