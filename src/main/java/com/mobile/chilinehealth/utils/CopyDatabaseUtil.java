/*
 * Copies an app database from its fixed internal path, built from the package name and the
 * database name, to external storage on a new thread. The copy runs only while external storage is
 * mounted, and the method returns before the copy finishes. An IOException is printed and never
 * reaches the caller.
 */
package com.mobile.chilinehealth.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CopyDatabaseUtil {

	/**
	 * @Title: copyDatabase 
	 * @Description: 复制数据库到默认(SD卡的根目录)
	 * @param context 上下文环境
	 * @param databaseName 数据库名称
	 */
	public static void copyDatabase(Context context, String databaseName) {
		copyDatabase(context, databaseName, null);
	}

	/**
	 * @Title: copyDatabase 
	 * @Description: 复制数据库到制定的目录下(目标目录必须存在)
	 * @param context 上下文环境
	 * @param databaseName 数据库名称
	 * @param destPath 目标目录（目标目录必须存在)
	 */
	public static void copyDatabase(Context context, String databaseName, String destPath) {
		// A null context or an empty name makes the call do nothing.
		if (context == null || TextUtils.isEmpty(databaseName)) {
			return;
		}
		// 数据源数据库路径
		final String dbSourcePath = File.separator + "data" + File.separator + "data" + File.separator
				+ context.getPackageName() + File.separator + "databases" + File.separator + databaseName;
		// 设置目标存储路径
		if (TextUtils.isEmpty(destPath)) {
			// A null or empty destPath falls back to the external storage root, so "a.db" is
			// written as <root>/a.db.
			destPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// 目标存储路径
		final String dbDestPath = destPath + File.separator + databaseName;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new Thread() {
				@Override
				public void run() {
					try {
						FileUtil.copyFile(dbSourcePath, dbDestPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

}
