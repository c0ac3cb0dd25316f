/*
 * Stores itself in a static field in onCreate, so any code can reach the one ImageCache and the
 * SQLite DataStore through getInstance. It also installs the crash handler and starts XXTService
 * when the process starts. getInstance returns null until onCreate has run.
 */
package com.obdenix.xxuntong;

import android.app.Application;
import android.content.Intent;

import com.obdenix.xxuntong.database.DataStore;
import com.obdenix.xxuntong.database.SqliteDataStore;
import com.obdenix.xxuntong.service.XXTService;
import com.obdenix.xxuntong.util.CrashHandler;
import com.obdenix.xxuntong.util.ImageCache;

/**
 * The application: one instance per process, holding the image cache and the local database; it
 * starts the push service.
 */
public class ApplicationEx extends Application {

    private static ApplicationEx instance;

    private final ImageCache imageCache = new ImageCache();

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        startService(new Intent(this, XXTService.class));
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public DataStore getDatabase() {
        return SqliteDataStore.getInstance(this);
    }
}
