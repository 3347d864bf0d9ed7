package com.bralevex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: SharedPreferencesUtil
 * @description: 安卓轻量存储工具类
 */
public class SharedPreferencesUtil {
	/**
	 * 存储信息函数
	 * @param context 传入对象
	 * @param key	键
	 * @param value 键所对应值
	 */
	public static void saveInfo(Context context, String key, String value) {
		SharedPreferences sharedPre = context.getSharedPreferences("spconfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 查询信息
	 * @param context 传入对象
	 * @param key	键
	 * @return 根据键返回相应值
	 */
	public static String getInfo(Context context, String key) {
		SharedPreferences sharedPre = context.getSharedPreferences("spconfig",
				Context.MODE_PRIVATE);
		String st = sharedPre.getString(key, "");
		return st;
	}
}
