/*
 * Shows one server image full-screen. The image path comes from the imgpath extra, a worker thread
 * downloads and decodes it through HttpClients, and the bitmap is handed back to the UI thread,
 * because views may only be changed there.
 */
package com.bralevex.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.bralevex.mobile.utils.HttpClients;

import java.io.InputStream;

/**
 * 查看服务器上的图片，地址由 imgpath 传入
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView imageView = new ImageView(this);
		setContentView(imageView);
		final String imgPath = getIntent().getStringExtra("imgpath");
		// The download runs off the main thread, since Android throws NetworkOnMainThreadException
		// for network calls made on it.
		new Thread() {
			@Override
			public void run() {
				HttpClients httpClients = new HttpClients(ImageViewActivity.this);
				try {
					InputStream is = httpClients.doDownFile(imgPath);
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					runOnUiThread(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs even when the download or decode fails, so the client's
					// connections are released in every case.
					httpClients.shutDownClient();
				}
			}
		}.start();
	}
}
