/*
 * Registers one local-broadcast receiver when constructed and keeps only the latest callback. Each
 * open call stores its config in the shared Pissarro instance, replaces the callback and starts a
 * screen. The receiver then turns the screen's result broadcast into onComplete or onCancel on
 * that callback. Because only one callback is kept, a second request made before the first answers
 * takes over the first one's result. onDestory drops the callback and unregisters the receiver,
 * after which no result reaches anyone.
 */
package com.taobao.android.pissarro.external;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.taopai.business.image.album.ImageGalleryActivity;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.image.external.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker's camera, album and editor with a config and hands the images they return (or
 * their cancel) to the callback of the last request.
 */
public class ServiceImpl implements IService {

    private final Context mContext;

    private Callback mCallback;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The field is read once into a local, so the null check and the call see the same
            // callback. Results that arrive before any request, or after onDestory, are dropped.
            Callback callback = mCallback;
            if (callback == null) {
                return;
            }
            String action = intent.getAction();
            if (Utils.ACTION_RETURN_IMAGES.equals(action)) {
                List<Image> images = intent.getParcelableArrayListExtra(Utils.EXTRA_IMAGES);
                callback.onComplete(images);
            } else if (com.taobao.taopai.business.image.util.Utils.ACTION_IMAGE_PICKED.equals(action)) {
                Image image = new Image();
                image.setPath(intent.getStringExtra(com.taobao.taopai.business.image.util.Utils.EXTRA_IMAGE_PATH));
                List<Image> images = new ArrayList<Image>();
                images.add(image);
                callback.onComplete(images);
            } else {
                callback.onCancel();
            }
        }
    };

    public ServiceImpl(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.ACTION_RETURN_IMAGES);
        filter.addAction(Utils.ACTION_CANCEL);
        filter.addAction(com.taobao.taopai.business.image.util.Utils.ACTION_IMAGE_PICKED);
        filter.addAction(com.taobao.taopai.business.image.util.Utils.ACTION_GALLERY_CANCEL);
        // The receiver is registered with the same context that onDestory later uses to unregister
        // it.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        start(config, callback, new Intent(mContext, CameraActivity.class));
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        start(config, callback, new Intent(mContext, ImageGalleryActivity.class));
    }

    /**
     * The camera screen carries the album button.
     */
    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        openCamera(config, callback);
    }

    @Override
    public void editPicture(Config config, String path, Callback callback) {
        Intent intent = new Intent(mContext, ImageMultipleEditActivity.class);
        intent.putExtra("IMAGE_PATH", path);
        start(config, callback, intent);
    }

    private void start(Config config, Callback callback, Intent intent) {
        // The config and callback are stored before the activity starts, replacing those of any
        // earlier request.
        Pissarro.getInstance().setConfig(config);
        mCallback = callback;
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application; without it startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onDestory() {
        mCallback = null;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
