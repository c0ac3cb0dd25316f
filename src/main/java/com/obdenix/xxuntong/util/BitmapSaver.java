/*
 * Writes a bitmap to a path as a PNG; it returns false, after logging, when the file cannot be
 * opened or written.
 */
package com.obdenix.xxuntong.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

	/** 把位图以PNG保存到文件 */
	public static boolean save(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 is ignored; compress's own false result is
			// passed back to the caller.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtils.log("BitmapSaver", e.toString());
			return false;
		}
	}
}
