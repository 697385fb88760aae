/*
 * Produces a share QR bitmap through the scan module's Encode service and reports through a
 * callback. Empty content fails at once without calling the service. Otherwise the service's
 * success or error callback decides the outcome, and on success black pixels are repainted in the
 * given colour unless plain is set. This class does not switch threads, so results arrive on
 * whatever thread Encode calls back on.
 */
package com.taobao.share.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.text.TextUtils;

import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.Encode;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeError;
import com.taobao.taobao.scancode.encode.aidlservice.MaSizeType;

/**
 * 分享用二维码: 用扫码的编码服务生成, 深色模块换成指定颜色
 */
public class ShareQRCodeTask {

    /**
     * These are passed as resultType, together with the matching boolean: true with
     * RESULT_SUCCESS, false with RESULT_FAIL.
     */
    public static final int RESULT_SUCCESS = 16;
    public static final int RESULT_FAIL = 17;

    /**
     * The requested size handed to MaSizeType, together with the caller's margin.
     */
    private static final int QR_SIZE = 400;

    public interface QRCodeGenerateCallBack {
        void generateCallBack(int resultType, Bitmap qrImage, boolean result, String message);
    }

    private final Context context;

    public ShareQRCodeTask(Context context) {
        this.context = context;
    }

    /**
     * @param content  码的内容
     * @param color    深色模块的颜色
     * @param margin   码四周留白的模块数
     * @param logoUrl  中间的 logo, 只支持本地图片
     * @param callBack 结果, 成功为 RESULT_SUCCESS, 失败为 RESULT_FAIL
     * @param plain    true 时不换颜色, 生成黑白码
     */
    public void generate(String content, final int color, int margin, String logoUrl,
                         final QRCodeGenerateCallBack callBack, final boolean plain) {
        if (TextUtils.isEmpty(content)) {
            // callBack is required: a null callback throws here and in each Encode callback.
            callBack.generateCallBack(RESULT_FAIL, null, false, "content is empty");
            return;
        }
        Encode.getInstance(context).encode(logoUrl, content, Encode.TYPE_QR, new MaSizeType(0, margin, QR_SIZE), false,
                new EncodeCallback() {
                    @Override
                    public void onSuccess(BitmapHolder bitmapHolder) throws RemoteException {
                        Bitmap bitmap = bitmapHolder == null ? null : bitmapHolder.encodeResult;
                        // A missing holder or a missing bitmap both count as failure, so a success
                        // result never carries a null image.
                        if (bitmap == null) {
                            callBack.generateCallBack(RESULT_FAIL, null, false, "nothing encoded");
                            return;
                        }
                        if (!plain) {
                            // recolor changes the bitmap in place, and setPixels works only on a
                            // mutable bitmap.
                            recolor(bitmap, color);
                        }
                        callBack.generateCallBack(RESULT_SUCCESS, bitmap, true, null);
                    }

                    @Override
                    public void onError(EncodeError encodeError) throws RemoteException {
                        callBack.generateCallBack(RESULT_FAIL, null, false, encodeError.errorMessage);
                    }

                    @Override
                    public android.os.IBinder asBinder() {
                        return null;
                    }
                });
    }

    private static void recolor(Bitmap bitmap, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array holds one int per pixel; for example, a 400 by 400 image needs 160,000
        // entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Only pixels exactly equal to opaque black (0xFF000000) are replaced. A near-black
            // edge pixel such as 0xFF010101 keeps its colour, and white stays white.
            if (pixels[i] == Color.BLACK) {
                pixels[i] = color;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
