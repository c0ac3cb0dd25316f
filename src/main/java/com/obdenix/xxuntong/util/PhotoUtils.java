/*
 * Photo helpers. readPictureDegree turns the EXIF orientation into a clockwise angle, decodeFile
 * loads a bitmap bounded to 640 pixels, and rotate applies an angle and returns a new bitmap.
 */
package com.obdenix.xxuntong.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PhotoUtils {

	/** 读取照片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as upright, so callers rotate it by 0.
			return 0;
		}
	}

	/** 加载照片, 缩小到不超过 640 像素 */
	public static Bitmap decodeFile(String path) {
		return BitmapUtils.decodeSampledBitmap(path, 640, 640);
	}

	public static Bitmap rotate(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter=true smooths the rotated pixels; for 90 or 270 the new bitmap's width and height
		// are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
