/*
 * Helpers for image-message protocol details: appending thumbnail size parameters to a URL,
 * testing a message's subtype, and recording the chosen send resolution in an upload parameter
 * map.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

import java.util.Map;

public class OriginalImageRelatedProtocolProcesser {

    private static final String TAG = "OriginalImageRelatedProtocolProcesser";
    private static final String THUMBHEIGHT = "thumb_height";
    private static final String THUMBWIDTH = "thumb_width";

    /**
     * Adds '?' when it is absent, then appends both size parameters only if neither name already
     * appears, so "img.jpg" with 120x90 becomes "img.jpg?&thumb_width=120&thumb_height=90". A null
     * or empty input gives "".
     */
    public static String generateNewSizeThumnailImageUrl(String initalThumnailUrl, int newWidth, int newHeight) {
        if (TextUtils.isEmpty(initalThumnailUrl)) {
            return "";
        }
        String result = initalThumnailUrl;
        int i = result.indexOf('?');
        if (i == -1) {
            result = new StringBuilder(result).append('?').toString();
        }
        if (!TextUtils.isEmpty(result) && !result.contains(THUMBWIDTH) && !result.contains(THUMBHEIGHT)) {
            return new StringBuilder(result).append("&").append(THUMBWIDTH).append("=").append(newWidth).append("&").append(THUMBHEIGHT).append("=").append(newHeight).toString();
        }
        return result;
    }

    public static boolean isOriginalPicRelatedType(IMsg yWMessage) {
        return yWMessage.getSubType() == 1;
    }


    /**
     * BIG_IMAGE maps to "0" and ORIGINAL_IMAGE to "1"; any other type leaves the map untouched.
     */
    public static void uploadFileAddParamIfIsOriginalImage(IImageMsg imageMsgItem, Map<String, String> param) {
        if (imageMsgItem.getSendImageResolutionType() == WxEnum.SendImageResolutionType.BIG_IMAGE) {
            param.put("YWOriginalImage", "0");
        } else if (imageMsgItem.getSendImageResolutionType() == WxEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
            param.put("YWOriginalImage", "1");
        }
    }
}
