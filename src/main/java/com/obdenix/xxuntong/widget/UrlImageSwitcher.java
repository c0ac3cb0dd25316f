/*
 * Shows an image by URL. It looks first in the app's memory cache, then in a file under
 * FileUtils.imageDir named from the URL, and only then starts an ImageLoadTask. Files read from
 * disk are added to the memory cache. After each such read, the folder's total size is summed and
 * files are deleted once it passes the limit. cancelLoad stops the task this view last started.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.BitmapSaver;
import com.obdenix.xxuntong.util.BitmapUtils;
import com.obdenix.xxuntong.util.FileUtils;
import com.obdenix.xxuntong.util.ImageCache;

import java.io.File;

public class UrlImageSwitcher extends ImageSwitcher {

	private ImageLoadTask loadTask;
	private int retryCount;
	String imageUrl;
	Context context;

	// 图片缓存大小
	private static int maxCacheMb = 150;

	public UrlImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UrlImageSwitcher(Context context) {
		super(context);
		this.context = context;
	}

	private void trimCache(long size) {
		if (FileUtils.isSdCardMounted()) {

			File cacheDir = new File(FileUtils.imageDir);
			File[] files = cacheDir.listFiles();

			long cacheSize = size;
			// Deletes files in listFiles order, subtracting each size from the running total; at
			// least one file is deleted before the total is checked, and deletion stops once the
			// total is under the limit.
			for (File file : files) {
				cacheSize = cacheSize - file.length();
				file.delete();
				if (cacheSize < maxCacheMb * 1024 * 1024 * 5L) {
					break;
				}
			}
		}
	}

	void saveBitmap(Drawable drawable, String cacheFile) {
		if (FileUtils.isSdCardMounted()) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			BitmapSaver.save(bitmapDrawable.getBitmap(), cacheFile);
			System.gc();
		}
	}

	private boolean loadFromCache(String url) {
		String cacheFile = FileUtils.imageDir
				+ FileUtils.getFileName(url);
		File file = new File(cacheFile);
		if (FileUtils.createDirectoryFile(FileUtils.imageDir) != null && file.exists()) {
			return loadBitmapFile(url, file.getPath());
		}
		return false;
	}

	private boolean loadBitmapFile(String url, String file) {
		boolean show = false;
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file, getWidth(), getHeight());
		if (bitmap != null) {
			BitmapDrawable bmp = new BitmapDrawable(bitmap);
			if (bmp != null) {
				setImageDrawable(bmp);
				ApplicationEx.getInstance().getImageCache()
						.put(url, bmp);
				checkCacheSize(file);
				show = true;
			}
		}
		return show;
	}

	private void checkCacheSize(String file) {
		if (FileUtils.isSdCardMounted()) {

			File cacheDir = new File(FileUtils.imageDir);
			File[] files = cacheDir.listFiles();

			long cacheSize = 0;
			for (File tmp : files) {
				cacheSize += tmp.length();
			}

			if (cacheSize > maxCacheMb * 1024 * 1024 * 5L) {
				trimCache(cacheSize);
			}
		}
	}

	public void cancelLoad() {
		if (loadTask != null) {
			// cancel(true) also interrupts the task's thread if it is already running.
			loadTask.cancel(true);
		}
	}

	public void setImageUrl(String url) {
		// The url asked for last, asked for again, counts as a retry; a new url is stored and
		// starts the count again.
		if (url != null && url.equals(imageUrl)) {
			this.retryCount++;
			// After three retries of the same url, a further call returns without loading anything.
			if (retryCount > 3) {
				return;
			}
		} else {
			imageUrl = url;
			retryCount = 0;
		}

		ImageCache cache = ApplicationEx.getInstance().getImageCache();
		// A memory-cache hit is shown directly; on a miss with no SD card mounted, nothing is
		// shown or fetched.
		if (cache.containsKey(url)) {
			setImageDrawable((Drawable) cache.get(url));
		} else if (FileUtils.isSdCardMounted()) {
			// AppState.pendingCount caps concurrent downloads at nine; the task decrements it when
			// done.
			if (!loadFromCache(url) && AppState.pendingCount < 9) {
				AppState.pendingCount++;
				loadTask = new ImageLoadTask(this);
				loadTask.execute(new String[] { url });
			}
		}
	}
}
