/*
 * Renders the view held by TBShareContentContainer to a bitmap and writes it as a PNG. Each
 * outcome is reported through one listener call: noPermission, saveFail, or saveSuccess with the
 * file path. All of the work runs synchronously on the caller's thread.
 */
package com.taobao.tao.handler.worker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.util.ViewBitmapUtils;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.handler.ShareActionDispatcher;
import com.taobao.tao.handler.inter.ShareAtomicWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截下发起分享的页面存成图片: 存到相册要写存储的权限, 否则存在应用的缓存目录
 */
public class ScreenShotWorker extends ShareAtomicWorker {

    public interface ScreenShotListener {
        void saveSuccess(String path);

        void saveFail(Context context);

        void noPermission(Context context);
    }

    public ScreenShotWorker(ShareActionDispatcher dispatcher) {
        super(dispatcher);
    }

    public void saveScreenShot(String channel, boolean toAlbum, ScreenShotListener listener) {
        Context context = TaoGlobal.getApplication();
        // The permission is checked only when saving to the album; the app's cache directory needs
        // none.
        if (toAlbum && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listener.noPermission(context);
            return;
        }
        View page = TBShareContentContainer.getInstance().getParent();
        // A missing page and a failed render both end in saveFail.
        Bitmap bitmap = page == null ? null : ViewBitmapUtils.createBitmapFromView(page);
        if (bitmap == null) {
            listener.saveFail(context);
            return;
        }
        File dir = toAlbum ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        // For example, channel "weixin" at time 1700000000000 gives
        // share_weixin_1700000000000.png.
        File file = new File(dir, "share_" + channel + "_" + System.currentTimeMillis() + ".png");
        // The result of mkdirs is ignored. A missing directory shows up as an IOException when the
        // stream opens, and that becomes saveFail.
        dir.mkdirs();
        // The try-with-resources block closes the stream before the listener is called.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            listener.saveFail(context);
            return;
        }
        listener.saveSuccess(file.getAbsolutePath());
    }
}
