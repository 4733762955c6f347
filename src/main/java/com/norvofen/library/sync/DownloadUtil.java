package com.norvofen.library.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public static class WebResult {
		public int statusCode;
		public String content;

		public int getStatusCode() {
			return statusCode;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * HTTP GET of url. Gives the status code and the whole body (the error body for a status of
	 * 400 or more) read as UTF-8. A connection failure throws.
	 */
	public static WebResult downloadUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			WebResult result = new WebResult();
			result.statusCode = connection.getResponseCode();
			InputStream input = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (input != null) {
				byte[] buffer = new byte[8192];
				for (int count; (count = input.read(buffer)) != -1; ) {
					body.write(buffer, 0, count);
				}
				input.close();
			}
			result.content = body.toString("UTF-8");
			return result;
		} finally {
			connection.disconnect();
		}
	}
}
