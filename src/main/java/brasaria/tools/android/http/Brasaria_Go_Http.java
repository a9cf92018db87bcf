/*
 * Performs one blocking HTTP request per call and returns the body as UTF-8 text. Each call opens,
 * uses and disconnects its own connection, so one instance can serve many calls. Android refuses
 * network access on the main thread, so callers must run this on a worker thread.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Blocking HTTP helper: a body makes a POST (form encoded), no body a GET. Returns the reply text,
 * or null when the request fails or the server does not answer 200.
 */
public class Brasaria_Go_Http {
	private Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	public String Get_HttpString(String url, String body, boolean isGzip, boolean isPost,
			HashMap<String, String> headers, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A timeout of 0 or less means 15000 ms. The value applies separately to connecting
			// and to reading, so one call can wait about 30 s.
			int time = timeout > 0 ? timeout : 15000;
			conn.setConnectTimeout(time);
			conn.setReadTimeout(time);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					// Headers with a null value are skipped rather than sent.
					if (entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			// Any non-null body makes a POST, even an empty one. The form Content-Type is set
			// after the caller's headers, so it replaces any Content-Type passed in.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, such as 204 or 404, returns null without reading a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.i("info", "Get_HttpString code = " + conn.getResponseCode() + " url = " + url);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream, then decodes the whole reply once, so
			// multi-byte characters split across chunks still decode correctly.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logs.i("info", "Get_HttpString e = " + e + " url = " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
