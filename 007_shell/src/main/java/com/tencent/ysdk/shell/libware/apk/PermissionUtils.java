package com.tencent.ysdk.shell.libware.apk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {

	private PermissionUtils() {

	}

	/**
	 * @param context
	 * @param permissions            List-of-Permissions
	 * @return
	 *         Return false if one of the permissions are not granted.
	 */
	public static boolean checkPermissions(Context context, String... permissions) {
		// An empty or null list counts as not granted.
		if (permissions == null || permissions.length == 0) {
			return false;
		}

		for (String permission : permissions) {
			// One empty entry fails the whole check.
			if (TextUtils.isEmpty(permission)) {
				return false;
			}

			// checkCallingOrSelfPermission also passes when the IPC caller holds the permission.
			boolean isGranted = context.checkCallingOrSelfPermission(permission) ==
					PackageManager.PERMISSION_GRANTED;

			if (!isGranted) {
				return false;
			}

		}

		return true;
	}

	/**
	 * 是否允许读取手机状态权限 READ_PHONE_STATE
	 *
	 * @param ctx
	 * @return
	 *         Return true if the permission is granted
	 */
	public static boolean hasReadPhoneStatePermission(Context ctx) {
		return checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * <p>检测读写sdcard权限</p>
	 *
	 * @param ctx
	 * @return
	 *         Return true if the permission is granted
	 */
	public static boolean hasReadWriteExternalPermission(Context ctx) {
		if (ctx == null)
			return false;

		boolean hasPermission = true;
		// Checked only on API 16 through 28; outside that range this returns true without
		// checking.
		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 29) {
			hasPermission = checkPermissions(ctx, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return hasPermission;
	}

	/**
	 *  判断是否有网络状态权限 ACCESS_NETWORK_STATE
	 *
	 * @param ctx
	 * @return
	 */
	public static boolean hasAccessNetworkStatePermission(Context ctx) {

		if (ctx == null)
			return false;

		return checkPermissions(ctx, Manifest.permission.ACCESS_NETWORK_STATE);
	}

}
