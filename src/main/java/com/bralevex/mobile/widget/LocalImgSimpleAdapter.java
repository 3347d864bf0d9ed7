/*
 * A SimpleAdapter whose images can be file paths, decoded from disk onto the row's ImageView.
 */
package com.bralevex.mobile.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: LocalImgSimpleAdapter
 * @description: 本地图片适配器，图片为资源 id 或文件目录中的文件路径
 */
public class LocalImgSimpleAdapter extends SimpleAdapter {

	public LocalImgSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * 资源 id 由 SimpleAdapter 处理，这里读取文件路径
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		// decodeFile gives null for a missing or unreadable file, which leaves the view with no
		// image.
		v.setImageBitmap(BitmapFactory.decodeFile(value));
	}
}
