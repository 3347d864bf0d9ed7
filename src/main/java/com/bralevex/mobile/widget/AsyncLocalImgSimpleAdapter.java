/*
 * Extends SimpleAdapter so image columns are loaded through AsyncLoadImageUtil, and blank values
 * hide the ImageView. A bitmap returned at once by loadBitmap is shown directly. Otherwise the
 * loading drawable is shown, to be replaced if the callback later delivers a bitmap whose URL
 * still matches the view's tag.
 */
package com.bralevex.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bralevex.mobile.R;
import com.bralevex.mobile.utils.AsyncLoadImageUtil;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: AsyncLocalImgSimpleAdapter
 * @description: 异步图片适配器
 */
public class AsyncLocalImgSimpleAdapter extends SimpleAdapter {
	private AsyncLoadImageUtil imageLoader;

	public AsyncLocalImgSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		imageLoader = new AsyncLoadImageUtil(context, null);
	}

	@Override
	public void setViewImage(final ImageView v, String value) {
		final ImageView imgView = v;

		if (value == null || value.trim().length() == 0) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
		// a recycled view shows only the image of its latest row
		v.setTag(value);

		Bitmap img = imageLoader.loadBitmap(value,
				new AsyncLoadImageUtil.ImageBitmapCallback() {

					public void imageLoaded(Bitmap image, String imageUrl) {

						if (image != null && imageUrl.equals(imgView.getTag())) {
							imgView.setImageBitmap(image);
						}
					}
				});
		// A blank value still goes to loadBitmap, but the view is already GONE, so the placeholder
		// set here stays invisible.
		if (img == null) {
			v.setImageResource(R.drawable.loading);
		} else {
			imgView.setImageBitmap(img);
		}
	}
}
