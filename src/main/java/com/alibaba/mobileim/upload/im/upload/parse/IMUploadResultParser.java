/*
 * Converts upload server responses for the upload library: packToDB and unpackFromDB turn an
 * UploadResult's code, body and headers into a JSON string and back, and signature rewrites the
 * response body into message-content JSON. signature routes on the body's "biztype": "WX_S" goes
 * to parseSingleChat, which reuses the server's url and thumbnail, and any other value goes to
 * parseMultiChat, which builds fetch URLs from the fts fields in "data". Image URLs from both
 * paths pass through updateImageContent and are mapped in TribeFtsproxyCache to the message's
 * current content and preview values.
 */
package com.alibaba.mobileim.upload.im.upload.parse;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum.MessageShowType;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum.SendImageResolutionType;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.ImageMsgUtil;
import com.alibaba.mobileim.message.utils.OriginalImageRelatedBasicProcesser;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.alibaba.mobileim.upload.im.upload.TribeFtsproxyCache;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IMUploadResultParser implements IUploadResultParser {
    @Override
    public String packToDB(IUploader.UploadResult result) {
        // Produces {"code", "body", "headers"}, with headers as a flat object copied from the
        // result's header map; unpackFromDB reads back exactly these three keys.
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", result.getResponseCode());
            obj.put("body", result.getResponseBody());
            JSONObject headerObj = new JSONObject();
            Map<String, String> data = result.getHeaders();
            Set<Map.Entry<String, String>> set = data.entrySet();
            for (Map.Entry<String, String> entry : set) {
                headerObj.put(entry.getKey(), entry.getValue());
            }
            obj.put("headers", headerObj);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the partly filled object is still serialized, so the string may
        // lack the keys that were not yet added.
        return obj.toString();
    }

    @Override
    public IUploader.UploadResult unpackFromDB(String json) {
        // The result starts as new UploadResult(true, true); only code, body and headers are
        // restored from JSON, so the remaining state comes from that constructor whatever was
        // stored.
        IUploader.UploadResult result = new IUploader.UploadResult(true, true);
        try {
            JSONObject obj = JSON.parseObject(json);
            // getIntValue yields 0 when "code" is absent.
            int code = obj.getIntValue("code");
            String body = obj.getString("body");
            result.setResponseCode(code);
            result.setResponseBody(body);
            Map<String, String> header = new HashMap<String, String>();
            JSONObject headerObj = obj.getJSONObject("headers");
            // A missing "headers" object leaves an empty header map rather than null.
            if (headerObj != null) {
                Set<String> keySet = headerObj.keySet();
                for (String key : keySet) {
                    header.put(key, headerObj.getString(key));
                }
            }
            result.setHeaders(header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a parse failure the partly filled result is returned.
        return result;
    }

    @Override
    public IUploader.UploadResult signature(UploadRequest request, IUploader.UploadResult result) {
        String body = result.getResponseBody();
        JSONObject jsonObject = null;
        try {
            // The body is parsed as JSON; its "data" object carries the file fields that the parse
            // methods turn into content URLs.
            jsonObject = JSON.parseObject(body);
            String biztype = jsonObject.getString("biztype");
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject fts;
            // Only the exact biztype "WX_S" takes the single-chat path; a missing biztype or any
            // other value goes to parseMultiChat.
            if (TextUtils.equals("WX_S", biztype)) {
                fts = parseSingleChat(request, data);
            } else {
                fts = parseMultiChat(request, data);
            }
            // fts is never null here, since both parse methods return at least an empty object,
            // which then replaces the server's body.
            result.setResponseBody(fts.toString());
            return result;
        } catch (JSONException e) {
            // On a JSONException the result keeps its original body.
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject parseSingleChat(UploadRequest request, JSONObject data) {
        // The cast requires an IMUploadRequest. Subtypes 1 and 4 are handled as images and 2 as
        // audio; any other subtype leaves the result empty.
        IMsg msg = ((IMUploadRequest) request).getMsg();
        JSONObject result = new JSONObject();
        if (data == null) {
            // Without a "data" object an empty JSON is returned, and signature makes that the
            // body.
            return result;
        }
        int type = data.getIntValue("type");
        try {
            String url = data.getString("url");
            url = HttpUtil.checkHttpUrl(url);
            String thumburl = data.getString("thumbnail");
            thumburl = HttpUtil.checkHttpUrl(thumburl);
            if (msg.getSubType() == 1
                    || msg.getSubType() == 4) {
                // 修成所有链接
                String[] resultArray = updateImageContent((IImageMsg) msg, url, thumburl);
                result.put("content", resultArray[0]);
                result.put("thumbnail", resultArray[1]);

                // 添加cache,图片不下载
                TribeFtsproxyCache.put(resultArray[0], msg.getContent());
                // Each rewritten URL is mapped to the message's current value so
                // TribeFtsproxyCache.get can return it in place of the URL; put drops the pair if
                // the URL is empty or not a network URL, or if the value is itself a network URL.
                TribeFtsproxyCache.put(resultArray[1], ((IImageMsg) msg).getPreviewUrl());
            } else if (msg.getSubType() == 2) {
               // Audio content is the server's url as is, because updateAudioContent returns its
               // input.
               result.put("content",updateAudioContent((IAudioMsg)msg,url));
            }

        } catch (JSONException e) {
            // A "type" of 1 is logged through WxLog as a warning; for other types only the stack
            // trace is printed.
            if (type == 1) {
                WxLog.w("IMUpload", "getSingleChattingMessage", e);
            } else {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String[] updateImageContent(IImageMsg msg, String url, String thumbUrl) {
        // Content<->Preview的宽高需要调整为和自己相同
        String[] urlArr = reworkImageHeightAndWidth(msg, url, thumbUrl);
        url = urlArr[0];
        thumbUrl = urlArr[1];
        /**
         * 图片消息中，根据不同的发送类型（原图，原图/高清）等加以标识（showType的处理）
         */

        // 高清图、原图分别加以特殊标记
        url =  reworkImageMessageBySendImageResolutionType(msg, url);

        // showType 处理
        url =  reworkMessageShowType(msg, url);

        // The message's own width and height are turned into the thumbnail size, read as size[0]
        // for width and size[1] for height.
        int[] size = ImageMsgUtil.calculateThumailSize(msg.getWidth(),
                msg.getHeight());
        // 创建缩略图
        thumbUrl = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(
                thumbUrl, size[0], size[1]);
        return new String[]{url, thumbUrl};
    }

    private String[] reworkImageHeightAndWidth(IImageMsg msg, String url, String thumbUrl) {
        // The input pair is returned unchanged unless the message is portrait (height > width)
        // while the content URL's query is landscape. For example, a 600x800 message with
        // width=800&height=600 gets width=600&height=800.
        String[] result = new String[]{url, thumbUrl};
        try {
            Uri uri = Uri.parse(url);
            // 竖图时，url中的宽高若为横向则互换
            int width_yuanliaotu = Integer.valueOf(uri.getQueryParameter("width"));
            int height_yuanliaotu = Integer.valueOf(uri.getQueryParameter("height"));
            if (msg.getHeight() > msg.getWidth() && (height_yuanliaotu < width_yuanliaotu)) {
                // 大图
                String key = "width=" + width_yuanliaotu;
                String v = "width=" + height_yuanliaotu;
                // Width is rewritten before height and each key includes the old value. In the
                // example, width=800 becomes width=600, then height=600 becomes height=800, and
                // the width just written is not matched.
                url = url.replaceFirst(key, v);
                key = "height=" + height_yuanliaotu;
                v = "height=" + width_yuanliaotu;
                url = url.replaceFirst(key, v);

                // 小图
                uri = Uri.parse(thumbUrl);
                // The thumbnail's own width and height are swapped as strings without checking its
                // orientation; this runs only when the content URL was swapped.
                String width = uri.getQueryParameter("width");
                String height = uri.getQueryParameter("height");
                key = "width=" + width;
                v = "width=" + height;
                thumbUrl = thumbUrl.replaceFirst(key, v);
                key = "height=" + height;
                v = "height=" + width;
                thumbUrl = thumbUrl.replaceFirst(key, v);

                result[0] = url;
                result[1] = thumbUrl;
            }
        } catch (Exception e) {
            // result is overwritten only after both URLs are rewritten, so any failure returns
            // both original URLs.
            e.printStackTrace();
        }
        return result;
    }


    private String reworkMessageShowType(IImageMsg msg, String contentUrl) {
        // Subtype 0 returns the URL untouched; otherwise the URL is rewritten only if it has no
        // "showType" text yet, so an existing marker is kept.
        if(msg.getSubType() == 0) {
            return contentUrl;
        }
        if (msg.getShowType() == MessageShowType.WITHOUT_BUBBLE && !contentUrl.contains("showType")) {
            contentUrl = reworkURLBasedOnShowType(
                    contentUrl, MessageShowType.WITHOUT_BUBBLE);
        } else if (msg.getShowType() == MessageShowType.DEFAULT && !contentUrl.contains("showType")) {
            contentUrl = reworkURLBasedOnShowType(
                    contentUrl, MessageShowType.DEFAULT);
        }
        return contentUrl;
    }

    private String reworkURLBasedOnShowType(String oriUrl, MessageShowType showType) {
        // Empty or non-network URLs pass through. WITHOUT_BUBBLE strips any showType=0/1 and
        // appends showType=1, while DEFAULT only strips them.
        if (!TextUtils.isEmpty(oriUrl) && URLUtil.isNetworkUrl(oriUrl)) {
            if (showType == MessageShowType.WITHOUT_BUBBLE) {
                oriUrl = clearShowTypeParam(oriUrl);
                oriUrl = WXUtil.appendParam(oriUrl, "showType=1");
                return oriUrl;
            } else if (showType == MessageShowType.DEFAULT) {
                oriUrl = clearShowTypeParam(oriUrl);
            }
        }
        return oriUrl;
    }

    private String clearShowTypeParam(String oriUrl) {
        oriUrl = WXUtil.clearUrl(oriUrl);
        // The &-prefixed forms are removed before the bare forms, so a parameter after the first
        // one takes its separator with it; for example, ...?x=1&showType=1 becomes ...?x=1.
        oriUrl = oriUrl.replaceAll("&showType=0", "");
        oriUrl = oriUrl.replaceAll("&showType=1", "");
        oriUrl = oriUrl.replaceAll("showType=0", "");
        oriUrl = oriUrl.replaceAll("showType=1", "");
        oriUrl = WXUtil.removeLastQuestionMark(oriUrl);
        return oriUrl;
    }

    private String reworkImageMessageBySendImageResolutionType(IImageMsg msg, String contentUrl) {
        // 高清图、原图分别加以处理
        if (OriginalImageRelatedBasicProcesser.isOriginalPicRelatedType(msg)) {
            // 大图
            if (msg.getSendImageResolutionType() == SendImageResolutionType.BIG_IMAGE && !contentUrl.contains("YWOriginalImage")) {
                // Only messages accepted by isOriginalPicRelatedType are marked, and only while
                // the URL has no "YWOriginalImage" text. BIG_IMAGE gets YWOriginalImage=0 and
                // ORIGINAL_IMAGE gets YWOriginalImage=1, each with YWShowOriginal=1.
                contentUrl = reworkURLBasedOnSendImageResolution(contentUrl, SendImageResolutionType.BIG_IMAGE);
            }
            // 原图
            else if (msg.getSendImageResolutionType() == SendImageResolutionType.ORIGINAL_IMAGE && !contentUrl.contains("YWOriginalImage")) {
                contentUrl = reworkURLBasedOnSendImageResolution(contentUrl, SendImageResolutionType.ORIGINAL_IMAGE);
            }
        }
        // Other resolution types, or a URL already holding the marker, get the URL back unchanged.
        return contentUrl;
    }

    private String reworkURLBasedOnSendImageResolution(String imageUrl, SendImageResolutionType resolutionType) {
        if (resolutionType == SendImageResolutionType.BIG_IMAGE) {
            // Old markers are stripped before appending so the URL ends up with a single
            // YWOriginalImage/YWShowOriginal pair.
            imageUrl = clearOriginalImageParam(imageUrl);
            imageUrl = WXUtil.appendParam(imageUrl, "YWOriginalImage=" + 0 + "&YWShowOriginal=1");
            return imageUrl;
        } else if (resolutionType == SendImageResolutionType.ORIGINAL_IMAGE) {
            imageUrl = clearOriginalImageParam(imageUrl);
            imageUrl = WXUtil.appendParam(imageUrl, "YWOriginalImage=" + 1 + "&YWShowOriginal=1");
            return imageUrl;
        }
        return imageUrl;
    }

    private String clearOriginalImageParam(String oriUrl) {
        oriUrl = WXUtil.clearUrl(oriUrl);
        // Same two-pass removal as in clearShowTypeParam, covering both values of YWOriginalImage
        // and YWShowOriginal.
        oriUrl = oriUrl.replaceAll("&YWOriginalImage=0", "");
        oriUrl = oriUrl.replaceAll("&YWOriginalImage=1", "");
        oriUrl = oriUrl.replaceAll("&YWShowOriginal=1", "");
        oriUrl = oriUrl.replaceAll("&YWShowOriginal=0", "");

        oriUrl = oriUrl.replaceAll("YWOriginalImage=0", "");
        oriUrl = oriUrl.replaceAll("YWOriginalImage=1", "");
        oriUrl = oriUrl.replaceAll("YWShowOriginal=1", "");
        oriUrl = oriUrl.replaceAll("YWShowOriginal=0", "");

        oriUrl = WXUtil.removeLastQuestionMark(oriUrl);
        return oriUrl;
    }

    private JSONObject parseMultiChat(UploadRequest request, JSONObject data) {
        // The cast requires an IMUploadRequest, which also supplies the tid and uid used in the
        // URLs.
        IMUploadRequest uploadRequest = (IMUploadRequest)request;
        JSONObject result = new JSONObject();
        if (data == null) {
            // Without a "data" object an empty JSON is returned.
            return result;
        }
        IMsg msg = uploadRequest.getMsg();
        try {
            // 语音特殊处理
            if (msg.getSubType() == 2) {
                // Audio skips the fts fields: content is the server's url as is, and no cache
                // entry is added.
                String url = data.getString("url");
                result.put("content",updateAudioContent((IAudioMsg)msg, url));
                return result;
            }
            // Every non-audio subtype is cast to IImageMsg, so the request's message must
            // implement it.
            IImageMsg imageMsg = (IImageMsg) msg;
            long tid = uploadRequest.getTid();
            String uid = uploadRequest.getUid();
            String ftsip = data.getString("ftsip");
            int ftsport = data.getIntValue("ftsport");
            String ssession = data.getString("ssession");
            String format = imageMsg.getMimeType();
            // format is the mime type cut at its last '.', e.g. "x.y" gives "x". With no mime
            // type, subtype 1 gives "jpg", 4 gives "gif", and any other subtype leaves format
            // empty or null.
            if (TextUtils.isEmpty(format)) {
                if (imageMsg.getSubType() == 1) {
                    format = "jpg";
                } else if (imageMsg.getSubType() == 4) {
                    format = "gif";
                }
            } else {
                int idx = format.lastIndexOf(".");
                if (idx != -1) {
                    format = format.substring(0, idx);
                }
            }
            String fileHash = "";
            // fileHash is the server filename without its last extension, e.g. "abc.jpg" gives
            // "abc"; a missing filename, or one with no '.', leaves it empty.
            String fileName = data.containsKey("filename") ? data.getString("filename") : "";
            int nameIdx = fileName.lastIndexOf(".");
            if (nameIdx != -1) {
                fileHash = fileName.substring(0, nameIdx);
            }
            // The server's "filesize" wins; otherwise the local file's length is used, cast to
            // int, and File.length gives 0 for a file that does not exist.
            int fileLen = data.containsKey("filesize") ? data.getIntValue("filesize") : (int)new File(request.getFilePath()).length();
            StringBuilder url = new StringBuilder();
            StringBuilder thumb = new StringBuilder();
            String host = BizUrl.tribeMediaUrl + "fetch?";
            // This Rect is overwritten with the message's width and height, using ImageMsgUtil's
            // defaults when either is 0 or below, and getNeedServerToGivePreImageSize derives the
            // thumbnail size from it.
            Rect size = ImageMsgUtil.getOriImageSize();
            int defaultWidth = ImageMsgUtil.getDefaultWidth();
            int width = imageMsg.getWidth() > 0 ? imageMsg.getWidth() : defaultWidth;
            int defaultHeight = ImageMsgUtil.getDefaultHeight();
            int height = imageMsg.getHeight() > 0 ? imageMsg.getHeight() : defaultHeight;

            size.left = 0;
            size.right = width;
            size.top = 0;
            size.bottom = height;
            Rect thumbSize = ImageMsgUtil.getNeedServerToGivePreImageSize(size);
            int thumbWidth = thumbSize.width();
            int thumbHeight = thumbSize.height();
            // Only in debug builds is a thumbnail side over 900 logged as an error; the URLs are
            // still built with that size.
            if (SysUtil.isDebug()
                    && (thumbHeight > 900
                    || thumbWidth > 900)) {
                WxLog.e("IMUpload", "parseMultiChat"
                    + " 超出大小"
                    + " thumbHeight=" + thumbHeight
                    + ",thumbWidth=" + thumbWidth
                    + ",data=" + data
                );
            }

            // The two URLs share the host and fts fields and differ only in thumbnail=0 with the
            // full width and height, against thumbnail=2 with the thumbnail size, which is
            // repeated as thumb_width/thumb_height. Only uid is URL-encoded.
            try {
                // 原图地址
                url.append(host)
                        .append("uid=").append(URLEncoder.encode(uid,"UTF-8"))
                        .append("&tid=").append(tid)
                        .append("&ftsip=").append(ftsip)
                        .append("&ftsport=").append(ftsport)
                        .append("&ssession=").append(ssession)
                        .append("&filesize=").append(fileLen)
                        .append("&filename=").append(fileHash).append(".").append(format)
                        .append("&thumbnail=").append(0)
                        .append("&width=").append(width)
                        .append("&height=").append(height)
                        .append("&format=").append(format);
                // 缩略图地址
                thumb.append(host)
                        .append("uid=").append(URLEncoder.encode(uid,"UTF-8"))
                        .append("&tid=").append(tid)
                        .append("&ftsip=").append(ftsip)
                        .append("&ftsport=").append(ftsport)
                        .append("&ssession=").append(ssession)
                        .append("&filesize=").append(fileLen)
                        .append("&filename=").append(fileHash).append(".").append(format)
                        .append("&thumbnail=").append(2)
                        .append("&width=").append(thumbWidth)
                        .append("&height=").append(thumbHeight)
                        .append("&format=").append(format)
                        .append("&thumb_width=").append(thumbWidth)
                        .append("&thumb_height=").append(thumbHeight)
                ;
                if (!TextUtils.isEmpty(url.toString()) && !TextUtils.isEmpty(thumb.toString())
                        && imageMsg instanceof IImageMsg) {

                    String[] resultArray = updateImageContent(imageMsg, url.toString(), thumb.toString());
                    // Besides the rewritten URLs, the result carries the raw ssession, ftsip and
                    // ftsport values, fileHash and fileLen.
                    result.put("content", resultArray[0]);
                    result.put("thumbnail", resultArray[1]);
                    result.put("ssession", ssession);
                    result.put("ftsip", ftsip);
                    result.put("ftsport", ftsport);
                    result.put("filehash", fileHash);
                    result.put("filelen", fileLen);
                }

                // 添加内容反响代理,图片不下载
                TribeFtsproxyCache.put(url.toString(), imageMsg.getContent());
                // Unlike the single-chat path, the cache keys here are the URLs as first built,
                // not the rewritten ones placed in the result.
                TribeFtsproxyCache.put(thumb.toString(), imageMsg.getPreviewUrl());
            } catch (UnsupportedEncodingException e) {
                // If encoding uid throws, nothing is added to the result or the cache.
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // A JSON error here returns whatever the result already holds.
            WxLog.e("IMUpload", e.getMessage(), e);
        }
        return result;
    }

    private String updateAudioContent(IAudioMsg msg, String url) {
        // Returns url unchanged; both chat paths use it as the audio content.
        return url;
    }

}
