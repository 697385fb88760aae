/*
 * Keeps an image message's chosen send resolution (big image or original image) consistent across
 * upload request arguments, the extData JSON stored locally and synced to the server, and the
 * image URL itself. On the URL, the choice is carried by the YWOriginalImage and YWShowOriginal
 * query parameters. Incoming or roamed messages are handled the other way round: extData or the
 * URL sets the resolution type, width/height query parameters become the message's dimensions, and
 * preview URLs get thumbnail size parameters appended. Several steps act only on messages whose
 * sub type is 1, as tested by isOriginalPicRelatedType. Every member is static, and no mutable
 * state is shared between calls.
 */
package com.alibaba.mobileim.message.utils;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.CDNUtil;
import com.taobao.message.datasdk.ext.wx.utils.ImageMsgUtil;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum.SendImageResolutionType;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动客户端设计原图 需要客户端和wangwangweb通信的协议处理类
 */
public class OriginalImageRelatedProtocolProcesser {
    private final static String TAG = "OriginalImageRelatedProtocolProcesser";
    /**
     * Query keys whose presence anywhere in a URL makes generateNewSizeThumnailImageUrl leave that
     * URL unchanged.
     */
    private final static String THUMBWIDTH = "thumb_width";
    private final static String THUMBHEIGHT = "thumb_height";

    /**
     * 上传请求下载地址时，根据发送的图片质量设置YWOriginalImage参数
     * @param imageMsg
     * @param args
     */
    public static void uploadFileAddParamIfIsOriginalImage(IImageMsg imageMsg, Map<String, String> args) {
        // Types other than BIG_IMAGE and ORIGINAL_IMAGE add no YWOriginalImage argument at all.
        // Here the value is the string "0" or "1", while extData below stores a number.
        if (imageMsg.getSendImageResolutionType() == SendImageResolutionType.BIG_IMAGE) {
            args.put("YWOriginalImage", "0");
        } else if(imageMsg.getSendImageResolutionType() == SendImageResolutionType.ORIGINAL_IMAGE) {
            args.put("YWOriginalImage", "1");
        }
    }
    
    /**
     * 在将图片消息放到本地数据库和服务器同步前，要将需要放到extData中的相关信息放入extData中
     * @param iMsg
     * @param extData
     */
    public static void generateExtDataToTagOriginalPicMessage(IMsg iMsg, final JSONObject extData) {
        // Non-image messages and sub types other than 1 leave extData untouched.
        if (!(iMsg instanceof IImageMsg)) {
            return;
        }
        if (!OriginalImageRelatedProtocolProcesser.isOriginalPicRelatedType(iMsg)) {
            return;
        }
        IImageMsg imageMsg = (IImageMsg) iMsg;
        final SendImageResolutionType type = imageMsg.getSendImageResolutionType();
        if (type == SendImageResolutionType.BIG_IMAGE) {
            // Any other resolution type writes no YWOriginalImage key, but fileSize is still
            // written for every qualifying image message.
            extData.put("YWOriginalImage", 0);
        } else if (type == SendImageResolutionType.ORIGINAL_IMAGE) {
            extData.put("YWOriginalImage", 1);
        }
        extData.put("fileSize", imageMsg.getFileSize());
    }
    
    /**
     * 根据图片地址和本地已设置的分辨率，标记图片消息的发送分辨率类型
     * @param notic
     */
    public static void reworkMessageToSetSendImageResolutionByURL(IImageMsg notic) {
        if (OriginalImageRelatedProtocolProcesser.isOriginalPicRelatedType(notic)) {
            // The message itself is passed as well, so a locally chosen ORIGINAL_IMAGE still wins
            // when the URL lacks YWOriginalImage=1.
            final boolean hasOriginalPicServerTag = hasOriginalImageAtServerJudgeByURL(notic.getContent(), notic);
            if (hasOriginalPicServerTag) {
                notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.ORIGINAL_IMAGE);
                WxLog.d(TAG, "set image type to ORIGINAL_IMAGE");
            } else {
                // Any other outcome, including a URL without the flag and no local original
                // choice, falls back to BIG_IMAGE.
                notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
                WxLog.d(TAG, "set image type to BIG_IMAGE");
            }
        }
    }
    
    /**
     * 在URL后追加thumb_width和thumb_height参数以获取指定尺寸的缩略图，URL中已有这些参数时保持不变
     */
    public static String generateNewSizeThumnailImageUrl(String oriUrl, final int width, final int height) {
        // Null or empty input yields an empty string, not null.
        if (TextUtils.isEmpty(oriUrl)) {
            return "";
        }
        // A '?' is added so the pairs land in the query. For example, "a.jpg" with 200x100 becomes
        // "a.jpg?&thumb_width=200&thumb_height=100".
        if (oriUrl.indexOf('?') == -1) {
            oriUrl = new StringBuilder(oriUrl).append("?").toString();
        }
        // If either key already appears anywhere in the URL, nothing is appended, but a '?' added
        // above is kept.
        if (!TextUtils.isEmpty(oriUrl) && !oriUrl.contains(THUMBWIDTH) && !oriUrl.contains(THUMBHEIGHT)) {
            oriUrl = new StringBuilder(oriUrl).append("&").append(THUMBWIDTH).
                                               append("=").append(width).
                                               append("&").append(THUMBHEIGHT).
                                               append("=").append(height).toString();
        }
        
        return oriUrl;
    }
    
    /**
     * 根据baseNotic的发送分辨率修正newNotic的图片地址，并把结果同步回baseNotic
     * @param baseNotic
     * @param newNotic
     */
    public static void reworkImageMessageBySendImageResolutionType(IImageMsg baseNotic, IImageMsg newNotic) {
        if (OriginalImageRelatedProtocolProcesser.isOriginalPicRelatedType(newNotic)) {
            // The choice comes from baseNotic, and newNotic's URL is rewritten only if it has no
            // YWOriginalImage yet, so a URL already tagged by the server is kept as is.
            if (baseNotic.getSendImageResolutionType() == SendImageResolutionType.BIG_IMAGE && !newNotic.getContent().contains("YWOriginalImage")) {
                //如果用户选择原图针对大图
                newNotic.setContent(OriginalImageRelatedProtocolProcesser.reworkURLBasedOnSendImageResolution(newNotic, SendImageResolutionType.BIG_IMAGE));
                newNotic.setSendImageResolutionType(SendImageResolutionType.BIG_IMAGE);
            } else if (baseNotic.getSendImageResolutionType() == SendImageResolutionType.ORIGINAL_IMAGE && !newNotic.getContent().contains("YWOriginalImage")) {
                //如果用户选择原图针对原图
                newNotic.setContent(OriginalImageRelatedProtocolProcesser.reworkURLBasedOnSendImageResolution(newNotic, SendImageResolutionType.ORIGINAL_IMAGE));
                newNotic.setSendImageResolutionType(SendImageResolutionType.ORIGINAL_IMAGE);
            }
            // This runs for every sub-type-1 message, even when neither branch changed newNotic,
            // so baseNotic always ends up with newNotic's content and preview URL.
            baseNotic.setContent(newNotic.getContent());
            baseNotic.setPreviewUrl(newNotic.getPreviewUrl());
        }
    }
    
    /**
     * 按发送分辨率重新生成图片地址中原图和大图相关的参数
     * @param notic
     * @param sendImageResolution
     * @return
     */
    public static String reworkURLBasedOnSendImageResolution(IImageMsg notic, SendImageResolutionType sendImageResolution) {
        // Other sub types, and resolution types other than BIG_IMAGE and ORIGINAL_IMAGE, return
        // the content unchanged.
        if (!OriginalImageRelatedProtocolProcesser.isOriginalPicRelatedType(notic)) {
            return notic.getContent();
        }
        if (sendImageResolution == SendImageResolutionType.BIG_IMAGE) {
            // Old flags are stripped first so the result carries exactly one pair. For example, a
            // URL ending in "?YWOriginalImage=1" is cleaned and then gets
            // "YWOriginalImage=0&YWShowOriginal=1" through WXUtil.appendParam.
            return WXUtil.appendParam(clearOriginalImageParam(notic), "YWOriginalImage=0&YWShowOriginal=1");
        } else if (sendImageResolution == SendImageResolutionType.ORIGINAL_IMAGE) {
            return WXUtil.appendParam(clearOriginalImageParam(notic), "YWOriginalImage=1&YWShowOriginal=1");
        }  else {
            return notic.getContent();
        }
        
    }
    
    /**
     * 清除url中关于原图判断的参数
     * @param notic
     * @return
     */
    private static String clearOriginalImageParam(IImageMsg notic) {
        // The '&'-prefixed forms are removed before the bare forms, so a pair in the middle of the
        // query leaves no stray '&'. The bare forms then catch a pair sitting right after '?'.
        // WXUtil.removeLastQuestionMark is applied to the fully stripped string last.
        String result = WXUtil.removeLastQuestionMark(WXUtil.clearUrl(notic.getContent()).
                replaceAll("&YWOriginalImage=0", "").
                replaceAll("&YWOriginalImage=1", "").
                replaceAll("&YWShowOriginal=1", "").
                replaceAll("&YWShowOriginal=0", "").
                replaceAll("YWOriginalImage=0", "").
                replaceAll("YWOriginalImage=1", "").
                replaceAll("YWShowOriginal=1", "").
                replaceAll("YWShowOriginal=0", ""));
        return result;
    }
    
    /**
     * 主要是解析收到的原图相关特性的图片是否为原图设置类型
     * @param imageNotic 需要原图相对应的大图消息实体
     * @param jsonObject 图片消息中extData 部分
     */
    public static void useExtDataToProcessCloudSyncPicMessage(MessageItem imageNotic, final JSONObject jsonObject) {
    	// The null check only guards this log line. A null jsonObject throws at containsKey below,
    	// and the outer catch only logs it.
    	if (SysUtil.isDebug() && jsonObject != null) {
    	    WxLog.d("OriginalImageRelatedProtocolProcesser@OriginalPic" , "［漫游］ jsonObject： " + jsonObject.toString());
    	}
        try {
            if(jsonObject.containsKey("imgSize")){
                JSONObject imgSize = jsonObject.getJSONObject("imgSize");
                // fastjson's getIntValue gives 0 for a missing w or h, so the message can end up
                // with a 0 width or height.
                int imgWidth = imgSize.getIntValue("w");
                int imgHeight = imgSize.getIntValue("h");
                if (SysUtil.isDebug()) {
                    WxLog.d("OriginalImageRelatedProtocolProcesser@OriginalPic" , "漫游，带下来imgWidth = " + imgWidth + " , imgHeight = " + imgHeight);
                }
                if (imageNotic != null) {
                    imageNotic.setWidth(imgWidth);
                    imageNotic.setHeight(imgHeight);
                    if (!TextUtils.isEmpty(imageNotic.getContent())) {
                        String content= imageNotic.getContent();
                        // The size is appended only when neither word appears anywhere in the URL,
                        // so generateImageSize can read it back later. For example, "x.jpg" with
                        // 800x600 becomes "x.jpg?width=800&height=600".
                        if (!content.contains("width") && !content.contains("height")) {
                            if (content.contains("?")) {
                                content += "&width=" + imgWidth + "&height=" + imgHeight;
                            } else {
                                content+= "?width=" + imgWidth + "&height=" + imgHeight;
                            }
                            imageNotic.setContent(content);
                        }
                    }
                    if (SysUtil.isDebug()) {
                        WxLog.d("OriginalImageRelatedProtocolProcesser@OriginalPic" ,"设置给MessageItem@" + imageNotic.hashCode());
                    }
                    if (!TextUtils.isEmpty(imageNotic.getPreviewUrl())) {
                        // The Rect from ImageMsgUtil.getOriImageSize is overwritten with the
                        // received size and passed to getNeedServerToGivePreImageSize. The width
                        // and height of the returned Rect become the thumbnail parameters.
                        Rect r = ImageMsgUtil.getOriImageSize();
                        r.left = 0;
                        r.right = imgWidth;
                        r.top = 0;
                        r.bottom = imgHeight;
                        r = ImageMsgUtil.getNeedServerToGivePreImageSize(r);
                        int thumWidth = r.width();
                        int thumHeight = r.height();
                        String thumbnailUrl = imageNotic.getPreviewUrl();
                        // Unlike generateNewSizeThumnailImageUrl, this appends the pair even if
                        // thumb parameters are already in the URL.
                        if (thumbnailUrl.contains("?")) {
                            thumbnailUrl += "&thumb_width=" + thumWidth + "&thumb_height=" + thumHeight;
                        } else {
                            thumbnailUrl += "?thumb_width=" + thumWidth + "&thumb_height=" + thumHeight;
                        }
                        imageNotic.setPreviewUrl(thumbnailUrl);
                    }
                }
            }
            
            if(jsonObject.containsKey("extData")){
                JSONObject extData = null;
                // extData may arrive as a nested object or as a JSON string. If the string form
                // also fails to parse, the method returns at once and the feedback_info step is
                // skipped as well.
                try {
                    extData = jsonObject.getJSONObject("extData");
                } catch (Exception e) {
                    // extData may be stored as a JSON string
                    try {
                        extData = JSON.parseObject(jsonObject.getString("extData"));
                    } catch (Exception e1) {
                        return;
                    }
                }
                // YWOriginalImage values other than 0 or 1 leave both the type and the URL as they
                // were.
                if (extData.containsKey("YWOriginalImage")) {
                    int originalImage = extData.getIntValue("YWOriginalImage");
                    if (imageNotic != null) {
                        if (originalImage == 0) {
                            imageNotic.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
                            if (imageNotic.getContent() != null) {
                                // reworkURLBasedOnSendImageResolution only changes the URL for sub
                                // type 1. For other sub types the content comes back unchanged,
                                // while the type set above still sticks.
                                imageNotic.setContent(reworkURLBasedOnSendImageResolution(imageNotic, SendImageResolutionType.BIG_IMAGE));
                            }
                        } else if (originalImage == 1) {
                            imageNotic.setSendImageResolutionType(WxEnum.SendImageResolutionType.ORIGINAL_IMAGE);
                            if (imageNotic.getContent() != null) {
                                imageNotic.setContent(reworkURLBasedOnSendImageResolution(imageNotic, SendImageResolutionType.ORIGINAL_IMAGE));
                            }
                        }
                    }
                } 
                
                if (extData.containsKey("fileSize")) {
                    // fileSize is read as an int, and 0 when the value is null.
                    int fileSize = extData.getIntValue("fileSize");
                    if (imageNotic != null) {
                        imageNotic.setFileSize(fileSize);
                    }
                }
            }
            
            if (jsonObject.containsKey("feedback_info")) {
	              String feedback_info = jsonObject.getString("feedback_info");
	              // The map is created and attached on first use, so later entries go into the
	              // same map the message holds.
	              Map<String,String> msgExtInfo = imageNotic.getMsgExtInfo();
	              if(msgExtInfo == null){
	                  msgExtInfo = new HashMap<String, String>();
	                  imageNotic.setMsgExtInfo(msgExtInfo);
	              }
	              msgExtInfo.put("feedback_info", feedback_info);
            }
        } catch (Exception e) {
            // Failures are only logged. Fields set before the exception keep their new values, and
            // the rest are skipped.
            WxLog.e("WxException", e.getMessage(),e);
        } 
        
    }
    
    /**
     * Reads YWOriginalImage directly from the given JSON, not from a nested extData, and sets the
     * type for 0 or 1. It returns true whenever the key exists, even with another value; otherwise
     * the passed-in isOriginalPic comes back unchanged.
     */
    public static boolean isReworkedOriginalPicMessageByExtData(MessageItem notic, boolean isOriginalPic, JSONObject jsonObject) {
        {
            //判断是否选择了原图 ， 这个属于原图功能
            if (jsonObject.containsKey("YWOriginalImage")) {
                int originalImage = jsonObject.getIntValue("YWOriginalImage");
                if (originalImage == 0) {
                    notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
                } else if (originalImage == 1) {
                    notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.ORIGINAL_IMAGE);
                }
                isOriginalPic = true;
            } 
        }
        return isOriginalPic;
    }
    
    /**
     * 对于IMG类型数据的特别处理
     * @param notic
     * @param url
     */
    public static void reworkImageMessageItem(MessageItem notic, String url) {
        //针对IMG类型的数据，在收到来自服务器的消息，重新生成imageResolutionType。
        generateImageResolutionType(notic);
        //重新生成图片预览地址
        generateImagePreViewUrl(notic, url);
    }

    /**
     * 根据yw参数来推荐imageResolution
     * @param notic
     */
    public static void generateImageResolutionType(MessageItem notic) {
        // YWOriginalImage=1 is checked before YWOriginalImage=0 by plain substring match. A null
        // message, empty content or a URL with neither flag leaves the type unchanged.
        if (notic != null && !TextUtils.isEmpty(notic.getContent()) && notic.getContent().contains("YWOriginalImage=1")) {
            notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.ORIGINAL_IMAGE);
        } else if (notic != null && !TextUtils.isEmpty(notic.getContent()) && notic.getContent().contains("YWOriginalImage=0")) {
            notic.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
        }
    }
    
    /**
     * Sets the message size from url's width/height parameters (-1 each when absent) and chooses a
     * preview URL. That preview URL then gets a thumbnail size from
     * ImageMsgUtil.calculateThumailSize. url must not be null, since startsWith is called on it
     * after the empty check in generateImageSize.
     */
    public static void generateImagePreViewUrl(MessageItem notic, String url) {
        WxLog.d(TAG, "generateImagePreViewUrl");
        Rect r = generateImageSize(url);
        notic.setWidth(r.width());
        notic.setHeight(r.height());
        String previewUrl = WXUtil.checkHttpUrl(notic.getPreviewUrl());
        // For the private-file download endpoint, the preview is built from url itself.
        // downloadPriFile.do is swapped for getThumbnail.do, and only the '&'-prefixed flag pairs
        // are removed; any other URL keeps the message's existing preview.
        if (url.startsWith("http") && url.contains("mobileimweb/fileupload/downloadPriFile.do")) {
            previewUrl = url.replace("downloadPriFile.do", "getThumbnail.do").
                             replace("&YWOriginalImage=0", "").
                             replace("&YWOriginalImage=1", "").
                             replace("&YWShowOriginal=1", "").
                             replace("&YWShowOriginal=0", "");
        } 
        // A size of -1 from a URL without dimensions is passed on to calculateThumailSize
        // unchanged.
        int[] thumbnailSize = ImageMsgUtil.calculateThumailSize(r.width(), r.height());
        previewUrl = generateNewSizeThumnailImageUrl(previewUrl, thumbnailSize[0], thumbnailSize[1]);
        notic.setPreviewUrl(previewUrl);
    }
    
    /**
     * Uses ImageMsgUtil's default thumbnail size; the GIF variant below differs only in which
     * defaults it reads.
     */
    public static String reworkImageThumnailUrl(String url) {
        int thumbWidth = ImageMsgUtil.getDefaultWidth();
        int thumbHeight = ImageMsgUtil.getDefaultHeight();
        return cropAndReworkImagePreUrl(url, thumbWidth, thumbHeight);
    }
    
    /**
     * For CDN GIF URLs, cropAndReworkImagePreUrl returns the cleaned URL without any size, so
     * these defaults apply only where WXUtil.isGif is false.
     */
    public static String reworkGifThumnailUrl(String url) {
        int thumbWidth = ImageMsgUtil.getDefaultGifWidth();
        int thumbHeight = ImageMsgUtil.getDefaultGifHeight();
        return cropAndReworkImagePreUrl(url, thumbWidth, thumbHeight);
    }
    
    /**
     * Only non-GIF CDN URLs get a size, through WXUtil.addThumbnailForCDN; every other URL comes
     * back after WXUtil.clearUrl alone.
     */
    public static String cropAndReworkImagePreUrl(String url, final int thumbWidth, final int thumbHeight) {
        String previewUrl = WXUtil.clearUrl(url);
        if (!TextUtils.isEmpty(previewUrl) && CDNUtil.isCDNUrl(previewUrl)) {
            boolean isGif = WXUtil.isGif(previewUrl);
            if (isGif) {
                return previewUrl;
            } else {
                return WXUtil.addThumbnailForCDN(previewUrl,thumbWidth, thumbHeight);
            }
        } else {
            return previewUrl;
        }
    }
    
    /**
     * Width and height query parameters are read into the right and bottom of a Rect anchored at
     * 0,0, so width() and height() return them, and each missing or non-digit value stays -1. For
     * example, "a.jpg?width=800&height=600" gives 800x600, while a URL with no '?' or with two of
     * them gives -1x-1.
     */
    public static Rect generateImageSize(String originURL) {
        Rect r = new Rect(0,0,-1,-1);
        if (TextUtils.isEmpty(originURL)) {
            return r;
        }
        final String[] urls = originURL.split("\\?");
        if ((urls != null) && (urls.length == 2) ) {
            final String param = urls[1];
            if (param != null) {
                final String [] params = param.split("&");
                if (params != null && params.length > 0) {
                    for (final String s : params) {
                        if (s != null) {
                            final String [] value = s.split("=");
                            // "width=" with no value splits into one part, because split drops
                            // trailing empty strings, and is skipped.
                            if (value != null && value.length == 2) {
                                if (value[0].equals("width") && TextUtils.isDigitsOnly(value[1])) {
                                    r.right = Integer.parseInt(value[1]);
                                } else if (value[0].equals("height") && TextUtils.isDigitsOnly(value[1])) {
                                    r.bottom = Integer.parseInt(value[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
        return r;
    }

    /**
     * 这条是否为原图功能相关的子类型
     * @param notic
     * @return
     */
    public static boolean isOriginalPicRelatedType(final IMsg notic) {
        // Sub type 1 marks a message as part of the original-image flow. Several methods here
        // check it before touching content, resolution type or extData.
        return (notic.getSubType() == 1);
    }
    
    /**
     * 根据图片URL中的参数或本地已设置的分辨率判断服务器是否有原图
     * @param imageURL
     * @return
     */
    public static boolean hasOriginalImageAtServerJudgeByURL (final String imageURL, final IImageMsg notic) {
        // A URL counts only if it starts with "http" and contains YWOriginalImage=1. Otherwise the
        // message's local ORIGINAL_IMAGE choice decides, and a null message gives false.
        if (imageURL != null && imageURL.startsWith("http") && imageURL.contains("YWOriginalImage=1")) {
            //从服务端url中解析是否是原图url，如果是表示服务器有原图
            return true;
        }
        if (notic != null && notic.getSendImageResolutionType() == SendImageResolutionType.ORIGINAL_IMAGE) {
            //采用本地已经确定的发送图片的分辨率
            return true;
        }
        
        return false;
    }
    
}
