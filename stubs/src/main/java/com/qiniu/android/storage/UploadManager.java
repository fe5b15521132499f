// Stand-in for the Qiniu Android SDK's uploader. The served SDK isn't used: its zones dial fixed
// public addresses built into it, and it refuses the code's placeholder token before uploading.
// This one POSTs the raw file bytes (Content-Type application/octet-stream) to
//   <kingmed.upload>?key=<urlencoded key>&token=<urlencoded token>
// where the system property kingmed.upload defaults to
// "http://" + System.getProperty("kingmed.host", "127.0.0.1") + ":8080/upload",
// on a background thread, and reports the HTTP status (and the reply as JSON, if it is JSON) to
// the handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	/** options: upload options; the code passes null and none are used. */
	public void put(String filePath, String key, String token, UpCompletionHandler handler, Object options) {
		put(new File(filePath), key, token, handler, options);
	}

	public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
			Object options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				JSONObject response = null;
				HttpURLConnection connection = null;
				try {
					// The whole file is read into memory and sent in one request with no retry;
					// the Qiniu SDK splits large files into blocks and retries failed requests.
					byte[] data = readFile(file);
					String url = System.getProperty("kingmed.upload",
							"http://" + System.getProperty("kingmed.host", "127.0.0.1") + ":8080/upload")
							+ "?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token, "UTF-8");
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					connection.setFixedLengthStreamingMode(data.length);
					OutputStream out = connection.getOutputStream();
					out.write(data);
					out.close();
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						String body = new String(readAll(in), "UTF-8");
						try {
							response = new JSONObject(body);
						} catch (JSONException e) {
							response = null;
						}
					}
				} catch (IOException e) {
					// status stays -1 if no response came back
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject result = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, result);
					}
				});
			}
		}).start();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
