/*
 * Shows an image from a URL by trying the app-wide ImageCache first, then a file of the same name
 * in FileUtils.imageDir on the SD card, then a background ImageDownloadTask. A file that decodes
 * is put in the shared cache, and the image directory is then measured; if it passes maxCacheMb
 * megabytes, files are deleted until it fits. Repeat requests for one URL are counted so that a
 * failing image is tried a bounded number of times, and AppState.pendingCount caps how many
 * downloads are started.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.FileUtils;
import com.obdenix.xxuntong.util.ImageCache;

import java.io.File;

public class AsyncImageView
  extends ImageView
{
  /**
   * Cache limit in megabytes: 150 gives 150 * 1048576 = 157286400 bytes, compared against the
   * summed file lengths.
   */
  private static int maxCacheMb = 150;
  private int retryCount;
  Context context;
  private String imageUrl;
  String lastUrl;
  private ImageDownloadTask loadTask;
  private String localPath;
  
  public AsyncImageView(Context context)
  {
    super(context);
    this.context = context;
  }
  
  public AsyncImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }
  
  public AsyncImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
  }
  
  /**
   * Deletes image files in listing order until the bytes left drop below maxCacheMb megabytes.
   * totalSize is the directory total that the caller measured.
   */
  private void trimCache(long totalSize)
  {
    if (FileUtils.isSdCardMounted())
    {
      File[] files = new File(FileUtils.imageDir).listFiles();
      long deletedSize = 0L;
      // Example: with totalSize at 160 MB, files are removed one at a time until less than 150 MB
      // remain, so about 10 MB goes, taken in whatever order listFiles returns them.
      for (File file : files)
      {
        deletedSize += file.length();
        file.delete();
        if (totalSize - deletedSize < maxCacheMb * 1048576L) {
          return;
        }
      }
    }
  }
  
  private boolean tryLoadLocal(String url)
  {
    return loadFromFile(url);
  }
  
  private boolean decodeToCache(String url, String path)
  {
    Drawable drawable = Drawable.createFromPath(path);
    // createFromPath returns null when the file can't be decoded, so the caller moves on to a
    // download.
    if (drawable == null) {
      return false;
    }
    ApplicationEx.getInstance().getImageCache().put(url, drawable);
    onImageCached(path);
    return true;
  }
  
  private boolean loadFromFile(String url)
  {
    File localFile = new File(FileUtils.imageDir + FileUtils.getFileName(url));
    boolean dirReady = FileUtils.createDirectoryFile(FileUtils.imageDir) != null;
    boolean loaded = false;
    if (dirReady)
    {
      if (localFile.exists()) {
        loaded = decodeToCache(url, localFile.getPath());
      }
    }
    return loaded;
  }
  
  private void onImageCached(String path)
  {
    trimCacheIfFull(path);
  }
  
  private void trimCacheIfFull(String path)
  { 
	    if (FileUtils.isSdCardMounted())
	    {
	      File[] files = new File(FileUtils.imageDir).listFiles();
	      long totalSize = 0L;
	      int count = files.length;
	      for (int j = 0; j < count; j++) {
	        totalSize += files[j].length();
	      }
	      if (totalSize > maxCacheMb * 1048576L) {
	    	  trimCache(totalSize);
	      }
	    }
  }
  
  public void cancelLoad()
  {
    if (this.loadTask != null) {
      this.loadTask.cancel(true);
    }
  }
  
  public void setImageUrl(String url)
  {
	Log.i("测试", url);
    // the same url requested again: give up after 3 retries
    if ((this.imageUrl != null) && (this.imageUrl.equals(url)) && ((this.lastUrl == null) || (!this.lastUrl.equals(url))))
    {
      // Example: the first call stores the URL with count 0, and three more identical calls raise
      // it to 1, 2 and 3 and still load. The fifth returns at once. A URL equal to lastUrl takes
      // the else branch and resets the count to 0.
      this.retryCount = (1 + this.retryCount);
      if (this.retryCount > 3) {
        return;
      }
    }
    else
    {
      this.imageUrl = url;
      this.retryCount = 0;
    }
    ImageCache cache = ApplicationEx.getInstance().getImageCache();
    if (cache.hasValue(url))
    {
      setImageDrawable((Drawable)cache.get(url));
      return;
    }
    if (!FileUtils.isSdCardMounted()) {
      return;
    }
    if (tryLoadLocal(url))
    {
      setImageDrawable((Drawable)ApplicationEx.getInstance().getImageCache().get(url));
      return;
    }
    // New downloads are refused once pendingCount reaches 9; such a call leaves the view's current
    // drawable in place.
    if (AppState.pendingCount >= 9) {
      return;
    }
    AppState.pendingCount = (1 + AppState.pendingCount);
    this.loadTask = new ImageDownloadTask(this);
    this.loadTask.execute(new String[] { url });
  }
  
  public void setImgLocalPath(String localPath)
  {
    this.localPath = localPath;
  }
}
