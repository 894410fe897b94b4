/*
 * Describes one app or APK file and carries it between processes through Parcelable. writeToParcel
 * and CREATOR move a subset of the fields in one fixed order. Fields left out, such as mApkState,
 * mGrayVersionCode and mInstall, come back with their declared defaults. equals and hashCode both
 * depend only on getLocalApkInfoKey, built from package name, version code and gray version code,
 * so objects with equal keys compare equal whatever their other fields hold.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ysdk.libware.util.YSDKTextUtils;

public class LocalApkInfo implements Parcelable {
	public String mPackageName; // 包名
	public String mVersionName; // 客户端提供给用的版本号(是给用户看的)
	public String mAppName; // 应用程序（游戏）名字
	public String mSortKey; // 排序key
	public int mAppIconRes; // 应用图标的资源id

	public int mVersionCode; // 应用的版本号
	public int launchCount; // 历史启动次数
	public int flags; // 用来标识系统应用，非系统应用

	public long occupySize = 0; // 该应用占用手机存储空间的大小
	public long mInstallDate; // 应用的安装时间
	public String signature; // 签名

	public static final int ILLEGAL_LAUNCH_TIME = -1; // 非法的最后使用时间
	/**
	 * apk文件的存放路径
	 */
	public String mLocalFilePath;
	/**
	 * 应用的上次启动时间, ILLEGAL_LAUNCH_TIME
	 * <p>
	 * 用时间的毫秒秒表示
	 */
	public long mLastLaunchTime = ILLEGAL_LAUNCH_TIME;

	/**
	 * 应用的上次启动时间
	 * <p>
	 * 用于模拟设置各种时间, 用时间的毫秒秒表示 ILLEGAL_LAUNCH_TIME
	 */
	public long mFakeLastLaunchTime = ILLEGAL_LAUNCH_TIME;

	/**
	 * 流量使用
	 */
	public long mDataUsage = 0;

	/**
	 * 电量使用
	 */
	public long mBatteryUsage = 0;

	public static final int INSTALL_LOCATION_PHONE = 1;
	public static final int INSTALL_LOCATION_SDCARD = 2;

	public byte mInstalleLocation = INSTALL_LOCATION_PHONE; // 应用的安装位置; 手机或者sd卡

	public int mUid; // 改应用程序的Uid，改Uid可以标识一个程序
	public long mLastModified = 0;// 文件的最后更新时间

	public boolean mInstall = false;// 区分应用为是否已经安装
	/**
	 * 在删除模式用来标记本项是否被选中
	 * <p>
	 * 是否被勾住，供删除时判断
	 * <p>
	 * * 不要用到 其他地方，用到其他地方人为 * mIsSelect 都将被设置为 true
	 */
	public boolean mIsSelect = false;

	/**
	 * apk文件状态 
	 * <li> APK_STATE_NORMAL 1 默认apk文件状态
	 * <li> APK_STATE_INSTALL 2 已经安装Apk文件
	 * <li> APK_STATE_SILENT_INSTALL 3apk文件已经静默安装
	 */
	public int mApkState = APK_STATE_NORMAL;
	public static final int APK_STATE_NORMAL = 1; // 默认apk文件状态
	public static final int APK_STATE_INSTALL = 2; // apk文件已经安装
	public static final int APK_STATE_SILENT_INSTALL = 3;// apk文件已经静默安装
	/**
	 * 灰度发布版本号，默认为 0
	 */
	public int mGrayVersionCode = 0;
	/**
	 * 是否是站内下载
	 */
	public boolean mIsInternalDownload = true;

	/**
	 * 是否为空应用(随系统设备自带， 根本用户不能安装和删除)
	 */
	public boolean mIsEmpty = false;

	/**
	 * 是否是历史应用(曾经使用过和安装过的应用)
	 */
	public boolean mIsHistory = false;

	/**
	 * 是否为推荐选中包
	 */
	public boolean mIsSmartSlect = false;

	public boolean mIsUpdateApk = false; // 是否是需要更新的包
	public boolean mIsEnabled = true;

	public String manifestMd5;

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in createFromParcel field for field; adding or
	 * moving one write shifts every later read.
	 */
	public void writeToParcel(Parcel outs, int flags) {
		outs.writeString(mPackageName);
		outs.writeString(mVersionName);
		outs.writeString(mAppName);
		outs.writeString(mSortKey);
		outs.writeInt(mAppIconRes);
		outs.writeInt(mVersionCode);
		outs.writeInt(launchCount);
		outs.writeInt(flags);
		outs.writeLong(occupySize);
		outs.writeLong(mInstallDate);
		outs.writeString(signature);
		outs.writeString(manifestMd5);
		outs.writeString(mLocalFilePath);
		outs.writeLong(mLastLaunchTime);
		outs.writeLong(mFakeLastLaunchTime);
		outs.writeLong(mDataUsage);
		outs.writeLong(mBatteryUsage);
		outs.writeByte(mInstalleLocation);

		outs.writeInt(mUid);
		// Booleans travel as single bytes, 1 for true and 0 for false; the reader takes any
		// non-zero byte as true.
		outs.writeByte((byte) (mIsSelect ? 1 : 0));
		outs.writeByte((byte) (mIsSmartSlect ? 1 : 0));
		outs.writeByte((byte) (mIsEnabled ? 1 : 0));
	}

	/**
	 * Reads the same sequence back into a fresh object. Fields not read keep their initializer
	 * values, so mApkState stays APK_STATE_NORMAL and mIsInternalDownload stays true.
	 */
	public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {

		public LocalApkInfo createFromParcel(Parcel source) {
			LocalApkInfo localApkInfo = new LocalApkInfo();
			localApkInfo.mPackageName = source.readString();
			localApkInfo.mVersionName = source.readString();
			localApkInfo.mAppName = source.readString();
			localApkInfo.mSortKey = source.readString();
			localApkInfo.mAppIconRes = source.readInt();
			localApkInfo.mVersionCode = source.readInt();
			localApkInfo.launchCount = source.readInt();
			localApkInfo.flags = source.readInt();
			localApkInfo.occupySize = source.readLong();
			localApkInfo.mInstallDate = source.readLong();
			localApkInfo.signature = source.readString();
			localApkInfo.manifestMd5 = source.readString();
			localApkInfo.mLocalFilePath = source.readString();
			localApkInfo.mLastLaunchTime = source.readLong();
			localApkInfo.mFakeLastLaunchTime = source.readLong();
			localApkInfo.mDataUsage = source.readLong();
			localApkInfo.mBatteryUsage = source.readLong();
			localApkInfo.mInstalleLocation = source.readByte();

			localApkInfo.mUid = source.readInt();
			localApkInfo.mIsSelect = source.readByte() != 0;
			localApkInfo.mIsSmartSlect = source.readByte() != 0;
			localApkInfo.mIsEnabled = source.readByte() != 0;
			return localApkInfo;
		}

		public LocalApkInfo[] newArray(int size) {
			return null;
		}

	};

	@Override
	public int hashCode() {
		String key = getLocalApkInfoKey();
		// A null key hashes to 0, which agrees with equals, where two null keys are equal.
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof LocalApkInfo) {
			LocalApkInfo apk = (LocalApkInfo) o;
			// A null key on the other object matches only a null key here; otherwise the two keys
			// are compared as strings.
			String key = apk.getLocalApkInfoKey();
			if (key == null) {
				return getLocalApkInfoKey() == null;
			}
			return key.equals(getLocalApkInfoKey());
		} else {
			return false;
		}
	}

	public String getLocalApkInfoKey() {
		// When YSDKTextUtils.ckIsEmpty is true for the name, the key is the name alone, without
		// version parts.
		if (YSDKTextUtils.ckIsEmpty(mPackageName)) {
			return mPackageName;
		}
		// The parts are joined as text: package "com.example" with version code 12 and gray
		// version 0 gives "com.example120". Because mGrayVersionCode is not parcelled, an object
		// rebuilt from a parcel uses 0 here.
		return mPackageName + mVersionCode + mGrayVersionCode;
	}

	/** 根据ApkInfo 获取启动APK的intent */
	public Intent getStartIntent(Context mContext) {
		PackageManager packageManager = mContext.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher entry or is not
		// installed, and this method passes that null on.
		return packageManager.getLaunchIntentForPackage(this.mPackageName);
	}

	public static final byte APP_INSTALL_TYPE_NO_SYSTEM = 1;
	public static final byte APP_INSTALL_TYPE_SYSTEM = 2;

	public byte getAppType() {
		// Only the FLAG_SYSTEM bit is tested: set gives APP_INSTALL_TYPE_SYSTEM, clear gives
		// APP_INSTALL_TYPE_NO_SYSTEM. The package scan fills flags from ApplicationInfo.flags.
		return (this.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? LocalApkInfo.APP_INSTALL_TYPE_SYSTEM : LocalApkInfo.APP_INSTALL_TYPE_NO_SYSTEM;
	}

}
