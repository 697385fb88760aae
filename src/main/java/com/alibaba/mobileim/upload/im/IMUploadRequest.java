/*
 * Builds a chunked upload request for chat images and audio and relays its outcome to an
 * IWxCallback. Each constructor sets the server URL, upload extra and file path, then fills the
 * request parameters (initSigleParams for single chat, initTribeParams for group chat), attaches
 * one UploadCallback for completion and progress, and counts the upload. Both parameter builders
 * and initCallback read the msg, userId and isMutilChatting fields, so those are assigned first.
 * getFileKey derives an IMFileKey from the file's MD5, the URL, the chat kind and the user, and
 * UploadCallback reuses it after success to report segment and total timings.
 */
package com.alibaba.mobileim.upload.im;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.utils.OriginalImageRelatedBasicProcesser;
import com.alibaba.mobileim.upload.FileUploadPointer;
import com.alibaba.mobileim.upload.args.ChunkUploadArgFactory;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.util.MD5;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 上传请求
 *
 */
public class IMUploadRequest extends UploadRequest {

    /**
     * Also the tag under which IMLogProxy logs every network-library message.
     */
    public static final String TAG = "IMUpload";
    public static String degreeUploadUrl="";
    
    /**
     * Selects WX_M or WX_S in getFileKey and msg_type in the argument JSON; UploadCallback
     * captures it when the callback is built.
     */
    private boolean isMutilChatting = false;
    /**
     * Encoded form of userId, set by initSigleParams or initTribeParams.
     */
    private String uid;
    private String userId;
    /**
     * Group id; stays 0 for the single-chat constructors.
     */
    private long tid;
    /**
     * Message whose content is the local file path; its subtype picks the argument builder and how
     * the reply is parsed.
     */
    private IMsg msg;

    /**
     * 单聊--图片漫游 上传请求
     *
     * @param userId 上传方（自己）
     * @param filePath 文件路径
     * @param callback 上传结果回调
     */
    public IMUploadRequest(String userId,String filePath,int fileSize,int width,int height,String mimeType,final IWxCallback callback) {
        // Wraps the raw file details in a MessageItem with subtype 1 so the image argument creator
        // handles it; the current time serves as the message id.
        MessageItem item=new MessageItem();
        item.setContent(filePath);
        item.setPreviewUrl(filePath);
        item.setSubType(1);
        item.setMsgId(System.currentTimeMillis());
        item.setFileSize(fileSize);
        item.setHeight(height);
        item.setWidth(width);
        item.setMimeType(mimeType);
        item.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
        item.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);

        // These fields must be set before initSigleParams and initCallback, which read them.
        this.userId = userId;
        this.msg = item;
        this.isMutilChatting = false;
        this.setUploadServerUrl(BizUrl.chunkUploadUrl);

        this.setUploadExtra(userId);
        setFilePath(filePath);
        // The user's own id goes in as the receiver, so from_id and to_id both name the uploader.
        initSigleParams(userId);

        initCallback(callback);
        // Placed after initSigleParams, which passes a freshly built map to setUploadParams.
        getUploadParams().put("usage","faceroaming");//图片漫游上传区分
        FileUploadPointer.getInstance().pointUploadCount();
        WxLog.d(TAG, "IMUploadRequest 单聊 filePath=" + filePath
                + ",msg=" + msg);
    }



    /**
     * 群聊 上传请求
     *
     * @param userId
     *            上传方（自己）
     * @param tid  群ID
     * @param callback
     *            上传结果回调
     */
    public IMUploadRequest(String userId, long tid, IMsg imsg,
                           final IWxCallback callback) {
        this.userId = userId;
        this.msg = imsg;
        this.isMutilChatting = true;
        this.tid = tid;

        this.setUploadServerUrl(BizUrl.chunkUploadUrl);
        this.setUploadExtra(userId);
        // The message content is taken as the local file path, both for the upload and for the MD5
        // in initTribeParams.
        String filePath = imsg.getContent();

        setFilePath(filePath);


        // Group parameters are built directly, not through ChunkUploadArgFactory.
        initTribeParams(tid, imsg);
        initCallback(callback);

        FileUploadPointer.getInstance().pointUploadCount();
        WxLog.d(TAG, "IMUploadRequest 群聊 filePath=" + filePath
                + ",msg=" + imsg);
    }

    /**
     * 单聊 上传请求
     *
     * @param userId  上传方（自己）
     * @param toUserId  接收方（对方）
     * @param callback  上传结果回调
     */
    public IMUploadRequest(String userId, String toUserId, IMsg imsg,
                           final IWxCallback callback) {
        this.userId = userId;
        this.msg = imsg;
        this.isMutilChatting = false;
        this.setUploadServerUrl(BizUrl.chunkUploadUrl);
        this.setUploadExtra(userId);
        String filePath = imsg.getContent();

        setFilePath(filePath);

        // toUserId is still raw here; initSigleParams encodes it before it reaches the argument
        // JSON.
        initSigleParams(toUserId);
        initCallback(callback);
        FileUploadPointer.getInstance().pointUploadCount();
        WxLog.d(TAG, "IMUploadRequest 单聊 filePath=" + filePath
                + ",msg=" + imsg);
    }

    public IMsg getMsg() {
        return msg;
    }

    public long getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Builds WX_M parameters: uid, biztype and an args JSON carrying uid, a filename made from the
     * file's MD5 and mime type, and the group id as a string. Example: MD5 ab12 with mime type jpg
     * gives filename ab12.jpg.
     */
    private void initTribeParams(long tid, IMsg msg) {
        String realMd5 = WxFileUtil.getFileMd5Hash(msg.getContent());

        Map<String, String> params = new HashMap<String, String>();
        uid = Base64Util.fetchEcodeLongUserId(userId);
        params.put("uid", uid);
        params.put("biztype", "WX_M");

        JSONObject argsJson = new JSONObject();
        try {
            argsJson.put("uid", uid);
            // Only image and audio messages get a filename and extends; for other types args holds
            // just uid and tid.
            if (msg instanceof IImageMsg) {
                IImageMsg imgmsg = (IImageMsg) msg;
                argsJson.put("filename", realMd5 + "." + imgmsg.getMimeType());
                params.put("extends", imgmsg.getMimeType());
            } else if (msg instanceof IAudioMsg) {
                IAudioMsg audioMsg = (IAudioMsg) msg;
                argsJson.put("filename", realMd5 + "." + audioMsg.getMimeType());
                params.put("extends", audioMsg.getMimeType());
            }

            argsJson.put("tid", String.valueOf(tid));

        } catch (JSONException e) {

        }

        // A JSONException is ignored, so args then holds whatever fields were put before it.
        params.put("args", argsJson.toString());

        // Image messages also pass through the original-image helper with the same params map.
        if (msg instanceof IImageMsg) {
            OriginalImageRelatedBasicProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg) msg, params);
        }
        this.setUploadParams(params);
    }

    /**
     * Builds WX_S parameters. The args JSON comes from the creator chosen by subtype; the raw
     * userId is passed because DefaultArgCreator encodes it itself, while toUserId is encoded
     * here, so each id is encoded once.
     */
    private void initSigleParams(String toUserId) {
        Map<String, String> params = new HashMap<String, String>();
        uid = Base64Util.fetchEcodeLongUserId(userId);
        params.put("uid", uid);
        params.put("biztype", "WX_S");

        //根据类型添加不同参数

        params.put("args",
                ChunkUploadArgFactory.fetchArgCreator(msg.getSubType())
                        .createArgs(userId,
                                Base64Util.fetchEcodeLongUserId(toUserId),
                                msg, isMutilChatting).toString());

        // extends carries the mime type for image and audio messages only.
        if (msg instanceof IImageMsg) {
            params.put("extends", ((IImageMsg) msg).getMimeType());
        } else if (msg instanceof IAudioMsg) {
            params.put("extends", ((IAudioMsg) msg).getMimeType());
        }
        if (msg instanceof IImageMsg) {
            OriginalImageRelatedBasicProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg) msg, params);
        }
        this.setUploadParams(params);
    }

    /**
     * One UploadCallback serves as both the completion and the progress callback, and it holds
     * this request so it can look up the file key later.
     */
    private void initCallback(IWxCallback callback) {
        UploadCallback uploadCallback=new UploadCallback(callback,
                isMutilChatting, msg,this);
        this.setUploadCallback(uploadCallback);
        setUploadProgressCallback(uploadCallback);
    }


    /**
     * Returns the key from the filekey property when present; otherwise builds one from the file's
     * MD5, the server URL, the chat kind and the user, and hands it to setFileKey.
     */
    @Override
    public FileKey getFileKey() {
        FileKey fileKey = (FileKey) getProperty("filekey");
        if (fileKey != null) {
            return fileKey;
        }
        File file = new File(getFilePath());
        String url = getUploadServerUrl();
        // A missing file or an empty server URL raises UploadException with code 65441; an empty
        // MD5 below raises the same code.
        if (file == null || !file.exists() || TextUtils.isEmpty(url)) {
            throw UploadException
                    .generateAndHandleExceptionByCode(65441);
        }

        String fileMD5 = MD5.a(file);

        if (TextUtils.isEmpty(fileMD5)) {
            throw UploadException
                    .generateAndHandleExceptionByCode(65441);
        }
        // Matches the biztype sent in the request parameters, so single and group uploads of one
        // file get different keys.
        String biztype = isMutilChatting ? "WX_M" : "WX_S";
        fileKey = new IMFileKey(url, file.getAbsolutePath(), fileMD5,
                biztype, userId);
        setFileKey(fileKey);
        return fileKey;
    }


    /**
     * 回调中转
     */
    private static class UploadCallback implements IANAsyncCallback,IANAsyncProgressCallback{
        /**
         * May be null; every callback path then returns without reporting anything.
         */
        private IWxCallback mCallback;
        private boolean isMutilChatting;
        private IMsg msg;
        /**
         * Held so pointUploadTotaltime can fetch the file key after success.
         */
        private IMUploadRequest uploadReuqest;
        public UploadCallback(IWxCallback mCallback, boolean isMutilChatting,
                              IMsg msg, IMUploadRequest uploadReuqest) {
            super();
            this.mCallback = mCallback;
            this.isMutilChatting = isMutilChatting;
            this.msg = msg;
            this.uploadReuqest = uploadReuqest;
        }
        @Override
        public void onSuccess(ANResponse response) {
            // With no callback the private onError also returns, so nothing is reported and no
            // metrics are recorded.
            if(mCallback==null){
                onError(0,"Callback is null");
                return ;
            }
            if (response == null ) {
                onError(0,"Response is null");
                return ;
            }
            // The string from a() is parsed as the JSON reply; an empty one is reported as error
            // code 0.
            String bodyContent=response.a();
            if(TextUtils.isEmpty(bodyContent)) {
                onError(0,"Response body is null");
                return ;
            }
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(bodyContent);
                MessageItem item = new MessageItem();

                // 1: 图片, 4: 原图, 2: 语音
                if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                    item.setContent(jsonObject.getString("content"));
                    item.setPreviewUrl(jsonObject.getString("thumbnail"));
                    if (isMutilChatting) {
                        item.setFtsip(jsonObject.getString("ftsip"));
                        item.setFtsport(jsonObject.getIntValue("ftsport"));
                        //群聊的下载需要ssession参数
                        item.setSsession(jsonObject.getString("ssession"));
                        //群聊的url下载需要filehash
                        item.setFileHash(jsonObject.getString("filehash"));
                        item.setFileSize(jsonObject.getIntValue("filelen"));
                    }
                } else if (msg.getSubType() == 2) {
                    item.setContent(jsonObject.getString("content"));
                }
                // Metrics are recorded only once the body has parsed.
                pointUploadTotaltime();
                FileUploadPointer.getInstance().pointUploadSuccess();
                mCallback.onSuccess(item);
            } catch (JSONException e) {
                // Parse failures reach the callback as error code 0, before any metric is
                // recorded.
                e.printStackTrace();
                onError(0,"Response body parse error");
            }
        }

        /**
         * Reports per-segment and total timing from the stored history of this request's file key;
         * it returns silently when the request, the key or the history is missing.
         */
        private void pointUploadTotaltime() {
            if(uploadReuqest==null){
                return ;
            }
            FileKey fileKey=uploadReuqest.getFileKey();
            if(fileKey==null){
                return ;
            }
            FileHistory history = FileHistoryDaoProxy.a().b(fileKey);
            if(history == null) {
                return ;
            }

            // Segments are reported in list order with a last-segment flag, so three entries give
            // flags 0, 0, 1. Null entries are skipped but still count toward the index, so a null
            // last entry means no flag 1 is sent.
            List segmentList = history.b;
            if(segmentList != null) {
                for(int i=0;i<segmentList.size();i++) {
                    FileSegment segment = (FileSegment) segmentList.get(i);
                    if(segment == null) {
                        continue;
                    }

                    FileUploadPointer.getInstance().pointUploadSegmentTime(segment.d, segment.c, ((i==segmentList.size()-1)?"1":"0"),history.d);
                }
                //总上传时间
                FileUploadPointer.getInstance().pointUploadTotaltime(history.h, (long) history.k);
            }
        }

        /**
         * Forwards a network error to the callback as its b() code and a() message.
         */
        @Override
        public void onError(ANResponse anError) {
            if (mCallback == null) {
                return;
            }

            if(anError==null){
                onError(0,"Response is null");
                return ;
            }
            //错误码为1003时，Toast提示具体错误信息
            if (anError.b() == 1003 && !TextUtils.isEmpty(anError.a())) {
                final ANResponse finalError = anError;
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(Env.getApplication(), finalError.a(), Toast.LENGTH_LONG).show();
                        } catch (Throwable throwable) {
                            MessageLog.e(IMUploadRequest.TAG, throwable);
                        }
                    }
                });
            }

            // The error is forwarded whether or not a toast was posted.
            onError(anError.b(),anError.a());
        }
        /**
         * Common exit for errors; does nothing without a callback.
         */
        private void onError(int code,String message){
            if (mCallback == null) {
                return;
            }
            mCallback.onError(code,message);
        }
        @Override
        public void onProgress(long currentSize, long totalSize) {
            if (mCallback == null) {
                return;
            }
            // Percent done, truncated: 512 of 2048 bytes gives 25. A totalSize of 0 makes the
            // float division infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            mCallback.onProgress((int)(currentSize*100f/totalSize));
        }
    }

    /**
     * File key that also tells apart chat kind and user, so the same file under WX_S and WX_M, or
     * from different users, gives keys that are not equal.
     */
    public static final class IMFileKey extends FileKey {
        public String biztype = "WX_S";
        public String userId = "userid";

        public IMFileKey(String url, String filePath, String fileMD5,
                         String biztype, String userId) {
            super(url, filePath, fileMD5);
            this.biztype = biztype;
            this.userId = userId;
        }

        @Override
        public int hashCode() {
            // Uses only the base FileKey hash; biztype and userId take part in equals alone.
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof IMFileKey)) {
                return false;
            }
            if (this == obj) {
                return true;
            }

            IMFileKey key = (IMFileKey) obj;
            // TextUtils.equals treats two nulls as equal, so keys with null fields can still
            // match.
            return TextUtils.equals(this.fileMD5, key.fileMD5)
                    && TextUtils.equals(this.serverUrl, key.serverUrl)
                    && TextUtils.equals(this.biztype, key.biztype)
                    && TextUtils.equals(this.userId, key.userId);
        }

    }

}
