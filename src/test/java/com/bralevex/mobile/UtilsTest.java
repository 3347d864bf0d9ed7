/*
 * Robolectric tests that pin down, by assertions alone, how three app helpers keep data in the
 * test application: a preference by key, a settings map that one call replaces and another merges,
 * and a UTF-8 text file in the files folder.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;

import android.content.Context;

import com.bralevex.mobile.global.service.UseSetting;
import com.bralevex.mobile.utils.FileUtil;
import com.bralevex.mobile.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sharedPreferencesKeepAValue() {
		SharedPreferencesUtil.saveInfo(context, "theme", "dark");
		assertEquals("dark", SharedPreferencesUtil.getInfo(context, "theme"));
		// A key that was never saved reads back as the empty string, not null.
		assertEquals("", SharedPreferencesUtil.getInfo(context, "missing"));
	}

	@Test
	public void oldSaveReplacesTheSettingsAndSaveMergesThem() {
		UseSetting setting = new UseSetting(context);
		assertFalse(setting.isUseSetInfoFile());
		Map<String, String> first = new HashMap<String, String>();
		first.put("serverAddress", "http://localhost:1");
		first.put("pagingRows", "5");
		// Writing this first map is what turns isUseSetInfoFile from false to true.
		assertEquals(1, setting.oldSave(first));
		assertTrue(setting.isUseSetInfoFile());

		Map<String, String> second = new HashMap<String, String>();
		second.put("pagingRows", "20");
		// save merges: serverAddress from the first map survives while pagingRows goes from "5" to
		// "20".
		setting.save(second);
		assertEquals("http://localhost:1", setting.read().get("serverAddress"));
		assertEquals("20", setting.read().get("pagingRows"));
		// oldSave replaces the whole store instead, so serverAddress is gone and read() equals the
		// one-entry map.
		setting.oldSave(second);
		assertEquals(second, setting.read());
	}

	@Test
	public void fileUtilWritesAndReadsTheFilesFolder() throws Exception {
		String folder = context.getFilesDir().getAbsolutePath() + "/";
		FileUtil file = new FileUtil(context, "note.ini", folder);
		file.write("第一行 line");
		assertEquals("第一行 line", file.encode(file.read(4), "UTF-8"));
		// length counts bytes, not characters: the 8-character text is 3 Chinese characters of 3
		// bytes each plus 5 one-byte characters, 14 bytes.
		assertEquals("第一行 line".getBytes("UTF-8").length, file.length());
		// the length is the one of the file read and written, whatever folder the file was made in
		assertEquals("第一行 line".getBytes("UTF-8").length, new FileUtil(context, "note.ini").length());
		assertEquals(file.length(), new FileUtil(context, "note.ini", folder + "logs-").length());
	}
}
