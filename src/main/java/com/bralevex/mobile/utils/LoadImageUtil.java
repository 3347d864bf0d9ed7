/*
 * Turns image references into something an image view can use. "local:" names become an Integer
 * drawable id, the two static loaders return a cached file path, and the instance loader returns a
 * Bitmap. The static loaders download through HttpClients only when no non-empty cache file
 * exists, re-encode the picture as PNG into app-private storage and return filePath plus the file
 * name. The instance method reads the private file first and falls back to an HttpURLConnection
 * fetch. The base URL and cache directory come from LoginInfo, so the constructor needs an
 * Activity whose application is a LoginInfo.
 */
package com.bralevex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @ClassName: LoadImageUtil
 * @description: 加载图片类类相关操作
 */
@SuppressWarnings("deprecation")
public class LoadImageUtil {

	private LoginInfo li;
	private Context context = null;
	private String baseUrl;

	/**
	 * The base URL is read once here, so loadImage keeps using this value even if LoginInfo's base
	 * URL changes later.
	 */
	public LoadImageUtil(Activity activity) {

		li = (LoginInfo) activity.getApplication();
		context = activity.getBaseContext();
		baseUrl = li.getBaseUrl();
	}

	// 创建空文件（已存在则清空）
	public static void writeFile(Context context, String fileName,
			LoginInfo login) {
		// flag is set only after openFileOutput returns a stream, so the finally block closes only
		// a stream that really opened. Opening in MODE_PRIVATE truncates an existing file to zero
		// bytes.
		boolean flag = false;
		FileOutputStream out = null;
		try {

			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			if (out == null) {
				return;
			}
			flag = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (flag) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for a blank URL, an Integer resource id for "local:" references, and a path
	 * String otherwise. The path is returned whether or not the download succeeded. The context
	 * must be an Activity when a download is needed, because it is cast for HttpClients.
	 */
	public static Object loadImageUrlByAsyncTask(Context context,
			String imageUrl, LoginInfo li) {

		HttpClients httpclients = null;
		FileOutputStream out = null;
		InputStream is = null;

		if ("".equals(CheckUtils.nullToString(imageUrl).trim())) {
			return null;
		} else {

			// "local:" 前缀表示应用内 drawable 资源，返回资源 id
			if (imageUrl.startsWith("local:")) {
				// Takes the text between the last separator and the last dot, so
				// "local:/img/icon.png" gives "icon". getIdentifier returns 0 when no drawable has
				// that name. A reference without a dot makes lastIndexOf return -1, and substring
				// then throws.
				String resName = imageUrl.substring(
						imageUrl.lastIndexOf(File.separator) + 1,
						imageUrl.lastIndexOf("."));
				Resources res = context.getResources();
				int resId = res.getIdentifier(context.getPackageName()
						+ ":drawable" + File.separator + resName, null, null);
				return resId;
			} else {

				String baseUrl = li.getBaseUrl();
				String filePath = li.getFilePath();
				String fileName = imageUrl.substring(imageUrl
						.lastIndexOf(File.separator) + 1);
				// The cache file is named by the last path segment only, so two URLs ending in the
				// same name share one file.
				File files = new File(filePath.concat(fileName));

				// 本地无缓存时下载并保存
				if (!files.isFile()
						|| (files.isFile() && (!files.exists() || files
								.length() <= 0))) {
					// Reached when the cache is not a regular file or has zero length, so an empty
					// file is downloaded again.
					try {

						httpclients = new HttpClients(
								(Activity) context);
						is = httpclients.doDownFile(baseUrl
								.concat(imageUrl));
						Options opts = new Options();

						// The options object first goes through a decode of the bundled arrow
						// drawable and is then reused for the stream decode.
						BitmapFactory.decodeResource(
								context.getResources(), R.drawable.arrow,
								opts);

						// decodeStream returns null for data it cannot decode. Nothing is
						// compressed in that case, and the file opened next is left empty.
						Bitmap resBit = BitmapFactory.decodeStream(is,
								null, opts);

						out = context.openFileOutput(fileName,
								Context.MODE_PRIVATE);
						if (resBit != null && resBit.compress(Bitmap.CompressFormat.PNG, 100,
								out)) {
							out.flush();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Each resource is closed on its own, so one failing close does not keep
						// the others open. shutDownClient runs even when the download threw.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
						if (httpclients != null) {
							httpclients.shutDownClient();
						}
					}
				}

				filePath = filePath.concat(fileName);
				return filePath;
			}
		}

	}

	/**
	 * Follows the same flow as loadImageUrlByAsyncTask with two additions. Paths starting with
	 * "/sdcard" are returned unchanged. A null LoginInfo is taken from the context's application,
	 * which needs the context to be an Activity.
	 */
	public static Object loadImageUrl(Context context, String imageUrl,
			LoginInfo li) {

		HttpClients httpclients = null;
		FileOutputStream out = null;
		InputStream is = null;

		if ("".equals(CheckUtils.nullToString(imageUrl).trim())) {
			return null;
		} else {

			// "local:" 前缀表示应用内 drawable 资源，返回资源 id
			if (imageUrl.startsWith("local:")) {
				String resName = imageUrl.substring(
						imageUrl.lastIndexOf(File.separator) + 1,
						imageUrl.lastIndexOf("."));
				Resources res = context.getResources();
				int resId = res.getIdentifier(context.getPackageName()
						+ ":drawable" + File.separator + resName, null, null);
				return resId;
			} else if (imageUrl.startsWith("/sdcard")) {
				return imageUrl;
			} else {

				if (li == null) {
					li = (LoginInfo) ((Activity) context).getApplication();
				}

				String baseUrl = li.getBaseUrl();
				String filePath = li.getFilePath();
				String fileName = imageUrl.substring(imageUrl
						.lastIndexOf(File.separator) + 1);
				File files = new File(filePath.concat(fileName));

				// 本地无缓存时下载并保存
				if (!files.isFile()
						|| (files.isFile() && (!files.exists() || files
								.length() <= 0))) {
					try {
						httpclients = new HttpClients((Activity) context);
						is = httpclients.doDownFile(baseUrl
								.concat(imageUrl));
						Options opts = new Options();

						BitmapFactory.decodeResource(
								context.getResources(), R.drawable.arrow,
								opts);

						Bitmap resBit = BitmapFactory.decodeStream(is,
								null, opts);
						out = context.openFileOutput(fileName,
								Context.MODE_PRIVATE);
						if (resBit != null
								&& resBit.compress(
										Bitmap.CompressFormat.PNG, 100, out)) {
							out.flush();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
						if (httpclients != null) {
							httpclients.shutDownClient();
						}
					}
				}

				filePath = filePath.concat(fileName);
				return filePath;
			}
		}

	}

	/**
	 * Returns the decoded Bitmap or null. Any exception from the local read, including a missing
	 * file, switches to a download from baseUrl plus imageUrl, saved as PNG at quality 70 under
	 * the same name. A file that opens but fails to decode gives null without any download.
	 */
	public Bitmap loadImage(String imageUrl) {
		Bitmap resBit = null;
		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection con = null;

		try {
			String fileName = imageUrl
					.substring(imageUrl.lastIndexOf("/") + 1);
			try {
				FileInputStream fis = context.openFileInput(fileName);
				resBit = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (Exception e) {
				// 本地读取失败时从网络下载并缓存
				URL url = new URL(baseUrl.concat(imageUrl));
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				in = con.getInputStream();
				resBit = BitmapFactory.decodeStream(in);
				in.close();
				// Saving happens only in the download branch, so later calls for the same name
				// read the local copy.
				out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				if (resBit != null
						&& resBit.compress(Bitmap.CompressFormat.PNG, 70, out)) {
					out.flush();
				}
				out.close();
				con.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBit;

	}

}
