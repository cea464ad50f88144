package com.lannoto.controller;

import com.lannoto.util.LannoToLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP calls.
 */
public class LannoToNetWorkHelper {
	private final int timeout;

	public LannoToNetWorkHelper(int timeout) {
		this.timeout = timeout;
	}

	/** @return the body of a GET, or null when it fails */
	public String getContentByGetType(String url) {
		return request(url, null, null);
	}

	/** @return the body of a POST of a JSON body, or null when it fails */
	public String getContentByPostType(String url, String json) {
		return request(url, json, null);
	}

	/** @return the body of a GET sent with this user agent, or null when it fails */
	public String getContentWithUa(String url, String userAgent) {
		return request(url, null, userAgent);
	}

	private String request(String url, String json, String userAgent) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			if (json != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LannoToLog.w("adslefee SDK", url + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			LannoToLog.w("adslefee SDK", "request failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
