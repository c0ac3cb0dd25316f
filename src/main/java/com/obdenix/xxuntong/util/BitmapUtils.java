/*
 * Decodes image files into bitmaps, at reduced resolution once they reach a given size, and
 * encodes bitmaps as PNG bytes. Decoding first reads only the image bounds, then either decodes at
 * full size or with a whole-number sample factor.
 */
package com.obdenix.xxuntong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * 加载合适大小的图片
	 * 
	 * @param imagePath
	 *            图片路径
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 * @return 合适大小的位图对象
	 */
	public static Bitmap decodeSampledBitmap(String imagePath, int maxWidth,
			int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		/* 获取原图的尺寸 */
		BitmapFactory.decodeFile(imagePath, options);
		LogUtils.log("getBitmap", "原图尺寸 W=" + options.outWidth + ", H="
				+ options.outHeight);
		Bitmap bitmap;
		// Both dimensions must be strictly under the limits for a full-size decode, so a width
		// equal to maxWidth goes to the scaled branch.
		if (options.outWidth < maxWidth && options.outHeight < maxHeight) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} else {
			/* 计算缩放因子 */
			int scaleX = options.outWidth / maxWidth;
			int scaleY = options.outHeight / maxHeight;
			// Integer division, then the larger ratio wins: 4000x3000 with limits 800x600 gives 5
			// and 5, so scale 5; 1000x500 with 800x600 gives 1 and 0, so scale 1 and a full-size
			// decode.
			int scale = scaleX > scaleY ? scaleX : scaleY;
			LogUtils.log("getBitmap", "变化量 scaleX=" + scaleX + ", scaleY=" + scaleY);

			/* 获取缩放尺寸的图片 */
			BitmapFactory.Options optionsScale = new BitmapFactory.Options();
			optionsScale.inJustDecodeBounds = false;
			// 获取我们想要缩放的比例
			optionsScale.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(imagePath, optionsScale);
		}

		return bitmap;
	}

	/**
	 * 压缩位图成PNG图片
	 * 
	 * @param bmp 位图
	 * @return PNG数据
	 */
	public static byte[] compressToPng(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
