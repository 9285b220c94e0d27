/*
 * Lazily creates one instance and fixes a root directory under external storage when it is
 * mounted, or otherwise under the app's internal files directory, creating that root directory if
 * it is missing. makeDir resolves paths under that root. getInstance must run before makeDir,
 * because ROOT_CACHE is set only there.
 */
package com.tortatix.yijie.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUitlity {
	public static String ROOT_DIR = "yijie";
	private static String ROOT_CACHE;
	
	private static FileUitlity instance = null;

	public static FileUitlity getInstance(Context mCtx) {
		if (instance == null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ROOT_CACHE = Environment.getExternalStorageDirectory()
						+ "/" + ROOT_DIR + "/";
			} else {
				ROOT_CACHE = mCtx.getFilesDir().getAbsolutePath() + "/" + ROOT_DIR
						+ "/";
			}
			File file = new File(ROOT_CACHE);
			if (!file.exists())
				file.mkdirs();

			instance = new FileUitlity();
		}
		return instance;
	}

	public File makeDir(String path) {
		File file = new File(ROOT_CACHE + path);
		if (!file.exists())
			file.mkdirs();
		return file;
	}
}
