/*
 * Posts one encrypted event to a reporting endpoint from an AsyncTask background thread. The first
 * argument is the event name and the second is the payload. The payload is RSA-encrypted with the
 * embedded public key and sent as event_data in a JSON body, along with a timestamp in seconds and
 * fixed SDK version fields. The response is read only to be logged.
 */
package talmevio;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class ReportTask extends AsyncTask<String, Void, Void> {

	private String reportUrl = "https://config.example/xid_report/";
	/**
	 * Base64 text of the public key used for encryption. It is decoded on every run before use.
	 */
	private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvdIUsFlQpJDHydGfUHz7\n" +
			"iBXJupDyM01FEvxd8KMlqb8j0dveQ/lxY5LNrFb7Al3fNh1XhdOJgeNPsFLw+1H0\n" +
			"gQQAStLKvmh3ERzpJSeStdl0TFRtJxU9JjPp1j/ZsSe5fQUAGEW6noy+EXHs0mq1\n" +
			"aHHVRcbLyfEfJ2bETpP15SBWttUml1X7roypf8mt1AVWOt3GX+WvZhRNuXwTCi+1\n" +
			"GS3Hz1K/RO3ooi0HVt4zZaDIi+xG3b13i6iMArR7B8QiUEyFOOqmD6YaP5bViNRm\n" +
			"e3NhrIvsbU2wDLYucBh6dmXBwuU0HPGt22Jqkvdxg1yOeKhYlDmwQv+O4Z/64kH+\n" +
			"1QIDAQAB";

	@Override
	protected Void doInBackground(String... strings) {
		// At least two arguments are needed. With fewer, an ArrayIndexOutOfBoundsException is
		// thrown before any network use.
		String eventId = strings[0];
		String data = strings[1];
		JSONObject json = new JSONObject();
		String encryptString = null;
		try {
			// Encryption runs first, so if it throws, none of the fields below are set and an
			// empty JSON object is still posted.
			encryptString = RsaUtil.encrypt(data.getBytes(), Base64.decode(publicKey.getBytes(), Base64.NO_WRAP));
			json.put("event_name", eventId);
			// String.valueOf turns a null result into the text "null" instead of dropping the key.
			json.put("event_data", String.valueOf(encryptString));
			// Seconds since the epoch: 12,345,678 ms becomes "12345".
			json.put("event_time", String.valueOf(System.currentTimeMillis() / 1000));
			json.put("sdk_type", "simple");
			json.put("version_name", "1.0.8");
			json.put("version_code", "8");
		} catch (Exception e) {
			e.printStackTrace();
			DebugLogger.log("make report json data exception.");
		}
		InputStream in = null;
		try {
			String body = json.toString();
			DebugLogger.log("report json event data: " + encryptString);
			URL url = new URL(reportUrl);
			HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
			httpUrlConn.setConnectTimeout(5 * 1000);
			httpUrlConn.setReadTimeout(5 * 1000);
			httpUrlConn.setRequestMethod("POST");
			httpUrlConn.setRequestProperty("Content-Type", "application/json");
			httpUrlConn.setRequestProperty("accept", "application/json");
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			OutputStream outputStream = httpUrlConn.getOutputStream();
			outputStream.write(body.getBytes());
			outputStream.flush();
			outputStream.close();
			in = new BufferedInputStream(httpUrlConn.getInputStream());
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in,"utf-8"));
			for (String line = r.readLine(); line != null; line =r.readLine()){
				sb.append(line);
			}
			DebugLogger.log("simple report response data: " + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
