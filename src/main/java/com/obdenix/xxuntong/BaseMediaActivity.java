package com.obdenix.xxuntong;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdenix.xxuntong.util.BitmapSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a photo with the camera or picks one from the gallery; the picture's file
 * path reaches onMediaPicked.
 */
public abstract class BaseMediaActivity extends BaseFragmentActivity {

    private static final int TAKE_PHOTO = 0x31;

    private static final int PICK_PHOTO = 0x32;

    public abstract void onMediaPicked(boolean isImage, String path);

    /** The camera hands back its picture as the "data" extra, saved here to a file. */
    public void takePhoto() {
        // With no EXTRA_OUTPUT given, the camera app returns only a small bitmap in the "data"
        // extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick never reaches onMediaPicked.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // A timestamp in the name gives each photo its own file in the cache directory.
            File photo = new File(getCacheDir(), "photo-" + System.currentTimeMillis() + ".png");
            // onMediaPicked is called only if the bitmap was written.
            if (BitmapSaver.save((Bitmap) data.getExtras().get("data"), photo.getPath())) {
                onMediaPicked(true, photo.getPath());
            }
        } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            String path = pathOf(data.getData());
            if (path != null) {
                onMediaPicked(true, path);
            }
        }
    }

    /** The file of a picked picture: its DATA column, or a copy of its content in the cache. */
    private String pathOf(Uri uri) {
        // A file: Uri already names its path and needs no query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            // The provider may return no cursor, no row, or a null DATA value; each falls through
            // to the copy.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no DATA column: copied below
        }
        // The copy is named .jpg whatever type the picked content is.
        File copy = new File(getCacheDir(), "picked-" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
