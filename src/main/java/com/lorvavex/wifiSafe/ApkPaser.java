/*
 * Reads the package name out of an APK file on disk without installing it; it returns null when
 * the platform cannot parse the archive.
 */
package com.lorvavex.wifiSafe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkPaser {

	public static String getPackageName(Context context, String filePath) {
		String packageName = null;
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		// A null info means the file could not be read as a package.
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName; //得到安装包名称
		}
		return packageName;
	}
}
