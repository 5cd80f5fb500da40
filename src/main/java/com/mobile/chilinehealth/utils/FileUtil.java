/*
 * Helpers for creating empty files, copying bytes into files and splitting paths. Both public
 * createFile overloads end in the private one, which makes the parent folders, deletes any
 * existing file and creates a new empty one. copyFile and saveData2File wrap a file or a byte
 * array in a stream and pass it to saveStream2File, which does all byte copying. saveBitmap writes
 * a JPEG to a fixed path.
 */
package com.mobile.chilinehealth.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Returns null for an empty name or when creation fails; a bare name like "a.txt" has no
	 * parent folder, so it also gives null.
	 */
	public static File createFile(final String fullFileName) {
		File file = null;
		if (!TextUtils.isEmpty(fullFileName)) {
			file = new File(fullFileName);
			if (!createFile(file.getParentFile(), file)) {
				file = null;
			}
		}
		return file;
	}

	public static boolean createFile(final File file) {
		if (file == null) {
			return false;
		}

		return createFile(file.getParentFile(), file);
	}

	/**
	 * Deleting first makes createNewFile return true even when the file already existed, leaving
	 * it empty. A parent that cannot be made makes createNewFile throw, and the method returns
	 * false.
	 */
	private static boolean createFile(final File dir, final File file) {
		boolean ret = false;
		if (dir != null && file != null) {
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (file.exists()) {
				file.delete();
			}

			try {
				ret = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * A missing source throws FileNotFoundException before the target is opened.
	 */
	public static void copyFile(final String fileSourcePath, final String targetStoragePath) throws IOException {
		saveStream2File(new FileInputStream(fileSourcePath), targetStoragePath);
	}

	public static void saveData2File(final byte[] datas, final String targetStoragePath) throws IOException {
		saveStream2File(new ByteArrayInputStream(datas), targetStoragePath);
	}

	/**
	 * Copies in 8 KiB chunks and overwrites the target. The given stream is closed as well, so
	 * callers must not reuse it. Exceptions from reading or writing propagate after the streams
	 * are closed.
	 */
	public static void saveStream2File(final InputStream bis, final String targetStoragePath) throws IOException {
		BufferedInputStream bufferInput = null;
		BufferedOutputStream bufferOutput = null;
		try {
			bufferInput = new BufferedInputStream(bis);
			bufferOutput = new BufferedOutputStream(new FileOutputStream(targetStoragePath));
			byte[] b = new byte[8 * 1024];
			while (true) {
				int len = bufferInput.read(b);
				if (len == -1) {
					break;
				}
				bufferOutput.write(b, 0, len);
			}
			bufferOutput.flush();
		} finally {
			if (bufferInput != null) {
				bufferInput.close();
			}
			if (bufferOutput != null) {
				bufferOutput.close();
			}
			if (bis != null) {
				bis.close();
			}
		}
	}

	/**
	 * For "/a/b/c.jpg" this gives "c.jpg"; empty or null input gives "".
	 */
	public static String extractFileName(final String fulllPath) {
		return TextUtils.isEmpty(fulllPath) ? "" : new File(fulllPath).getName();
	}

	/**
	 * For "/a/b/c.jpg" this gives "/a/b"; a bare name like "c.jpg" has no parent, so it gives
	 * null, not "".
	 */
	public static String extractFileDir(final String fulllPath) {
		return TextUtils.isEmpty(fulllPath) ? "" : new File(fulllPath).getParent();
	}

	public static boolean exist(final String fullPath) {
		return TextUtils.isEmpty(fullPath) ? false : new File(fullPath).exists();
	}

	/**
	 * 保存图片至sdcard
	 * 
	 * @param bitmap
	 */
	public static void saveBitmap(final Bitmap bitmap) {
		// Each call overwrites the same file; quality 80 is on the 0 to 100 JPEG scale, and
		// failures are printed rather than thrown.
		File f = new File("/sdcard/", "sample1.jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
