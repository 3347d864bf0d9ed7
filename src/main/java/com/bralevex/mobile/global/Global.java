package com.bralevex.mobile.global;

import android.graphics.Color;

/**
 * 全局常量
 */
public class Global {

	/**
	 * 图表系列及扇区的颜色
	 */
	public static final int[] BaseColors = { Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN,
			Color.RED, Color.DKGRAY, Color.LTGRAY, Color.rgb(255, 128, 0), Color.rgb(128, 0, 255) };
}
