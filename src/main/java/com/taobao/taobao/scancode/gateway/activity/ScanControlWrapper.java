/*
 * Turns camera preview frames into scan results. The wrapper passes the result processor and scan
 * mode into its ScanController. The controller's decode picks decode types from the mode, runs
 * MaAnalyzeAPI on one NV21 frame, turns the first hit into a ScancodeResult and hands it to the
 * processor.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.cameralink.biz.DecodeMa;
import com.taobao.taobao.scancode.gateway.util.CustomDecodeResultProcesser;
import com.taobao.taobao.scancode.gateway.util.DecodeResultQrFromAlbumProccesser;
import com.taobao.taobao.scancode.huoyan.object.KakaLibImageWrapper;

/**
 * 扫码控制：相机帧交给码的解码器（MaAnalyzeAPI），解出的码交给结果处理器
 */
public class ScanControlWrapper {
    public final ScanController scanController = new ScanController();

    public ScanControlWrapper(Activity activity, CaptureViewController captureViewController) {
    }

    /** camera-link的原生解码不在本构建里（DecodeMa.init失败，decodeMa为null），帧都由MaAnalyzeAPI解 */
    public void setDecodeMa(DecodeMa decodeMa, CustomDecodeResultProcesser processer) {
    }

    public void setResultProcesser(CustomDecodeResultProcesser processer) {
        scanController.resultProcesser = processer;
    }

    /** 本扫码页没有从相册选图的入口 */
    public void setAlbumResultProcesser(DecodeResultQrFromAlbumProccesser processer) {
    }

    public void setScanMode(ScancodeType scanMode) {
        scanController.scanMode = scanMode;
    }

    public static class ScanController {
        private CustomDecodeResultProcesser resultProcesser;
        private ScancodeType scanMode;

        /**
         * 解一帧预览（NV21）；解出本页要扫的码并交给结果处理器时为true
         */
        public boolean decode(byte[] data, Camera camera) {
            // Width and height come from the camera's current preview size on every call, not from
            // the data array.
            Camera.Size size = camera.getParameters().getPreviewSize();
            KakaLibImageWrapper frame = new KakaLibImageWrapper(data, size.width, size.height, ImageFormat.NV21);
            // Example: scanMode QR asks only for QRCODE, PRODUCT asks only for PRODUCT, and null
            // asks for QRCODE plus ALLBARCODE.
            DecodeType[] types = scanMode == ScancodeType.QR ? new DecodeType[]{DecodeType.QRCODE}
                    : scanMode == ScancodeType.PRODUCT ? new DecodeType[]{DecodeType.PRODUCT}
                    : new DecodeType[]{DecodeType.QRCODE, DecodeType.ALLBARCODE};
            DecodeResult[] found = MaAnalyzeAPI.decode(frame.getYuvImage(), null, types);
            // Null or empty means nothing was found in this frame, so false is returned and the
            // processor is not called.
            if (found == null || found.length == 0) {
                return false;
            }
            ScancodeResult result = new ScancodeResult();
            // Only the first hit is used; any further codes in the same frame are dropped.
            result.code = found[0].strCode;
            // A type equal to QRCODE's ordinal becomes QR; every other value is reported as
            // PRODUCT.
            result.type = found[0].type == DecodeType.QRCODE.ordinal() ? ScancodeType.QR : ScancodeType.PRODUCT;
            // With no processor the frame counts as not handled; otherwise the processor's answer
            // is returned as is.
            return resultProcesser != null && resultProcesser.process(result);
        }
    }
}
