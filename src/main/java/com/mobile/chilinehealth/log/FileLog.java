package com.mobile.chilinehealth.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to pyh/log.txt on external storage, for tracing on a device.
 */
public class FileLog {

	public static synchronized void log(String msg) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "pyh/log.txt");
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
