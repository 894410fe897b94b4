/*
 * Small file helpers that read a whole file as text, test whether a file exists, and pick the
 * app's files directory.
 */
package talmevio;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtil {
	public static String readFile(String filename) throws IOException {
		File file = new File(filename);
		// A missing or unreadable file gives null rather than an exception.
		if (!file.exists() || !file.canRead()) {
			return null;
		}
		FileInputStream inputStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len = 0;
		StringBuilder sb = new StringBuilder();

		try {
			// read returns -1 at end of stream, which ends the loop. Each chunk is decoded with
			// the platform default charset.
			while ((len = inputStream.read(buffer)) > 0) {
				sb.append(new String(buffer,0,len));
			}
		} catch (Exception exception) {
			DebugLogger.log("FileUtil:readFile: exception.");
		} finally {
			inputStream.close();
		}
		return sb.toString();
	}

	public static boolean fileExists(String filename) {
		if (filename == null) return false;
		File f = new File(filename);
		return f.exists();
	}
	public static String getFilesDirPath(Context c){
		File unity3djar = c.getExternalFilesDir("");
		// The external files directory is preferred. When it is unavailable and the call returns
		// null, the internal one is used.
		if (unity3djar == null) unity3djar = c.getFilesDir();
		return unity3djar.getPath();
	}
}
