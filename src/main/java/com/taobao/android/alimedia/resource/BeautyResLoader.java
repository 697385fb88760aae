/*
 * Loads a texture bitmap from a cache directory, downloading it there first when it is absent, and
 * reports through ILoadCallback on the main thread. loadTexture stores the callback that the
 * download listener methods and the background decode later use.
 */
package com.taobao.android.alimedia.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.android.alimedia.util.DirectorySupport;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;

public class BeautyResLoader extends DefaultDownloadListener {


    public interface ILoadCallback {
        void onLoadSuccess(Bitmap bitmap);
        void onLoadFail(String info);
    }

    /**
     * One callback for all outcomes; a later loadTexture replaces it, so results still pending go
     * to the newer callback.
     */
    private ILoadCallback callback;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDownloadError(String bizId, int errorCode, String errorMessage) {
        // Code and message are joined with "|", e.g. 404 and "not found" give "404|not found".
        mainHandler.post(() -> callback.onLoadFail(errorCode + "|" + errorMessage));
    }

    @Override
    public void onDownloadFinish(String bizId, final String filePath) {
        decodeInBackground(filePath);
    }

    /**
     * Decodes off the main thread. An empty path, an undecodable file or an exception produce no
     * callback at all.
     */
    private void decodeInBackground(final String path){
        if(TextUtils.isEmpty(path)){
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if(bitmap != null){
                        mainHandler.post(() -> callback.onLoadSuccess(bitmap));
                    }
                }catch (Exception e){
                }
            }
        });
    }


    public void loadTexture(Context context,  ILoadCallback cb){
        this.callback = cb;
        // The returned directory may not exist yet; it is used both to look for the file and as
        // the download target.
        final File dir = DirectorySupport.getDirectory(context, "taopai/texture");
        final File file = new File(dir,  "ali_white.png");
        if(file.exists()){
            decodeInBackground(file.getAbsolutePath());
        }else{
            download(dir.getAbsolutePath());
        }
    }

    private void download(String outDir) {
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "taopai";
        Item item = new Item();
        item.url = "https://assets.example/material/onion/ali_white.png";
        request.downloadParam.fileStorePath = outDir;
        request.downloadList.add(item);
        // This object is the listener, so a finished download reaches onDownloadFinish, which
        // decodes the saved file.
        Downloader.getInstance().download(request, this);
    }


}
