/*
 * Renders text as a QR code bitmap with zxing and reports the outcome through an EncodeCallback
 * instead of a return value. Empty content, a type other than TYPE_QR, or an encoder failure each
 * reach onError with its own code; otherwise onSuccess gets the bitmap. One process-wide instance
 * is created lazily and keeps the application context. An optional logo read from a local file is
 * painted over the center after the modules are drawn.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成: 把内容编码成二维码图片, logo 为本地图片时贴在中间
 */
public class Encode {

    /**
     * The ERROR_ codes are carried in EncodeError. TYPE_QR is the only type encode accepts.
     */
    public static final int TYPE_QR = 0;
    public static final int ERROR_EMPTY_CONTENT = 1;
    public static final int ERROR_UNSUPPORTED_TYPE = 2;
    public static final int ERROR_ENCODE_FAILED = 3;

    private static final int DEFAULT_SIZE = 300;

    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile Encode instance;

    private final Context context;

    private Encode(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is the one kept. Later calls get the same instance whatever
     * context they pass.
     */
    public static Encode getInstance(Context context) {
        if (instance == null) {
            synchronized (Encode.class) {
                if (instance == null) {
                    instance = new Encode(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param logoUrl     logo 图片, 只有本地文件能贴上
     * @param content     码的内容
     * @param type        码的类型, 只支持 0 (二维码)
     * @param sizeType    尺寸
     * @param transparent 背景是否透明
     * @param callback    结果回调
     */
    public void encode(String logoUrl, String content, int type, MaSizeType sizeType, boolean transparent,
                       EncodeCallback callback) {
        try {
            if (TextUtils.isEmpty(content)) {
                callback.onError(new EncodeError(ERROR_EMPTY_CONTENT, "content is empty"));
                return;
            }
            if (type != TYPE_QR) {
                callback.onError(new EncodeError(ERROR_UNSUPPORTED_TYPE, "unsupported type: " + type));
                return;
            }
            // A missing sizeType, or a size of 0 or less, gives a 300 px square.
            int size = sizeType != null && sizeType.size > 0 ? sizeType.size : DEFAULT_SIZE;
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H can recover a code with about 30% of it covered, which leaves room for the
            // center logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Negative margins are clamped to 0, and without a sizeType the code gets no quiet
            // zone.
            hints.put(EncodeHintType.MARGIN, sizeType != null ? Math.max(sizeType.margin, 0) : 0);
            BitMatrix matrix;
            try {
                // zxing returns a matrix larger than asked for when the content needs more modules
                // than size allows. For that reason the width and height below are read from the
                // matrix, not from size.
                matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            } catch (WriterException | IllegalArgumentException e) {
                // Content too long for a QR code, or an unusable hint, ends here with
                // ERROR_ENCODE_FAILED.
                callback.onError(new EncodeError(ERROR_ENCODE_FAILED, e.getMessage()));
                return;
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int background = transparent ? Color.TRANSPARENT : Color.WHITE;
            // The array is row-major ARGB: pixel (x, y) sits at y * width + x, so in a 300-wide
            // image (2, 1) is index 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules are black; the others are white, or transparent when that was
                    // asked for.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : background;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            drawLogo(bitmap, logoUrl);
            callback.onSuccess(new BitmapHolder(bitmap));
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }

    private void drawLogo(Bitmap bitmap, String logoUrl) {
        // With no logo, the plain code is kept.
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        String path = logoUrl.startsWith("file://") ? logoUrl.substring("file://".length()) : logoUrl;
        Bitmap logo = BitmapFactory.decodeFile(path);
        if (logo == null) {
            return;
        }
        // logo 占码边长的五分之一, 纠错等级 H 可以容下
        int side = bitmap.getWidth() / 5;
        // side is a fifth of the width: for 300 px, side = 60 and left = (300 - 60) / 2 = 120, so
        // the logo covers 120 to 180 on each axis.
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        // A null source rectangle scales the whole logo into the square, whatever the logo's own
        // size.
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
    }
}
