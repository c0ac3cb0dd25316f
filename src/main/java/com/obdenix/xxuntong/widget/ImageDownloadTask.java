/*
 * Downloads one image in the background, writes it to the on-disk image folder and to the app's
 * memory cache, then hands the result to its AsyncImageView on the UI thread. The task must be
 * executed with a String array whose first element is the URL. doInBackground passes that array
 * through runDownload, and onPostExecute receives the same URL back and looks the image up in the
 * cache.
 */
package com.obdenix.xxuntong.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.BitmapSaver;
import com.obdenix.xxuntong.util.FileUtils;
import com.obdenix.xxuntong.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask {
	final AsyncImageView imageView;
	String url;

	public ImageDownloadTask(AsyncImageView imageView) {
		super();
		this.imageView = imageView;
	}

	private void downloadImage() {

		// With no network the method returns at once, so showImage later finds nothing cached.
		if (!Utils.isNetworkConnected(imageView.context)) {
			return;
		}

		String cacheFile = FileUtils.getFileName(url);
		String currCacheFile = FileUtils.imageDir
				+ cacheFile;
		FileUtils.createDirectory(FileUtils.imageDir);
		Drawable drawable = null;

		InputStream in = null;
		try {
			URL connUrl = new URL(url);
			URLConnection conn = connUrl.openConnection();
			conn.connect();
			in = conn.getInputStream();
			drawable = Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}

		if (drawable != null) {
			saveBitmap(drawable, currCacheFile);
			ApplicationEx.getInstance().getImageCache()
					.put(url, drawable);
			System.gc();
		}
	}

	private void saveBitmap(Drawable drawable, String cacheFile) {
		if (FileUtils.isSdCardMounted()) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			BitmapSaver.save(bitmapDrawable.getBitmap(), cacheFile);
			System.gc();
		}
	}

	protected String runDownload(String... params) {
		url = params[0];
		downloadImage();
		return url;
	}

	public void showImage(String url) {
		super.onPostExecute(url);
		Drawable drawable = (Drawable) ApplicationEx.getInstance().getImageCache().get(
				url);
		// A missing entry, as after a failed download, sends the URL back to the view's
		// setImageUrl; a hit cancels the view's own load instead.
		if (drawable == null) {
			imageView.setImageUrl(url);
		} else {
			imageView.cancelLoad();
			imageView.lastUrl = url;
		}
		AppState.pendingCount--;
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return runDownload((String[]) arg0);
	}

	@Override
	public void onPostExecute(Object result) {
		showImage((String) result);
	}
}
