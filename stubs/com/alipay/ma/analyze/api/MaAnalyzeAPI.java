// Stand-in for the Alipay code scanner: decodes an NV21 preview frame (or a part of it) with ZXing; null when no code is found.
package com.alipay.ma.analyze.api;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class MaAnalyzeAPI {

    public static DecodeResult[] a(YuvImage image, Rect area, DecodeType... types) {
        return decode(image, area, types);
    }

    public static DecodeResult[] decode(YuvImage image, Rect area, DecodeType... types) {
        if (image == null || image.getYuvFormat() != ImageFormat.NV21) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Rect r = area == null ? new Rect(0, 0, width, height) : new Rect(area);
        if (!r.intersect(0, 0, width, height)) {
            return null;
        }
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (DecodeType type : types) {
            if (type == DecodeType.QRCODE) {
                formats.add(BarcodeFormat.QR_CODE);
            } else if (type == DecodeType.PRODUCT) {
                formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
            } else if (type == DecodeType.ALLBARCODE) {
                formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF,
                        BarcodeFormat.CODABAR));
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getYuvData(), width, height,
                r.left, r.top, r.width(), r.height(), false);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            DecodeType kind = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? DecodeType.QRCODE : DecodeType.PRODUCT;
            return new DecodeResult[]{new DecodeResult(result.getText(), kind.ordinal())};
        } catch (ReaderException e) {
            return null;
        }
    }
}
