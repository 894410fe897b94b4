/*
 * Fetches a URL with a plain HTTP GET and returns the body as one string, or null if any step
 * fails.
 */
package talmevio;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpGetter {
	/**
	 * Milliseconds. Callers may set both fields before calling get.
	 */
	public int connectTimeout = 1000;
	public int readTimeout = 1000;

	public final String get(String address) {
		String result = null;
		try{
			URL url = new URL(address);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			// getInputStream throws for error status codes, so those also end in the catch and a
			// null result.
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(in);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private static String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(is,"utf-8"));
		// readLine drops line terminators, so lines are joined with no separator: a body with
		// lines a and b comes back as ab.
		for (String line = r.readLine(); line != null; line =r.readLine()){
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}
}
