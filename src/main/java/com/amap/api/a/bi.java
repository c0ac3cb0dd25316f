/*
 * Loads an image asset and, when its one-pixel border marks stretch and padding areas, turns it
 * into a nine-patch drawable. b opens the asset, and a(InputStream) decodes it and builds a chunk
 * from the border pixels. It then crops the border off and stores the chunk in the bitmap's
 * private mNinePatchChunk field by reflection. a(Context, String) wraps the result in a
 * NinePatchDrawable with padding read back from the chunk, or in a plain BitmapDrawable when no
 * chunk was stored.
 */
package com.amap.api.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * NinePatch图片加载工具
 */
class bi {
	private bi() {
	}

	/**
	 * Writes the int as four little-endian bytes, the same order the chunk reads use.
	 */
	private static void a(OutputStream output, int value)
			throws IOException {
		output.write((value >> 0) & 0xFF);
		output.write((value >> 8) & 0xFF);
		output.write((value >> 16) & 0xFF);
		output.write((value >> 24) & 0xFF);
	}

	private static void a(byte[] chunk, int offset, int value) {
		chunk[offset + 0] = (byte) (value >> 0);
		chunk[offset + 1] = (byte) (value >> 8);
		chunk[offset + 2] = (byte) (value >> 16);
		chunk[offset + 3] = (byte) (value >> 24);
	}

	private static int a(byte[] chunk, int offset) {
		int x0 = (chunk[offset + 0]) & 0xFF;
		int x1 = (chunk[offset + 1] & 0xFF) << 8;
		int x2 = (chunk[offset + 2] & 0xFF) << 16;
		int x3 = (chunk[offset + 3] & 0xFF) << 24;
		return x0 | x1 | x2 | x3;
	}

	/**
	 * Padding ints sit at fixed chunk offsets 12, 16, 20 and 24, filled in by a(Bitmap, byte[]).
	 */
	private static void a(byte[] chunk, Rect padding) {
		padding.left = a(chunk, 12);
		padding.right = a(chunk, 16);
		padding.top = a(chunk, 20);
		padding.bottom = a(chunk, 24);
	}

	/**
	 * Builds the chunk: a 32-byte header, then the x and y divider offsets, then one int of value
	 * 1 per region. Width and height must be at least 3, or pix[0] throws.
	 */
	private static byte[] a(Bitmap bitmap) throws IOException {

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		final ByteArrayOutputStream barr = new ByteArrayOutputStream();

		for (int i = 0; i < 32; i++)
			barr.write(0x0);

		// Reads the top row without its two corner pixels. Each change of color from the previous
		// one, starting from 0, records its index as a divider: inner pixels [0, B, B, 0, 0] with
		// B black give dividers 1 and 3, so xdiv is 2.
		int[] pix = new int[width - 2];
		bitmap.getPixels(pix, 0, width, 1, 0, width - 2, 1);
		boolean wasTransparent = pix[0] == Color.BLACK;
		boolean contiguous = pix[pix.length - 1] == Color.BLACK;

		int lastType = 0;
		int xdiv = 0;
		for (int i = 0, c_i = pix.length; i < c_i; i++) {
			if (lastType != pix[i]) {
				xdiv++;
				a(barr, i);
				lastType = pix[i];
			}
		}

		// A black run reaching the right edge is closed with a divider at the end.
		if (contiguous) {
			xdiv++;
			a(barr, pix.length);
		}

		int ydiv = 0;
		// Regions across are dividers plus one, less one for black at either end; the example
		// above gives 3.
		int n = xdiv + 1;
		if (wasTransparent)
			n--;
		if (contiguous)
			n--;

		// Same scan down the left column gives the vertical dividers.
		pix = new int[height - 2];
		bitmap.getPixels(pix, 0, 1, 0, 1, 1, height - 2);
		wasTransparent = pix[0] == Color.BLACK;
		contiguous = pix[pix.length - 1] == Color.BLACK;

		lastType = 0;
		for (int i = 0, c_i = pix.length; i < c_i; i++) {
			if (lastType != pix[i]) {
				ydiv++;
				a(barr, i);
				lastType = pix[i];
			}
		}

		if (contiguous) {
			ydiv++;
			a(barr, pix.length);
		}
		int m = (ydiv + 1);
		if (wasTransparent)
			m--;
		if (contiguous)
			m--;

		for (int i = 0; i < (n * m); i++)
			a(barr, 1);

		final byte[] chunk = barr.toByteArray();
		// The header counts are cast to single bytes.
		chunk[0] = 0x01;
		chunk[1] = (byte) xdiv;
		chunk[2] = (byte) ydiv;
		chunk[3] = (byte) (m * n);

		a(bitmap, chunk);

		return chunk;
	}

	/**
	 * Padding comes from black runs in the bottom row and right column: the first black index
	 * gives left or top, and the last black index c gives pix.length - c - 2, so index 3 of 5
	 * gives 0.
	 */
	private static void a(Bitmap bitmap, byte[] chunk) {
		int c;
		int x = 1;
		int[] pix = new int[bitmap.getWidth() - 2];
		bitmap.getPixels(pix, 0, pix.length, x, bitmap.getHeight() - 1,
				pix.length, 1);
		for (c = 0; c < pix.length; c++)
			if (Color.BLACK == pix[c]) {
				a(chunk, 12, c);
				break;
			}

		for (c = pix.length - 1; c >= 0; c--)
			if (Color.BLACK == pix[c]) {
				a(chunk, 16, pix.length - c - 2);
				break;
			}

		int y = 1;
		pix = new int[bitmap.getHeight() - 2];
		bitmap.getPixels(pix, 0, 1, bitmap.getWidth() - 1, y, 1, pix.length);
		for (c = 0; c < pix.length; c++)
			if (Color.BLACK == pix[c]) {
				a(chunk, 20, c);
				break;
			}

		for (c = pix.length - 1; c >= 0; c--)
			if (Color.BLACK == pix[c]) {
				a(chunk, 24, pix.length - c - 2);
				break;
			}
	}

	public static Drawable a(Context context, String name)
			throws IOException, IllegalAccessException, NoSuchFieldException {
		Bitmap bitmap = b(context, name);
		// The chunk is null when a(InputStream) stored none.
		if (null == bitmap.getNinePatchChunk()) {
			return new BitmapDrawable(bitmap);
		} else {
			Rect pad = new Rect();
			a(bitmap.getNinePatchChunk(), pad);
			return new NinePatchDrawable(context.getResources(), bitmap,
					bitmap.getNinePatchChunk(), pad, null);
		}
	}

	private static Bitmap a(InputStream is)
			throws IOException, IllegalAccessException, NoSuchFieldException {

		Bitmap bitmap = BitmapFactory.decodeStream(is);

		byte[] chunk = a(bitmap);

		// Only a chunk that Android's check accepts leads to cropping; otherwise the bitmap keeps
		// its border and is returned as decoded.
		if (NinePatch.isNinePatchChunk(chunk)) {
			Bitmap oldBitmap = bitmap;
			bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2,
					bitmap.getHeight() - 2);
			oldBitmap.recycle();
			final Field mNinePatchChunk = bitmap.getClass().getDeclaredField(
					"mNinePatchChunk");
			mNinePatchChunk.setAccessible(true);
			mNinePatchChunk.set(bitmap, chunk);
		}
		return bitmap;
	}

	private static Bitmap b(Context context, String filename)
			throws IOException, IllegalAccessException, NoSuchFieldException {
		InputStream inputStream = context.getAssets().open(filename);
		// The stream is closed even when decoding or reflection throws.
		try {
			return a(inputStream);
		} finally {
			inputStream.close();
		}
	}
}
