/*
 * Thin wrapper over Apache's DefaultHttpClient for server calls. Each instance makes its own
 * client but shares one cookie store, the headers and the proxy held on the LoginInfo application
 * object, so a session cookie from one request is sent by later ones. doGet and doPost return the
 * reply body as text and doDownFile returns a raw stream. Callers finish with shutDownClient to
 * free connections.
 */
package com.bralevex.mobile.utils;

import android.app.Activity;

import com.bralevex.mobile.global.LoginInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * @ClassName: HttpClients
 * @description: 服务器请求，共用 LoginInfo 中的会话 cookie、请求头和代理
 */
@SuppressWarnings("deprecation")
public class HttpClients {

	private LoginInfo loginInfo;
	private DefaultHttpClient httpClient;

	public HttpClients(Activity activity) {
		loginInfo = (LoginInfo) activity.getApplication();
		httpClient = new DefaultHttpClient();
		// The check and the set run under the application's lock, so two threads making clients at
		// once cannot each install a new store and split the session.
		synchronized (loginInfo) {
			if (loginInfo.getuCookie() == null) {
				loginInfo.setuCookie(new BasicCookieStore());
			}
		}
		httpClient.setCookieStore(loginInfo.getuCookie());
		// 代理格式 host:port
		String proxy = loginInfo.getHttpProxyStr();
		// A proxy such as host:8080 is split at the colon. A value with no colon, or one starting
		// with a colon, is ignored, and a port that is not a number throws NumberFormatException.
		if (proxy != null && proxy.indexOf(":") > 0) {
			String[] hostPort = proxy.split(":");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(hostPort[0], Integer.parseInt(hostPort[1])));
		}
	}

	/**
	 * GET 请求，参数附加在查询串后
	 */
	public String doGet(String url, Map<String, String> params) {
		if (params != null && params.size() > 0) {
			List<NameValuePair> args = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				args.add(new BasicNameValuePair(key, params.get(key)));
			}
			// Appends with ? or & depending on whether the URL already has a query: list.do plus
			// a=1 gives list.do?a=1, and list.do?x=2 gives list.do?x=2&a=1.
			url += (url.indexOf("?") == -1 ? "?" : "&") + URLEncodedUtils.format(args, "UTF-8");
		}
		return execute(new HttpGet(url));
	}

	/**
	 * POST 请求，参数以表单提交
	 */
	public String doPost(String url, List<NameValuePair> args) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(args, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return execute(post);
	}

	/**
	 * 下载文件
	 */
	public InputStream doDownFile(String url) throws IOException {
		HttpGet get = new HttpGet(url);
		addHeaders(get);
		HttpResponse response = httpClient.execute(get);
		// The body is not read here, and an error status still returns its body. The caller must
		// close the stream and then call shutDownClient.
		return response.getEntity().getContent();
	}

	/**
	 * @return 返回的文本，请求失败时为空串
	 */
	private String execute(HttpUriRequest request) {
		try {
			addHeaders(request);
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private void addHeaders(HttpUriRequest request) {
		if (loginInfo.getHttpHeader() != null) {
			request.setHeaders(loginInfo.getHttpHeader());
		}
	}

	public void shutDownClient() {
		httpClient.getConnectionManager().shutdown();
	}
}
