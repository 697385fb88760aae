package com.taobao.share.watermark;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 在一帧灰度图里找二维码: 图从 offset 起, 每行 stride 个字节, 行数由余下的字节数得出
 */
public class QRCodeParser {

    /**
     * 1 when the image holds a QR code, 0 when it holds none, -1 when the data is no image.
     */
    public int parse(byte[] ary, int offset, int stride) {
        if (ary == null || offset < 0 || stride <= 0 || offset >= ary.length) {
            return -1;
        }
        int height = (ary.length - offset) / stride;
        if (height <= 0) {
            return -1;
        }
        byte[] image = new byte[stride * height];
        System.arraycopy(ary, offset, image, 0, image.length);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image, stride, height, 0, 0, stride, height, false);
        try {
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return 1;
        } catch (ReaderException e) {
            return 0;
        }
    }
}
