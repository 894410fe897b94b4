/*
 * Runs a hot-fix flow at app start. init copies a bundled dex from assets into the app's private
 * dex directory and loads it, then reads a cached JSON patch list from the "YSDK_PATCH" shared
 * preferences. Unless a saved skip flag is set, parsePatchInfo keeps one jar entry and one so
 * entry, and applyPatches then verifies and loads, downloads, or deletes each local file according
 * to its updateType. When a native patch is missing or rejected, the bundled native library is
 * loaded instead. Outcomes are recorded as codes in loadStatus, and a skip flag derived from
 * getLoadState is saved for the next start before a reflective self-test runs.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tencent.ysdk.framework.hotfix.PatchInfo;
import com.tencent.ysdk.framework.hotfix.libs.AssetCopier;
import com.tencent.ysdk.framework.hotfix.libs.PatchHashUtil;
import com.tencent.ysdk.libware.download.Downloader;
import com.tencent.ysdk.libware.encrypt.EncryptUtil;
import com.tencent.ysdk.libware.file.YsdkLogger;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热更新的核心逻辑,用于加载热更的代码,并设置各类标志位
 *<br/><br/>
 * 主要包括:
 * 1.将默认的dex复制到本地路径并完成加载,同时加载默认so
 * 2.解析指令更新文件信息,并根据指令下载最新的jar和so文件
 * 3.将热更jar包加载,并执行其中的代码块
 * 4.加载热更的so的代码文件
 * 5.根据各类文件的加载返回状态,设置下次是否跳过热更流程
 */
public class PatchManager {
	/**
	 * Set on each init call that gets past the initialized guard; it is static, so callers can
	 * read it without the instance.
	 */
	public static long startTimeMillis = 0;// 启动开始时间
	private Context context = null;// 应用运行上下文
	private SharedPreferences patchPrefs = null;// 用于读取本地持久化文件
	private PatchInfo jarPatchInfo = null;// jar热更文件信息
	/**
	 * Set true when the verified jar fails to load, when its version signature does not match, or
	 * when an exception occurs while handling it; getLoadState turns this into state 2.
	 */
	private boolean jarLoadFailed = false;// jar热更文件加载失败
	private PatchInfo soPatchInfo = null;// so热更文件信息
	/**
	 * Read from "YSDK_PATCH_RESULT" in init and possibly set true by loadPatchSo; while true,
	 * getLoadState returns 4.
	 */
	private boolean skipPatchNextTime = false;// 下次是否跳过补丁流程
	/**
	 * volatile is required for the double-checked locking in getInstance, so no thread sees a
	 * partly built instance.
	 */
	private static volatile PatchManager instance = null;// 热更单例对象
	private boolean defaultDexOk = false;// 默认dex的自测结果是否成功
	/**
	 * Raw map from step keys such as "defaultDex", "hasFix", "skipFix", "loadSo" and "loadJar" to
	 * short string codes; getLoadStatusMap exposes it.
	 */
	private HashMap loadStatus = new HashMap();// 热更加载状态
	/**
	 * Once set, any later init call on the singleton returns before touching any state.
	 */
	private boolean initialized = false;// 热更是否已初始化

	/**
	 * 热更的单例构造工具类,唯一入口
	 *
	 * @return 热更各项方法的操作类
	 */
	public static PatchManager getInstance() {
		// 避免每次都要同步
		if (null == instance) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from creating two instances.
			synchronized (PatchManager.class) {
				if (null == instance) {
					instance = new PatchManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取设置的应用运行上下文
	 *
	 * @return context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 初始化入口,其中包括:
	 * 1.读取应用上下文
	 * 2.初始化各类标志位
	 * 3.将默认代码保存到本地,用于初始加载和保底使用
	 *
	 * @param context 设置的应用上下文
	 */
	public void init(Context context) {
		Log.d("YSDK Fix", "init start");
		if (initialized) {
			Log.e("YSDK Fix", "fix has been init");
			return;
		} else {
			initialized = true;
		}

		this.context = context;

		// Recorded before log setup, so the timing covers the whole init.
		startTimeMillis = System.currentTimeMillis();

		//初始化日志配置
		initLogConfig(this.context);

		// Mode 0 is MODE_PRIVATE; saveSkipFlag and getPatchItem use this same preferences file.
		patchPrefs = context.getSharedPreferences("YSDK_PATCH", 0);
		// Requires API 10 or higher. On older devices no dex or so is loaded here, but the skip
		// flag is still saved and the self-test still runs.
		if (Build.VERSION.SDK_INT > 9) {
			try {
				File dexInternalStoragePath = new File(this.context.getDir("dex", 0), "ysdk_hackdex.jar");
				// 默认YSDK热更jar包拷贝到应用的dex目录下来加载执行
				AssetCopier.copyAsset(this.context, dexInternalStoragePath, "ysdk_hackdex.jar");
				//加载本地默认dex文件
				defaultDexOk = DexLoader.loadDex(this.context, dexInternalStoragePath.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.impl.Fix");
				// Stored as "1"/"0", the same string-code style used by every other loadStatus
				// entry.
				loadStatus.put("defaultDex", defaultDexOk ? "1" : "0");

				//读取热更内容信息
				String patchInfoItem = getPatchItem();
				// The contains check keeps the field's false default when the flag has never been
				// written.
				if (patchPrefs.contains("YSDK_PATCH_RESULT")) {
					skipPatchNextTime = patchPrefs.getBoolean("YSDK_PATCH_RESULT", false);
				}

				YsdkLogger.debug("YSDK_DOCTOR", "mShouldSkipLoadPatchSoNextTime current value:" + skipPatchNextTime);

				// 收到热更指令
				if (!StringUtil.isEmpty(patchInfoItem)) {
					// A missing or empty YSDK_PATCH_ITEM counts as no patch, so only the bundled
					// native library is loaded.
					loadStatus.put("hasFix", "1");
					printPatchInfo();

					// With the flag set, no patch file is touched. getLoadState then returns 4, so
					// init writes true again and the flag carries over to later starts.
					if (skipPatchNextTime) {
						YsdkLogger.info("YSDK_DOCTOR", "last patch is bas skipped");
						loadDefaultSo();
						loadStatus.put("skipFix", "1");
					} else {
						// 读取热更指令并执行解析与执行
						parsePatchInfo(patchInfoItem);
						// This must run after parsePatchInfo, because it acts only on the
						// jarPatchInfo and soPatchInfo that parsing filled in.
						applyPatches();
						loadStatus.put("skipFix", "0");
					}
				} else {
					loadStatus.put("hasFix", "0");
					YsdkLogger.info("YSDK Fix", "patchInfo is null");
					loadDefaultSo();
				}
			} catch (Exception e) {
				// Any exception from copying, loading or parsing ends the patch steps here, but
				// the skip flag is still saved and the self-test still runs below.
				YsdkLogger.info("YSDK Fix", "init Exception");
				e.printStackTrace();
			}
		} else {
			YsdkLogger.info("YSDK Fix", "SDK_INT is low:" + Build.VERSION.SDK_INT);
		}
		// Any nonzero state means skip next time. For example, jarLoadFailed true with
		// skipPatchNextTime false gives state 2, so true is saved.
		saveSkipFlag(this.getLoadState() > 0);
		// Runs after the flag is saved, so a failing self-test cannot change the next start's
		// decision.
		runSelfTest();
		YsdkLogger.info("YSDK Fix", "init end");
	}

	/**
	 * 保存下次是否跳过热更的标志位<br/>
	 * 1. shouldSkip 为true,代表热更的过程出现异常,需要跳过后续的流程<br/>
	 * 2. shouldSkip 为false,代表热更过程正常,无论是jar还是so,可以继续执行后续逻辑<br/>
	 * @param shouldSkip 下次是否跳过热更
	 */
	protected void saveSkipFlag(boolean shouldSkip) {
		YsdkLogger.debug("YSDK_DOCTOR", "setSkipPatchNextTime current value:" + shouldSkip);
		YsdkLogger.debug("YSDK_DOCTOR", "setSkipPatchNextTime origin value:" + this.skipPatchNextTime);
		// Opens the same preferences file when this is called before init has set patchPrefs;
		// context must already be set.
		if (null == this.patchPrefs) {
			this.patchPrefs = this.getContext().getSharedPreferences("YSDK_PATCH", 0);
		}
		SharedPreferences.Editor editor = this.patchPrefs.edit();
		editor.putBoolean("YSDK_PATCH_RESULT", shouldSkip);
		// commit writes synchronously, so the flag is on disk before init goes on.
		editor.commit();
	}

	/**
	 * 获取应用运行过程中的加载状态
	 *
	 * @return int<br/>
	 * 0 正常状态<br/>
	 * 1、3 so热更存在且标记为跳过(3 时jar热更同时加载失败)<br/>
	 * 2 jar热更加载失败<br/>
	 * 4 跳过状态,此次跳过了热更
	 */
	public int getLoadState() {
		int state = 0;
		// State 4 takes precedence over every other outcome.
		if (this.skipPatchNextTime) {
			state = 4;
			return state;
		} else {
			// A jar failure counts only when a jar entry was actually parsed.
			boolean isPatchJar = null != this.jarPatchInfo && this.jarLoadFailed;
			boolean isPatchSo = null != this.soPatchInfo && this.skipPatchNextTime;
			if (isPatchJar) {
				// A jar failure yields 2, or 3 when combined with the so condition.
				state = isPatchSo ? 3 : 2;
				return state;
			} else {
				return isPatchSo ? 1 : state;
			}
		}
	}

	/**
	 * 获取热更版本名称
	 *
	 * @return String
	 */
	public static String getVersionName() {
		return "1.3.6";
	}

	public static String getVersionTag() {
		return "Tag_YSDK_1.3.6.98_841";
	}


	/**
	 * 测试代码是否加载完成,并确保可以执行
	 *
	 */
	private void runSelfTest() {
		try {
			YsdkLogger.info("YSDK Fix", "testResult");
			// Resolves FixInfo by name at run time, so the class comes from whatever the class
			// loader finds after the dex loads. A missing class or method, or a failing call, is
			// only logged.
			Class clz = Class.forName("com.tencent.ysdk.framework.hotfix.FixInfo");
			Object obj = clz.newInstance();
			Method method = clz.getDeclaredMethod("testFix");
			// testFix must take no arguments and return a String; otherwise the cast throws and
			// the catch below logs it.
			String fixResult = (String) method.invoke(obj);
			YsdkLogger.info("YSDK Fix", "YSDK DEX:" + fixResult);
			YsdkLogger.info("YSDK Fix", "YSDK Origion Version:" + getVersionName());
			YsdkLogger.info("YSDK Fix", "YSDK Origion Tag:" + getVersionTag());
		} catch (Exception e) {
			YsdkLogger.info("YSDK Fix", "testResult Exception");
			e.printStackTrace();
		}

	}

	/**
	 * 检查是否需要下载文件,当本地不存在时则需要文件下载
	 *
	 * @param path 本地文件路径
	 * @return boolean<br/>
	 * true 存在<br/>
	 * false 不存在
	 */
	private boolean checkFileExist(String path) {
		YsdkLogger.info("YSDK Fix", "checkFileExist");
		File file = new File(path);
		if (file.exists()) {
			YsdkLogger.info("YSDK Fix", "File exists:" + file.getAbsolutePath().toString());
			return true;
		} else {
			YsdkLogger.info("YSDK Fix", "File not found:" + path);
			return false;
		}
	}

	/**
	 * 加载本地默认so,loadLibrary方法默认会加载apk里libs下面对应平台下的so
	 *
	 */
	private void loadDefaultSo() {
		YsdkLogger.info("YSDK Fix", "loadDefaultSo");

		try {
			// loadLibrary takes the bare name and resolves libYSDK.so from the APK's native
			// library directory for the device's ABI.
			System.loadLibrary("YSDK");
			YsdkLogger.info("YSDK Fix", "YSDKSo module is OK");
		} catch (Exception e) {
			e.printStackTrace();
			YsdkLogger.info("YSDK Fix", "YSDKSo module is bad");
		}

	}

	/**
	 * 加载热更新so文件 如果出现加载异常则将下次跳过热更的标志位攫入
	 *
	 */
	private void loadPatchSo() {
		YsdkLogger.info("YSDK Fix", "loadPatchSo");

		// Set when the local file is missing or rejected; a single download attempt then runs at
		// the end.
		boolean reDownload = false;
		// The patch sits at <filesDir>/libYSDK.so, the same file name as the bundled library.
		File soFile = new File(this.getSoPatchPath());
		if (soFile.exists()) {
			// Two checks gate loading. The file's MD5 must equal the decoded cloud MD5, and the
			// hash of that MD5 joined with getVersionName must equal versionSig, which ties the
			// patch to this SDK version.
			try {
				// 获取md5文件签名信息并解析
				String fileMd5 = EncryptUtil.fileMd5(soFile);
				// 获取云控下发的热更文件签名并与本地文件信息对比
				String cloudFileMd5 = PatchHashUtil.decodeMd5(soPatchInfo.encodedMd5);
				// 如果对比一致
				if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
					YsdkLogger.info("YSDK Fix", "file exist:" + soPatchInfo.fileName);
					// 根据版本号生成签名信息
					String vsig = EncryptUtil.stringHash(cloudFileMd5 + getVersionName());
					// 并与云控下发的签名信息对比
					if (vsig.equalsIgnoreCase(soPatchInfo.versionSig)) {
						// 如果都一致,则可以加载so文件
						YsdkLogger.info("YSDK Fix", "file is ok, try to load");
						// System.load needs an absolute path, unlike loadLibrary.
						System.load(soFile.getAbsolutePath());
						loadStatus.put("loadSo", "1");
					} else {
						// 如果对比不一致,则代表文件是错误的,将本地文件删除,切换无热更逻辑,并设置下次跳过热更
						// 下载新文件
						YsdkLogger.debug("YSDK Fix", "file is bad, version is not good");
						// On a version-signature mismatch the file is deleted, the bundled library
						// is loaded, skip-next-time is set, code "2" is recorded, and a fresh copy
						// is downloaded.
						reDownload = true;
						soFile.delete();
						loadDefaultSo();
						skipPatchNextTime = true;
						loadStatus.put("loadSo", "2");
					}
				} else {
					// 与云控下发的md5不一致
					YsdkLogger.debug("YSDK Fix", "file is bad, sig is bad");
					// On an MD5 mismatch the code is "3" and a download follows, but no skip flag
					// is set.
					reDownload = true;
					soFile.delete();
					loadDefaultSo();
					loadStatus.put("loadSo", "3");
				}
			} catch (UnsatisfiedLinkError e) {
				// 加载so文件发生异常
				YsdkLogger.info("YSDK Fix", "load so  is bad,so is not good");
				// If the verified file fails to link, it is deleted and the skip flag is set.
				// reDownload stays false, so nothing is fetched on this run.
				skipPatchNextTime = true;
				soFile.delete();
				loadDefaultSo();
				e.printStackTrace();
				loadStatus.put("loadSo", "0");
			} catch (Exception e) {
				// Other exceptions, such as a decoding failure, only request a download; the
				// bundled library is not loaded on this path.
				e.printStackTrace();
				reDownload = true;
			}
		} else {
			// 本地文件不存在
			reDownload = true;
			YsdkLogger.info("YSDK Fix", "File not found");
		}

		if (reDownload) {
			// 文件不存在或者有问题,则重新下载
			try {
				// The download writes to the path the next start checks. soPatchInfo is non-null
				// here because applyPatches calls this method only when an so entry exists.
				Downloader.getInstance().download(new URL(soPatchInfo.url), this.getSoPatchPath(), PatchHashUtil.decodeMd5(soPatchInfo.encodedMd5));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取jar热更文件本地路径
	 *
	 * @return String
	 */
	public String getJarPatchPath() {
		// <filesDir>/ysdk_patchdex.jar, kept apart from the bundled ysdk_hackdex.jar in the dex
		// directory.
		return this.context.getFilesDir().getAbsolutePath() + "/" + "ysdk_patchdex.jar";
	}

	/**
	 * 获取so热更文件本地路径
	 *
	 * @return String
	 */
	public String getSoPatchPath() {
		// Resolves to <filesDir>/libYSDK.so.
		return this.context.getFilesDir().getAbsolutePath() + "/" + "lib" + "YSDK" + ".so";
	}

	/**
	 * 对于非so文件,没有jni关系,解析成功后则不会影响后续步骤;
	 * 首先检查本地文件是否存在, 如果存在,则先校验md5, 如果md5正确,则需要用版本号拼接后,生成的签名判断一致才可以
	 * 正常进行加载; 如果md5不一致或文件不存在,则需要重新下载文件;
	 * 如果加载失败则借助jarLoadFailed标识,使用默认包做保底
	 *
	 */
	private void loadPatchJar() {
		YsdkLogger.info("YSDK Fix", "loadPatchJar");

		// Set only for a missing file, an MD5 mismatch or an exception; rejected signatures and
		// failed loads are deleted without a new download.
		boolean reDownLoad = false;

		File jarFile = new File(this.getJarPatchPath());

		try {
			if (jarFile.exists()) {
				String fileMd5 = EncryptUtil.fileMd5(jarFile);
				String cloudFileMd5 = PatchHashUtil.decodeMd5(jarPatchInfo.encodedMd5);
				if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
					YsdkLogger.info("YSDK Fix", "file exist:" + jarPatchInfo.fileName);
					String vsig = EncryptUtil.stringHash(cloudFileMd5 + getVersionName());
					if (vsig.equalsIgnoreCase(jarPatchInfo.versionSig)) {
						YsdkLogger.info("YSDK Fix", "file is ok, try to load");
						// FixInfo is the class name passed for the check; the default dex in init
						// uses a different one.
						boolean checkResult = DexLoader
								.loadDex(context, jarFile.getAbsolutePath(),
										"com.tencent.ysdk.framework.hotfix.FixInfo");

						if (checkResult) {
							YsdkLogger.info("fixResult is ok");
							loadStatus.put("loadJar", "1");
						} else {
							// The verified jar failed its load check: it is deleted, no download
							// follows, and jarLoadFailed makes getLoadState return 2, so patching
							// is skipped next start.
							jarLoadFailed = true;
							YsdkLogger.debug("fixResult is bad");
							jarFile.delete();
							reDownLoad = false;
							loadStatus.put("loadJar", "0");
						}
					} else {
						// Signature mismatch: the jar is deleted, code "2" is recorded and the
						// load counts as failed, but nothing is downloaded.
						jarLoadFailed = true;
						YsdkLogger.debug("YSDK Fix", "file is bad, version is not good");
						YsdkLogger.debug("YSDK Fix", "vsig:" + vsig);
						YsdkLogger.debug("YSDK Fix", "cloud vsig:" + jarPatchInfo.versionSig);
						jarFile.delete();
						loadStatus.put("loadJar", "2");
					}
				} else {
					YsdkLogger.info("YSDK Fix", "cloud md5 is bad," + "cloudFileMd5:" + cloudFileMd5 + ";fileMd5:" + fileMd5);
					// MD5 mismatch: code "3" and a download follow, but jarLoadFailed is left
					// unchanged, so this alone does not set the skip flag.
					reDownLoad = true;
					jarFile.delete();
					loadStatus.put("loadJar", "3");
				}
			} else {
				YsdkLogger.info("YSDK Fix", "file not exist");
				reDownLoad = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception marks the load as failed and also requests a download; the file is
			// deleted only if it still exists.
			jarLoadFailed = true;
			reDownLoad = true;
			if (jarFile.exists()) {
				jarFile.delete();
			}
			loadStatus.put("loadJar", "0");
		}

		if (reDownLoad) {
			try {
				YsdkLogger.info("YSDK Fix", "download new file ");
				// Uses the same decoded MD5 as the check above, so the next start verifies the new
				// file against it.
				Downloader.getInstance().download(new URL(this.jarPatchInfo.url), this.getJarPatchPath(), PatchHashUtil.decodeMd5(this.jarPatchInfo.encodedMd5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 将热更文件加载到应用执行中
	 *
	 */
	private void applyPatches() {
		try {
			String soPatchPath;

			// 对so文件的相关处理
			if (null != soPatchInfo) {
				soPatchPath = this.getSoPatchPath();
				// updateType 1 or 3 means load the file if present, otherwise download it; 2 means
				// delete the local file; any other value is recorded under "loadFix" as
				// badUpdateType.
				if (1 == this.soPatchInfo.updateType || 3 == this.soPatchInfo.updateType) {
					if (this.checkFileExist(soPatchPath)) {
						loadPatchSo();
					} else {
						YsdkLogger.error("YSDK Fix", "file not exist");
						// With no local file, the bundled library is loaded now and the patch is
						// fetched for a later start.
						loadDefaultSo();
						String md5 = PatchHashUtil.decodeMd5(this.soPatchInfo.encodedMd5);
						Downloader.getInstance().download(new URL(this.soPatchInfo.url), soPatchPath, md5);
					}
				} else if (2 == this.soPatchInfo.updateType) {
					File removePatchFile = new File(soPatchPath);
					removePatchFile.delete();
				} else {
					YsdkLogger.error("YSDK Fix", "unknow file update type:" + this.soPatchInfo.updateType);
					this.loadStatus.put("loadFix", "badUpdateType:" + this.soPatchInfo.updateType);
				}
			} else {
				YsdkLogger.info("YSDK Fix", "not so fix");
				// Without an so entry the bundled library is the only native code loaded.
				loadDefaultSo();
			}

			YsdkLogger.info("YSDK Fix", "mLoadDefaultDexIsOK:" + this.defaultDexOk);

			// 对jar文件的相关处理
			if (null != jarPatchInfo) {
				// The variable is reused for the jar path.
				soPatchPath = getJarPatchPath();
				if (1 == this.jarPatchInfo.updateType || 3 == this.jarPatchInfo.updateType) {
					if (checkFileExist(soPatchPath)) {
						loadPatchJar();
					} else {
						YsdkLogger.error("YSDK Fix", "file not exist");
						String md5 = PatchHashUtil.decodeMd5(this.jarPatchInfo.encodedMd5);
						// The jar download needs no fallback step, since the default dex was
						// already loaded in init.
						Downloader.getInstance().download(new URL(this.jarPatchInfo.url), soPatchPath, md5);
					}
				} else if (2 == this.jarPatchInfo.updateType) {
					File removePatchFile = new File(soPatchPath);
					removePatchFile.delete();
				} else {
					YsdkLogger.error("YSDK Fix", "unknow file update type" + this.jarPatchInfo.updateType);
					this.loadStatus.put("loadFix", "badUpdateType:" + this.jarPatchInfo.updateType);
				}
			}
		} catch (Exception e) {
			// One exception ends the method, so a failure while handling the so entry also skips
			// the jar entry.
			e.printStackTrace();
		}

	}

	/**
	 * 获取本地缓存的热更信息
	 *
	 * @return String<br/>
	 * 正常为json对象的jsonArray 字符串<br/>
	 * 异常则为 ""
	 */
	public String getPatchItem() {
		try {
			// The null check lets this be called before init has opened the preferences.
			if (null != this.patchPrefs && this.patchPrefs.contains("YSDK_PATCH_ITEM")) {
				return this.patchPrefs.getString("YSDK_PATCH_ITEM", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 将热更配置信息从本地缓存读出并打印
	 *
	 */
	private void printPatchInfo() {
		YsdkLogger.info("YSDK Fix", " ===================print patch start ===================");
		// Reads the preferences again instead of taking the string init already holds.
		String content = this.getPatchItem();
		if (StringUtil.isEmpty(content)) {
			YsdkLogger.info("YSDK Fix", "null");
		} else {
			YsdkLogger.info("YSDK Fix", content);
		}

		YsdkLogger.info("YSDK Fix", " ===================print patch end ===================");
	}

	/**
	 * 解析本地存储的热更配置信息,将可用配置存储到全局内容中,便于后续使用
	 *
	 * @param result 热更配置的json数组字符串
	 */
	private void parsePatchInfo(String result) {
		try {
			YsdkLogger.info(result);
			JSONArray jsonObject = new JSONArray(result);

			for (int i = 0; i < jsonObject.length(); ++i) {
				JSONObject item = jsonObject.getJSONObject(i);
				PatchInfo patchInfo = new PatchInfo(item);
				// Entries are sorted by file-name suffix, and a later entry of the same kind
				// overwrites an earlier one. For example, ["a.jar", "b.so", "c.txt"] sets the jar
				// and so entries and records "badFile".
				if (null != patchInfo && patchInfo.fileName.endsWith("jar")) {
					jarPatchInfo = patchInfo;
				} else if (null != patchInfo && patchInfo.fileName.endsWith("so")) {
					soPatchInfo = patchInfo;
				} else {
					YsdkLogger.error("YSDK Fix", "parsePatch bad file type");
					loadStatus.put("parsePatch", "badFile");
				}
			}
		} catch (Exception e) {
			YsdkLogger.error("YSDK Fix", "parsePatch exception");
			e.printStackTrace();
			// Entries parsed before the exception stay set and are still applied.
			loadStatus.put("parsePatch", "exception");
		}

	}

	/**
	 * 初始化日志配置参数,默认打开日志
	 *
	 * @param context
	 */
	private void initLogConfig(Context context) {
		// The "1" default applies only when context is null; a missing file or key yields "" from
		// readConfig instead.
		String logLevel = readConfig("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));
		YsdkLogger.init(
				context,
				readConfig("ysdkconf.ini", "QQ_APP_ID", ""),
				logLevel
		);
	}

	/**
	 * 从给定的assets路径读取内容,获取需要的key
	 *
	 * @param file      路径文件名
	 * @param key       读取的key
	 * @param defaultId context为空时返回的默认值
	 * @return 实际获取的值
	 */
	private String readConfig(String file, String key, String defaultId) {
		if (this.getContext() == null) {
			YsdkLogger.error("YSDK Fix", "readConfigFromFile context is null");
			return defaultId;
		} else {
			InputStream stream = null;

			String value;
			try {
				stream = this.getContext().getResources().getAssets().open(file);
				Properties prop = new Properties();
				prop.load(stream);
				String result = prop.getProperty(key, "");
				// An empty value is treated as missing; a found value is trimmed.
				if (result != null && result.length() != 0) {
					value = result.trim();
					return value;
				}

				YsdkLogger.info("YSDK Fix", "no key: " + key);
				value = "";
			} catch (IOException e) {
				e.printStackTrace();
				// A missing or unreadable asset file returns "", not defaultId.
				return "";
			} finally {
				// Runs on every exit path, including the early returns above, so the asset stream
				// is always closed.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			return value;
		}
	}

	/**
	 * 获取加载状态Map
	 *
	 * @return HashMap
	 */
	public HashMap getLoadStatusMap() {
		// Returns the live map, so callers see later updates and can change it.
		return this.loadStatus;
	}
}
