/*
 * Maps publish-service and upload failures to short user-facing tips, falling back to the caller's
 * text, or to null, when no tip applies. Server return codes are looked up in a fixed table filled
 * once at class load.
 */
package com.taobao.taopai.business.util;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataServiceException;
import com.brinoro.export.TaskError;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class PublishTipUtil {
    /**
     * Declared before the static block that fills it. Static initialisers run in text order, so
     * moving that block above this line would make put run on null.
     */
    public static final Map<String, String> tipMessages = new ArrayMap<>();

    /**
     * Only a DataServiceException that carries a response gets a lookup by its return code; any
     * other throwable, or an unknown code, gives defaultTip.
     */
    public static String getMtopErrorTip(Throwable throwable, String defaultTip) {
        if (throwable instanceof DataServiceException) {
            DataServiceException dataServiceException = (DataServiceException) throwable;
            MtopResponse mtopResponse = dataServiceException.error;
            if (mtopResponse != null) {
                String getTip = getTipMessage(mtopResponse.getRetCode(), null);
                if (null != getTip) {
                    return getTip;
                }
            }
        }
        return defaultTip;
    }

    public static String getTipMessage(String errorCode, String defaultTip) {
        String getTip = tipMessages.get(errorCode);
        if (null != getTip) {
            return getTip;
        }

        return defaultTip;
    }

    static {
        tipMessages.put("TIP_KEY_NEED_TEXT", "请添加文字");
        tipMessages.put("TIP_KEY_NEED_IMAGE_OR_VIDEO", "至少要添加1张图或视频哦");
        tipMessages.put("ITEMS_MAST_OPTIONAL", "请添加一个要秀的宝贝");
        tipMessages.put("ITEMS_NOT_IN_SHOP", "只能秀本店的宝贝哦");
        tipMessages.put("USER_NOT_HAS_PERMISSION", "还没有发布权限哦");
    }

    /**
     * Returns null for anything but an UploaderTaskException that carries an error, and for any
     * type other than 1; type 1 picks one of two tips.
     */
    public static String getUploadErrorTip(Throwable exception) {
        if (!(exception instanceof UploaderTaskException)) {
            return null;
        }

        UploaderTaskException taskException = (UploaderTaskException) exception;
        TaskError error = taskException.error;
        if (error == null) {
            return null;
        }

        String tip = null;
        switch (taskException.type) {
        // image upload
        case 1: {
            if (isImageTooLarge(error)) {
                tip = "单张图片不能超过10M";
            } else {
                tip = "图片上传失败";
            }
            break;
        }
        }

        return tip;
    }

    /**
     * Compares two fields of the error with fixed code strings; both must match.
     */
    private static boolean isImageTooLarge(@NonNull TaskError error) {
        return "300".equals(error.a) && "20012".equals(error.b);
    }
}
