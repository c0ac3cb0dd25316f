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

/**
 * ImageView that resolves a URL from the shared in-memory cache, then from the image directory on
 * external storage, then by a background download.
 */
public class AsyncImageView
  extends ImageView
{
  private static int maxCacheMb = 150;
  private int retryCount;
  Context context;
  private String imageUrl;
  String lastUrl;
  private ImageDownloadTask loadTask;
  private String localPath;
  
  public AsyncImageView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }
  
  public AsyncImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }
  
  public AsyncImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }
  
  /**
   * Deletes image files in listing order until the bytes left drop below maxCacheMb megabytes.
   * paramLong is the directory total that the caller measured.
   */
  private void trimCache(long paramLong)
  {
    if (FileUtils.isSdCardMounted())
    {
      File[] arrayOfFile = new File(FileUtils.imageDir).listFiles();
      long l = 0L;
      for (File localFile : arrayOfFile)
      {
        l += localFile.length();
        localFile.delete();
        if (paramLong - l < maxCacheMb * 1048576L) {
          return;
        }
      }
    }
  }
  
  private boolean tryLoadLocal(String paramString)
  {
    return loadFromFile(paramString);
  }
  
  private boolean decodeToCache(String paramString1, String paramString2)
  {
    Drawable localDrawable = Drawable.createFromPath(paramString2);
    boolean bool = false;
    if (localDrawable == null) {
      return bool;
    }
    // Cached under the URL rather than the file path, so setImageUrl finds it with the same key.
    ApplicationEx.getInstance().getImageCache().put(paramString1, localDrawable);
    // Every successful decode also checks the size of the on-disk directory.
    onImageCached(paramString2);
    return true;
  }
  
  private boolean loadFromFile(String paramString)
  {
    // The local file name comes from the URL through FileUtils.getFileName, so each URL maps to
    // one file.
    File localFile = new File(FileUtils.imageDir + FileUtils.getFileName(paramString));
    // Creates the image directory if needed; if that fails, local loading reports failure.
    boolean bool1 = FileUtils.createDirectoryFile(FileUtils.imageDir) != null;
    boolean bool2 = false;
    if (bool1)
    {
      boolean bool3 = localFile.exists();
      bool2 = false;
      if (bool3) {
        bool2 = decodeToCache(paramString, localFile.getPath());
      }
    }
    return bool2;
  }
  
  private void onImageCached(String paramString)
  {
    trimCacheIfFull(paramString);
  }
  
  private void trimCacheIfFull(String paramString)
  { 
	    if (FileUtils.isSdCardMounted())
	    {
	      File[] arrayOfFile = new File(FileUtils.imageDir).listFiles();
	      long l = 0L;
	      int i = arrayOfFile.length;
	      for (int j = 0; j < i; j++) {
	        l += arrayOfFile[j].length();
	      }
	      if (l > maxCacheMb * 1048576L) {
	    	  trimCache(l);
	      }
	    }
  }
  
  public void cancelLoad()
  {
    if (this.loadTask != null) {
      this.loadTask.cancel(true);
    }
  }
  
  /**
   * Order matters: memory cache first, then mounted storage is required, then the local file, then
   * a download.
   */
  public void setImageUrl(String paramString)
  {
	Log.i("测试", paramString);
    // the same url requested again: give up after 3 retries
    if ((this.imageUrl != null) && (this.imageUrl.equals(paramString)) && ((this.lastUrl == null) || (!this.lastUrl.equals(paramString))))
    {
      this.retryCount = (1 + this.retryCount);
      if (this.retryCount > 3) {
        return;
      }
    }
    else
    {
      // A different URL resets the retry count.
      this.imageUrl = paramString;
      this.retryCount = 0;
    }
    ImageCache localNonNullWeakMap = ApplicationEx.getInstance().getImageCache();
    if (localNonNullWeakMap.hasValue(paramString))
    {
      setImageDrawable((Drawable)localNonNullWeakMap.get(paramString));
      return;
    }
    if (!FileUtils.isSdCardMounted()) {
      return;
    }
    if (tryLoadLocal(paramString))
    {
      setImageDrawable((Drawable)ApplicationEx.getInstance().getImageCache().get(paramString));
      return;
    }
    // Once AppState.pendingCount reaches 9, further requests are dropped, not queued.
    if (AppState.pendingCount >= 9) {
      return;
    }
    // The count is raised before the task runs, so rapid calls already see it.
    AppState.pendingCount = (1 + AppState.pendingCount);
    this.loadTask = new ImageDownloadTask(this);
    ImageDownloadTask localImageDownloadTask = this.loadTask;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localImageDownloadTask.execute(arrayOfString);
  }
  
  public void setImgLocalPath(String paramString)
  {
    this.localPath = paramString;
  }
}
