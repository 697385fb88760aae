/*
 * Queries the media store for every image path, album name and date added, sorted newest first,
 * and builds the folders the picker shows. Each image goes both into the all-images folder and
 * into its album's folder as the same object, and the all-images folder starts with a camera entry
 * that is not an image.
 */
package com.taobao.interact.publish.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's images, newest first: all of them (after the camera tile) in the first
 * folder, then one folder per album.
 */
public class ScanImageTask extends AsyncTask<Void, Void, List<ImageCategory>> {

    protected final Context context;

    public ScanImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<ImageCategory> doInBackground(Void... voids) {
        // The camera entry sits at index 0 of the all-images folder, so real images start at 1
        // there but at 0 in album folders.
        ImageCategory all = new ImageCategory("所有图片");
        ImageSnapshot camera = new ImageSnapshot();
        camera.setJumpCameraActivity(true);
        all.getImages().add(camera);
        // Insertion order keeps albums in the order of their newest image, since rows arrive
        // newest first.
        Map<String, ImageCategory> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the result is just the all-images folder holding the camera entry.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageSnapshot snapshot = new ImageSnapshot();
                    snapshot.setPath(cursor.getString(0));
                    snapshot.setTime(cursor.getLong(2));
                    all.getImages().add(snapshot);
                    String bucket = cursor.getString(1);
                    ImageCategory folder = folders.get(bucket);
                    if (folder == null) {
                        folder = new ImageCategory(bucket);
                        folders.put(bucket, folder);
                    }
                    folder.getImages().add(snapshot);
                }
            } finally {
                cursor.close();
            }
        }
        List<ImageCategory> categories = new ArrayList<>();
        categories.add(all);
        categories.addAll(folders.values());
        return categories;
    }
}
