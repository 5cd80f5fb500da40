package com.mobile.chilinehealth.log;

import android.os.Environment;

import com.mobile.chilinehealth.utils.TimeUtil;

import java.io.File;
import java.io.FileWriter;

/**
 * Appends timestamped lines to pyh/log.txt on external storage, for tracing on a device.
 */
public class FileLog {

	public static synchronized void log(String msg) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "pyh/log.txt");
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			writer.write(TimeUtil.getDateFormat(System.currentTimeMillis()) + " " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
