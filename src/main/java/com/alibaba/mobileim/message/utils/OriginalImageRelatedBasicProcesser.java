/*
 * Rewrites image URLs to pick the resolution to show (big view, thumbnail or original). On
 * file-server URLs it edits the YWShowOriginal and YWOriginalImage query flags, and on CDN URLs
 * the _Q30g.jpg or _g.jpg suffixes; CDNUtil.isCDNUrl tells the two kinds apart. It also tells
 * whether a URL asks for the original image and whether a local file exists.
 */
package com.alibaba.mobileim.message.utils;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.CDNUtil;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

import java.io.File;

/**
 * All methods are static and keep no state.
 */
public class OriginalImageRelatedBasicProcesser extends OriginalImageRelatedProtocolProcesser {


    /**
     * 根据用户想要的分辨率类型从THUMNAIL URL,NORMAL URL,BIG URL,ORIGINAL URL中选择具体的URL
     *
     * @param type
     * @param imageUrl
     * @param thumbnailUrl
     * @return
     */
    public static String getURLByShowImageResolutionType(WxEnum.ShowImageResolutionType type, String imageUrl, String thumbnailUrl) {


        // For BIG_IMAGE, a null, non-http or otherwise unmatched URL comes back unchanged.
        if (type == WxEnum.ShowImageResolutionType.BIG_IMAGE) {
            if (imageUrl != null && imageUrl.startsWith("http") && !CDNUtil.isCDNUrl(imageUrl) && imageUrl.contains("YWOriginalImage")) {// 看大图，文件服务器
                String urlTemp;
                // Forces the show-original flag off: an existing YWShowOriginal=1 is switched to
                // 0, otherwise the parameter is appended after ? or &. Example:
                // x.jpg?YWOriginalImage=1 becomes x.jpg?YWOriginalImage=1&YWShowOriginal=0.
                if (imageUrl.contains("YWShowOriginal")) {
                    urlTemp = imageUrl.replace("YWShowOriginal=1", "YWShowOriginal=0");
                    return urlTemp;
                } else {
                    StringBuilder urlPatent = new StringBuilder(imageUrl);
                    if (!imageUrl.contains("?")) {// 不包含?的URL
                        urlPatent.append("?");
                    } else {
                        // 包含?的URL
                        urlPatent.append("&");
                    }
                    urlPatent.append("YWShowOriginal=0");
                    return urlPatent.toString();
                }

            } else if (imageUrl != null && imageUrl.startsWith("http") && CDNUtil.isCDNUrl(imageUrl) && imageUrl.contains(".jpg")) {// CDN的jpg地址
                // URLs that already carry a _Q30 or _Q30g suffix are returned unchanged, as are
                // CDN jpg URLs with no YWOriginalImage parameter.
                if (!imageUrl.contains("_Q30.jpg") && !imageUrl.contains("_Q30g.jpg")) {// 不包含_Q30.jpg，不是缩略图地址

                    String urlTemp = null;
                    // Each branch strips the flag, then replace swaps every ".jpg" for the quality
                    // suffix plus the flag as a ? query. Example: a.jpg?YWOriginalImage=1 becomes
                    // a.jpg_Q30g.jpg?YWOriginalImage=1. The ? forms are tested before the & forms.
                    if (imageUrl.contains("?YWOriginalImage=1")) {// ?YWOriginalImage=1的URL的处理
                        urlTemp = imageUrl.replace("?YWOriginalImage=1", "").replace("?YWOriginalImage=0", "");
                        urlTemp = urlTemp.replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=1");
                        return new StringBuilder(urlTemp).toString();
                    } else if (imageUrl.contains("?YWOriginalImage=0")) {// ?YWOriginalImage=0的URL的处理
                        urlTemp = imageUrl.replace("?YWOriginalImage=1", "").replace("?YWOriginalImage=0", "");
                        urlTemp = urlTemp.replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=0");
                        return new StringBuilder(urlTemp).toString();
                    } else if (imageUrl.contains("&YWOriginalImage=1")) {// 含有&YWOriginalImage=1，表示看大图的地址
                        urlTemp = imageUrl.replace("&YWOriginalImage=1", "").replace("&YWOriginalImage=0", "");
                        urlTemp = urlTemp.replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=1");
                        return new StringBuilder(urlTemp).toString();
                    } else if (imageUrl.contains("&YWOriginalImage=0")) {// 含有&YWOriginalImage=0，表示看缩略图地址
                        urlTemp = imageUrl.replace("&YWOriginalImage=1", "").replace("&YWOriginalImage=0", "");
                        urlTemp = urlTemp.replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=0");
                        return new StringBuilder(urlTemp).toString();
                    }
                }
                return imageUrl;// 其余地址不处理
            } else {
                return imageUrl;
            }

        } else if (type == WxEnum.ShowImageResolutionType.THUMNAIL_IMAGE) {
            // The thumbnail type ignores imageUrl and returns thumbnailUrl as given, even when it
            // is null.
            return thumbnailUrl;
        } else if (type == WxEnum.ShowImageResolutionType.ORIGINAL_IMAGE) {
            String urlTemp;
            // For a non-CDN original, YWShowOriginal=0 is flipped to 1, or &YWShowOriginal=1 is
            // appended when the parameter is absent.
            if (imageUrl != null && imageUrl.startsWith("http") && !CDNUtil.isCDNUrl(imageUrl)&& imageUrl.contains("YWOriginalImage=1")) {
                if (imageUrl.contains("YWShowOriginal")) {
                    urlTemp = imageUrl.replace("YWShowOriginal=0", "YWShowOriginal=1");
                    return urlTemp;
                } else {
                    urlTemp = new StringBuilder(imageUrl).append("&YWShowOriginal=1").toString();
                    return urlTemp;
                }

            } else if (imageUrl != null && imageUrl.startsWith("http") && imageUrl.contains(".gif") && imageUrl.contains("YWShowOriginal=1")) {// GIF的原图直接返回
                // An http gif already flagged to show the original is kept as is.
                return imageUrl;
            } else if (imageUrl != null && imageUrl.startsWith("http") && CDNUtil.isCDNUrl(imageUrl)&&imageUrl.contains("YWOriginalImage=1")) {
                // For a CDN original, drops the _Q30g.jpg suffix and a ?YWOriginalImage=1 query,
                // then adds _g.jpg with the flag. Example: a.jpg_Q30g.jpg?YWOriginalImage=1
                // becomes a.jpg_g.jpg?YWOriginalImage=1.
                if (imageUrl.contains("?YWOriginalImage=1")) {
                    urlTemp = new StringBuilder(imageUrl.replace("_Q30g.jpg", "").replace("?YWOriginalImage=1", "")).toString();
                    return new StringBuilder(urlTemp.replace(".jpg", ".jpg_g.jpg?YWOriginalImage=1")).toString();
                }
                urlTemp = new StringBuilder(imageUrl.replace("_Q30g.jpg", "")).toString();
                return new StringBuilder(urlTemp.replace(".jpg", ".jpg_g.jpg?YWOriginalImage=1")).toString();
            }
            return imageUrl;
        }
        // Any other resolution type, including null, yields null.
        return null;
    }


    /**
     * True when the URL carries YWShowOriginal=1, or is a CDN URL with none of the _q50, _q30 or
     * _q75 quality markers in either case. Example: a CDN a.jpg_Q30g.jpg gives false, and null
     * gives false.
     */
    public static boolean isURLAndMeansWantToShowOriginal(String url) {
        if (url == null) {
            return false;
        }
        if (url.contains("YWShowOriginal=1")) {
            return true;
        }
        if (CDNUtil.isCDNUrl(url) && !url.contains("_q50") && !url.contains("_Q50")
                && !url.contains("_q30") && !url.contains("_Q30")
                && !url.contains("_q75") && !url.contains("_Q75")) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String filepath) {
        try {
            // An empty path, or any exception from the file check such as a SecurityException,
            // gives false rather than an error.
            return !TextUtils.isEmpty(filepath) && (new File(filepath)).exists();
        } catch (Exception e) {
            return false;
        }

    }


}
