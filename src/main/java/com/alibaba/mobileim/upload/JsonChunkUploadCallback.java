/*
 * Turns the raw JSON response of an upload into a MessageItem for the wrapped callback. onSuccess
 * parses the text and rejects media flagged by a nonzero securityCode. It then picks a parser by
 * "biztype": "WX_S" reads a url and thumbnail, and any other value reads file-server fields. Parse
 * failures and upstream errors become error codes: 206 for filtered content, 255 for bad payloads,
 * 0 for an empty result.
 */
package com.alibaba.mobileim.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.message.R;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class JsonChunkUploadCallback implements IWxCallback {
    private IWxCallback callback;

    private static final String TAG = "JsonChunkUploadCallback";
    
    // 服务器端biztype设计
    public static final String WX_S = "WX_S";
    public static final String WX_M = "WX_M";
    
    private String fileHash;
    
    public void setFileHash(String fileHash) {
    	this.fileHash = fileHash;
    }

    public JsonChunkUploadCallback(IWxCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... objs) {
        // Expects the response text as the first argument; a null or empty argument list is
        // reported as error 0.
        if (objs != null && objs.length > 0) {
            String info = (String) objs[0];
            WxLog.d(TAG, info);
            MessageItem messageItem = null;

            try {
                JSONObject json = JSON.parseObject(info);
                
                //非法媒体检测
                if(json.containsKey("securityCode") && json.getIntValue("securityCode") != 0){
                    String msg = SysUtil.getApplication().getString(R.string.wxsdk_filter_message);
                    if(json.containsKey("securityTips")){
                        msg = json.getString("securityTips");
                    }
                    if(callback != null){
                    	WxLog.d(TAG, msg);
                        callback.onError(206, msg);
                        return;
                    }
                }

                String bizType = json.getString("biztype");
                // Only an exact "WX_S" takes the single-chat path; "WX_M", a missing biztype or
                // any other value goes to the multi-chat parser.
                if (WX_S.equals(bizType)) {
                    JSONObject data = json.getJSONObject("data");
                    messageItem = getSingleChattingMessage( data);
                } else {
                    JSONObject data = json.getJSONObject("data");
                    messageItem = getMulitChattingMessage( data);
                }

                // When parsing yields no item, onError is called.
                if (messageItem != null) {
                    callback.onSuccess(messageItem);
                } else if (callback != null) {
                    callback.onError(255, "Failed to parse upload result");
                }

            } catch (Exception e) {
                WxLog.e(TAG, e.getMessage(), e);
                if (callback != null) {
                    callback.onError(255, e.getMessage());
                }
            }
        } else {
            callback.onError(0, "Failed with null result");
        }
    }

    /**
     * Returns null if url or type reading fails before the item is built. Thumbnail failures are
     * logged only when type is 1, and the thumbnail then defaults to "". Both URLs go through
     * HttpUtil.checkHttpUrl.
     */
    private MessageItem getSingleChattingMessage( JSONObject data) {
        MessageItem item = null;
        try {
            int type = data.getIntValue("type");
            String url = HttpUtil.checkHttpUrl(data.getString("url"));
            String thUrl = "";
            try {
                thUrl = data.getString("thumbnail");
            } catch (Exception e) {
                if (type == 1) {
                	WxLog.w(TAG, "getSingleChattingMessage", e);
                }
            }
            String thumbnail = HttpUtil.checkHttpUrl(thUrl);
            item = new MessageItem();
            item.setContent(url);
            item.setPreviewUrl(thumbnail);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        return item;
    }

    /**
     * The item is built before the optional fields, so it is returned even without filename or
     * filesize. A missing ftsport reads as 0.
     */
    private MessageItem getMulitChattingMessage( JSONObject data) {
        MessageItem item = null;
        try {
            String ftsIP = data.getString("ftsip");
            int ftsPort = data.getIntValue("ftsport");
            String ssession = data.getString("ssession");
            item = new MessageItem();
            item.setFtsip(ftsIP);
            item.setFtsport(ftsPort);
            item.setSsession(ssession);
            if(data.containsKey("filename")){
                //去掉后缀名，作为fileid
                String fileId = data.getString("filename");
                int index = fileId.lastIndexOf(".");
                // The text after the last dot is dropped: "abc.jpg" gives "abc", "a.b.mp4" gives
                // "a.b", and a name with no dot is kept whole.
                item.setFileHash(index != -1 ? fileId.substring(0, index):fileId);
            }
            if(data.containsKey("filesize")){
                item.setFileSize(data.getIntValue("filesize"));
            }

        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        return item;
    }

    @Override
    public void onError(int errCode, String e) {
        // 403 means the content was rejected by the filter
        if (errCode == 403) {
            e = SysUtil.getApplication().getString(R.string.wxsdk_filter_message);
            WxLog.d(TAG, e);
            errCode = 206;
        }
        callback.onError(errCode, e);
    }

    @Override
    public void onProgress(int progresss) {
        callback.onProgress(progresss);
    }

}
