package com.taobao.message.uibiz.mediaviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.taobao.message.uibiz.mediaviewer.imagedetail.SwipePopActivity;
import com.taobao.message.uibiz.mediaviewer.presenter.QRCodeHelper;
import com.taobao.message.uikit.media.IMediaViewerService;

/**
 * The media viewer service the launcher registers (UIInitializer.initMediaViewer): opens the
 * viewer screen with the request's extras, which its fragment reads as the viewer's props.
 */
public class MediaViewerServiceImp implements IMediaViewerService {

    private static final MediaViewerServiceImp sInstance = new MediaViewerServiceImp();

    public static MediaViewerServiceImp getInstance() {
        return sInstance;
    }

    @Override
    public void startMediaViewerActivityForLocal(Activity activity, int reqcode, Intent intent) {
        intent.setClass(activity, SwipePopActivity.class);
        activity.startActivityForResult(intent, reqcode);
    }

    /**
     * The chat's picture and video rows (type 3): the same viewer, which shows type 3 without its
     * select bars.
     */
    @Override
    public void startInteractiveActivity(Activity activity, int reqcode, Intent intent) {
        startMediaViewerActivityForLocal(activity, reqcode, intent);
    }

    @Override
    public void startVideoPlayActivity(Activity activity, String previewImg, String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        activity.startActivity(intent);
    }

    @Override
    public String decodeQR(Bitmap bitmap) {
        return QRCodeHelper.decode(bitmap);
    }
}
