/*
 * Loads a cloud configuration from a local cache file into CloudConfig. At most once every six
 * hours per process, it then downloads a fresh copy on a new thread. The downloader builds a query
 * from device and package details, checks the JSON envelope, and parses its data field into
 * CloudConfig. Only if that parse succeeds does it overwrite the cache file. Every run reports its
 * duration through EventReporter and logs its final status.
 */
package talmevio;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CloudConfigChecker {
	/**
	 * Zero means no download has been started in this process. It is set just before the thread
	 * starts, not when a download succeeds.
	 */
	private static long lastCheckTime = 0;


	static final class ConfigDownloader implements Runnable {
		/**
		 * Starts as SUCCESS. Each failing step sets it, and logStatus reads whatever value was set
		 * last.
		 */
		private DownloadStatus status = DownloadStatus.SUCCESS;

		/**
		 * Any status without its own case, SUCCESS included, logs the success message.
		 */
		private void logStatus() {
			switch (status) {
				case DOWNLOAD_CONFIG_EXCEPTION:
					DebugLogger.log("download cloud config is null. ");
					break;
				case DOWNLOAD_CONFIG_EMPTY:
					DebugLogger.log("download cloud config is empty. ");
					break;
				case DOWNLOAD_CONFIG_CONTENT_ERROR:
					DebugLogger.log("download cloud config is error.");
					break;
				case DOWNLOAD_CONFIG_CONTENT_NOT_JSON:
					DebugLogger.log("content is not json format.");
					break;
				case DOWNLOAD_CODE_EXCEPTION:
					DebugLogger.log("download cloud config exception.");
					break;
				case DOWNLOAD_REPORT_EXCEPTION:
					DebugLogger.log("report download result exception. ");
					break;
				default:
					DebugLogger.log("download cloud config success.");
					break;
			}
		}

		@Override
		public final void run() {
			DebugLogger.log("CloudChecker download config thread start.");
			long timeStart = System.currentTimeMillis();
			Map<String, String> report = new HashMap<String, String>();
			try {
				String pkgName = AppEnv.getPackageName();
				String brand = Build.MANUFACTURER;
				String model = Build.MODEL;
				String osVersion = Build.VERSION.RELEASE;
				String platform = "Android";
				String url = "https://config.example/cloud_ctrl?";
				if (SdkConfig.isTestEnv()) {
					url = "https://test.config.example/cloud_ctrl?";
				}
				// The query string is built from device fields and the package name, with a fixed
				// version code 8 and version name 1.0.8.
				url += "plat_type=" + platform + "&os_version=" + osVersion + "&manufacturer=" + brand + "&model=" + model + "&pkg_name=" + pkgName + "&ver_code=8&ver_name=1.0.8";
				DebugLogger.log("request url: " + url);
				final HttpGetter getter = new HttpGetter();
				// Five-second limits replace HttpGetter's one-second defaults.
				getter.connectTimeout = 5 * 1000;
				getter.readTimeout = 5 * 1000;
				String content = getter.get(url);
				// get returns null on any network or HTTP error, which is told apart here from an
				// empty body.
				if (content == null) {
					status = DownloadStatus.DOWNLOAD_CONFIG_EXCEPTION;
					// These early returns still run the finally block, so the run time is still
					// reported and the status logged.
					return;
				} else if (content.isEmpty()) {
					status = DownloadStatus.DOWNLOAD_CONFIG_EMPTY;
					return;
				}
				DebugLogger.log("CloudChecker download config content: " + content);
                try {
                    JSONObject json = new JSONObject(content);
					// optInt reads a missing ret as 0, so only an explicit non-zero value is
					// rejected.
					if (json.optInt("ret") != 0) {
						status = DownloadStatus.DOWNLOAD_CONFIG_CONTENT_ERROR;
						return;
					}
					final String data = json.optString("data");
					// The cache file is written only after the new data parses, so a download that
					// fails to parse never replaces the cached copy.
					if (!CloudConfig.getInstance().parse(data)) {
						status = DownloadStatus.PARSE_JSON_CONFIG_EXCEPTION;
						return;
					}
					final String filename = AppEnv.getConfigDir() + File.separator + "vmpcloudconfig.json";
					FileOutputStream stream = new FileOutputStream(filename);
					try {
						// A write failure is only logged. The stream is still closed and the
						// save-success message is still printed.
						stream.write(data.getBytes());
					} catch (Exception e) {
						DebugLogger.log("FileUtil:saveFile: exception.");
					} finally {
						stream.close();
					}
					DebugLogger.log("CloudChecker save config success.");
                } catch (Exception e) {
                    status = DownloadStatus.DOWNLOAD_CONFIG_CONTENT_NOT_JSON;
                }
			} catch(Throwable e){
				e.printStackTrace();
				status = DownloadStatus.DOWNLOAD_CODE_EXCEPTION;
			} finally {
				// The report map holds only run_time, for example "1200" for a run that took 1.2
				// seconds.
				try {
					long timeEnd = System.currentTimeMillis();
					long runTime = timeEnd - timeStart;
					report.put("run_time", String.valueOf(runTime));
					DebugLogger.log("CloudChecker download config thread run time: " + String.valueOf(runTime));
					EventReporter.report(report);
				} catch (Exception e) {
					status = DownloadStatus.DOWNLOAD_REPORT_EXCEPTION;
				}
				logStatus();
			}
		}
	}

	/**
	 * Parses the cached file on every call, before the rate check, so CloudConfig is filled even
	 * when no download is due.
	 */
	public static void check() {
		/* check local config file */
		final String filename = AppEnv.getConfigDir() + File.separator + "vmpcloudconfig.json";
		if (FileUtil.fileExists(filename)) {
			try {
				DebugLogger.log("start to load local config . ");
				String content = FileUtil.readFile(filename);
				if (CloudConfig.getInstance().parse(content)) {
					DebugLogger.log("parse local cloud config parse success.");
				} else {
					DebugLogger.log("parse local cloud config parse exception, ple check it's content.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLogger.log("read local cloud config exception.");
			}
		} else {
			DebugLogger.log("no local cloud config was found.");
		}
		/* check frequency */
		if (lastCheckTime != 0) {
			long last = lastCheckTime;
			long now  = System.currentTimeMillis();
			// 6 * 3600 * 1000 is 21,600,000 ms, which is six hours. With a check at time T, a call
			// at T plus five hours returns here, while a call at T plus seven hours downloads
			// again.
			if (now - last <= 6 * 3600 * 1000) {
				return;
			}
		}

		lastCheckTime = System.currentTimeMillis();
		/* start check cloud config */
		new Thread(new ConfigDownloader()).start();
	}
}
