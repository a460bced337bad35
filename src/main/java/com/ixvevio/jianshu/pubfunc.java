/*
 * Small HTTP client for the app's server calls: GET and URL-encoded form POST share one request
 * routine with connect and read timeouts given in seconds. Every failure comes back as the string
 * http_error_400 instead of an exception, whether it is a non-200 status, an I/O error or an
 * encoding error, so callers compare strings.
 */
package com.ixvevio.jianshu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class pubfunc {
	// GET读取网页内容，失败返回http_error_400
	public static String getContent(String url, String charset, int timeout) {
		return request(url, null, charset, timeout);
	}

	// POST提交表单，失败返回http_error_400
	public static String sendPostRequest(String url, Map<String, String> params, String charset, int timeout) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Each value is URL-encoded in the given charset, while keys are appended as they
				// are; the map's iteration order sets the field order.
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), charset));
			}
		} catch (Exception e) {
			return "http_error_400";
		}
		return request(url, body.toString(), charset, timeout);
	}

	private static String request(String url, String body, String charset, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// timeout is in seconds: 6 becomes 6000 ms for connecting and again for reading.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(charset));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "http_error_400";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				data.write(buffer, 0, len);
			}
			in.close();
			return data.toString(charset);
		} catch (Exception e) {
			return "http_error_400";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
