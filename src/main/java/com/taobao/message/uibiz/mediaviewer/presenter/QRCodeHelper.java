package com.taobao.message.uibiz.mediaviewer.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.UIHandler;

/**
 * Looks for a QR code in a viewed picture off the main thread and hands its text (null when there
 * is none) back on the main thread, with the picture's path.
 */
public class QRCodeHelper {

    public interface IScanResultListener {
        void onResult(String imagePath, String url);
    }

    private final IScanResultListener listener;

    public QRCodeHelper(IScanResultListener listener) {
        this.listener = listener;
    }

    public void scan(final String imagePath) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final String url = imagePath == null ? null : decode(BitmapFactory.decodeFile(imagePath));
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(imagePath, url);
                    }
                });
            }
        });
    }

    /**
     * The text of the QR code in the bitmap, or null.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
