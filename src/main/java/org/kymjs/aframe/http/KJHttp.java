/*
 * Sends a JSON POST on a new thread per call and hands the outcome to a Handler on the main
 * looper, so StringCallBack methods run on the main thread. A 2xx status reads the body as UTF-8
 * and calls onSuccess; any other status or an IOException calls onFailure.
 */
package org.kymjs.aframe.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Http请求: 在后台线程发送, 在主线程回调
 */
public class KJHttp {
	private static final int TIMEOUT = 10000;
	/**
	 * Bound to the main looper explicitly, so KJHttp can be built on any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 以POST方式发送params.toString()作为JSON请求体
	 */
	public void urlPost(final String url, final I_HttpParams params,
			final StringCallBack callBack) {
		// toString is called on the caller's thread, before the worker starts.
		final byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					final int code = conn.getResponseCode();
					// Integer division groups the statuses: 204/100 is 2 and succeeds, while
					// 500/100 is 5 and fails with errorNo 500.
					if (code / 100 != 2) {
						final String msg = conn.getResponseMessage();
						conn.disconnect();
						handler.post(new Runnable() {
							public void run() {
								callBack.onFailure(new IOException("HTTP " + code), code, msg);
							}
						});
						return;
					}
					final String result = read(conn.getInputStream());
					conn.disconnect();
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							// No status is known here, so errorNo is -1.
							callBack.onFailure(e, -1, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Decoding once at the end keeps multibyte characters that were split across 4096-byte
		// reads intact.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
