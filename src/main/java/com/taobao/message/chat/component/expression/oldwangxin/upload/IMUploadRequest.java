/*
 * Builds a chunked file upload for an expression image and turns the server's reply into a
 * MessageItem for an IWxCallback. Three constructors cover a single chat from a file path with
 * size and dimensions, a single chat from an existing message, and a group chat keyed by a tribe
 * id. Each sets the chunk-upload URL, file path and a parameter map ("biztype" WX_S or WX_M,
 * "uid", "args", "extends"). Each then wires one UploadCallback as both result and progress
 * listener. getFileKey supplies an IMFileKey built from the file's MD5, and UploadCallback parses
 * the JSON reply into content, thumbnail and, for groups, file-server fields.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.util.MD5;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.FileUploadPointer;
import com.alibaba.mobileim.upload.args.ChunkUploadArgFactory;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.message.utils.OriginalImageRelatedProtocolProcesser;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IMUploadRequest extends UploadRequest {

    public static final String TAG = "cbq@emotion";

    public static String degreeUploadUrl = "";
    /**
     * Chosen by the constructor and read by initCallback, getFileKey and the reply parser: it
     * selects WX_M over WX_S and adds the group-only reply fields.
     */
    private boolean         isMutilChatting;
    private IMsg            msg;
    private String uid;
    private String userId;
    private long    tid;

    /**
     * 表情上传单聊
     * @param userId
     * @param filePath
     * @param fileSize
     * @param width
     * @param height
     * @param mimeType
     * @param wxCallBack
     */
    public IMUploadRequest(String userId, String filePath, int fileSize, int width, int height, String mimeType, IWxCallback wxCallBack) {
        // The upload is described by a new image message (sub type 1) whose content and preview
        // are both the local file path, with the current time as its message id.
        MessageItem message = new MessageItem();
        message.setContent(filePath);
        message.setPreviewUrl(filePath);
        message.setSubType(1);
        message.setMsgId(System.currentTimeMillis());
        message.setFileSize(fileSize);
        message.setHeight(height);
        message.setWidth(width);
        message.setMimeType(mimeType);
        message.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
        message.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);

        // msg and isMutilChatting must be set before initSigleParams and initCallback, because
        // both read them: the args and extends entries come from msg, and the callback copies the
        // flag.
        this.userId = userId;
        this.msg = message;
        this.isMutilChatting = false;
        setUploadServerUrl(BizUrl.chunkUploadUrl);
        setUploadExtra(userId);
        setFilePath(filePath);
        // The user's own id is passed as the peer, so here the args are built for the uploading
        // user on both sides.
        initSigleParams(userId);
        initCallback(wxCallBack);
        // Added after initSigleParams, which sets the parameter map that this entry extends.
        getUploadParams().put("usage", "faceroaming");
        FileUploadPointer.getInstance().pointUploadCount();
        setServiceKey("upload");

        WxLog.d(TAG, "IMUploadRequest 单聊 filePath=" + filePath + ",msg=" + message);

    }

    private void initCallback(IWxCallback wxCallback) {
        // One object serves as both result and progress listener, so both kinds of event reach the
        // same IWxCallback.
        UploadCallback uploadCallback = new UploadCallback(wxCallback, isMutilChatting, msg, this);
        setUploadCallback(uploadCallback);
        setUploadProgressCallback(uploadCallback);
    }

    private void initSigleParams(String peerId) {
        Map<String, String> uploadParams = new HashMap<String, String>();
        // The encoded user id is stored in the uid field as well as sent, so getUid returns it
        // after construction.
        uid = Base64Util.fetchEcodeLongUserId(userId);
        uploadParams.put("uid", uid);
        uploadParams.put("biztype", "WX_S");
        // The args string comes from a creator picked by the message's sub type and encodes
        // sender, encoded peer, message and chat mode.
        uploadParams.put("args", ChunkUploadArgFactory.fetchArgCreator(msg.getSubType()).createArgs(userId, Base64Util.fetchEcodeLongUserId(peerId), msg, isMutilChatting).toString());
        // extends carries the MIME type for image and audio messages; other message types send no
        // extends entry.
        if (msg instanceof IImageMsg) {
            uploadParams.put("extends", ((IImageMsg) msg).getMimeType());
        } else if (msg instanceof IAudioMsg) {
            uploadParams.put("extends", ((IAudioMsg) msg).getMimeType());
        }

        if (msg instanceof IImageMsg) {
            // Image messages may get extra parameters when they are original images; the helper
            // decides whether to add any.
            OriginalImageRelatedProtocolProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg) msg, uploadParams);
        }

        setUploadParams(uploadParams);
    }

    private void initTribeParams(long tid, IMsg msg) {
        // The group upload names the file after the MD5 of its content, so a PNG with hash abc
        // becomes "abc.PNG" or "abc.png", whatever case getMimeType returns.
        String fileMD5 = WxFileUtil.getFileMd5Hash(msg.getContent());
        Map<String, String> uploadParams = new HashMap<String, String>();
        uid = Base64Util.fetchEcodeLongUserId(userId);
        uploadParams.put("uid", uid);
        uploadParams.put("biztype", "WX_M");
        JSONObject argsJson = new JSONObject();
        try {
            argsJson.put("uid", uid);
            if (msg instanceof IImageMsg) {
                argsJson.put("filename", fileMD5 + "." + ((IImageMsg) msg).getMimeType());
                uploadParams.put("extends", ((IImageMsg) msg).getMimeType());
            } else if (msg instanceof IAudioMsg) {
                argsJson.put("filename", fileMD5 + "." + ((IAudioMsg) msg).getMimeType());
                uploadParams.put("extends", ((IAudioMsg) msg).getMimeType());
            }
            // The tribe id is sent as text inside args, so group 42 is sent as "tid":"42".
            argsJson.put("tid", String.valueOf(tid));
        } catch (JSONException e) {
        }
        uploadParams.put("args", argsJson.toString());

        if (msg instanceof IImageMsg) {
            OriginalImageRelatedProtocolProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg) msg, uploadParams);
        }

        setUploadParams(uploadParams);
    }

    /**
     * Returns the key already stored under the "filekey" property if there is one; otherwise it
     * hashes the file, builds an IMFileKey and stores it through setFileKey, so the file is hashed
     * only once per request.
     */
    public FileKey getFileKey() {
        FileKey key = (FileKey) this.getProperty("filekey");
        if (key != null) {
            return key;
        }
        File file = new File(getFilePath());
        String upUrl = this.getUploadServerUrl();
        // A missing file or an empty upload URL throws the same upload exception, code 65441, as
        // an empty MD5 below.
        if (file.exists() && !TextUtils.isEmpty(upUrl)) {
            String md5 = MD5.fastMD5(file);
            if (TextUtils.isEmpty(md5)) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            } else {
                String filePath = file.getAbsolutePath();
                // The key records the chat mode as biztype WX_M or WX_S, so the same file uploaded
                // to a group and to a single chat gives unequal keys.
                key = new IMFileKey(upUrl, filePath, md5, isMutilChatting ? "WX_M" : "WX_S", userId);
                this.setFileKey(key);
                return key;
            }
        } else {
            throw UploadException.generateAndHandleExceptionByCode(65441);
        }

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
     * 表情上传群聊
     * @param userId
     * @param tid
     * @param msg
     * @param callback
     */
    public IMUploadRequest(String userId, long tid, IMsg msg, IWxCallback callback) {
        this.userId = userId;
        this.msg = msg;
        this.isMutilChatting = true;
        this.tid = tid;
        setUploadServerUrl(BizUrl.chunkUploadUrl);
        setUploadExtra(userId);
        String filePath = msg.getContent();
        setFilePath(filePath);
        initTribeParams(tid, msg);

        initCallback(callback);
        FileUploadPointer.getInstance().pointUploadCount();
        MessageLog.e(TAG, "IMUploadRequest 群聊 filePath=" + filePath + ",msg=" + msg);
        setServiceKey("upload");

    }

    /**
     * Single-chat upload of an existing message for the given peer; its content must be the local
     * file path.
     */
    public IMUploadRequest(String userId, String peerId, IMsg msg, IWxCallback wxCallBack) {
        this.userId = userId;
        this.msg = msg;
        this.isMutilChatting = false;
        setUploadServerUrl(BizUrl.chunkUploadUrl);
        setUploadExtra(userId);
        String filePath = msg.getContent();
        setFilePath(filePath);
        initSigleParams(peerId);
        this.initCallback(wxCallBack);
        FileUploadPointer.getInstance().pointUploadCount();
        setServiceKey("upload");
        WxLog.d(TAG, "IMUploadRequest 单聊 filePath=" + filePath + ",msg=" + msg);
    }

    /**
     * Upload key that also carries the business type and user id, so the same file from another
     * user or chat mode is a different key.
     */
    public static final class IMFileKey extends FileKey {

        public String biztype = "WX_S";
        public String userId  = "userid";

        public IMFileKey(String serverUrl, String filePath, String fileMD5, String biztype, String userId) {
            super(serverUrl, filePath, fileMD5);
            this.biztype = biztype;
            this.userId = userId;
        }

        @Override
        public boolean equals(Object other) {
            // Keys are equal when MD5, server URL, business type and user id all match; the file
            // path is not compared, so one file at two paths yields equal keys.
            if (other != null && other instanceof IMFileKey) {
                if (this == other) {
                    return true;
                } else {
                    IMFileKey key = (IMFileKey) other;
                    return (TextUtils.equals(this.fileMD5, key.fileMD5) && TextUtils.equals(this.serverUrl, key.serverUrl) && TextUtils.equals(this.biztype, key.biztype) && TextUtils.equals(this.userId, key.userId));
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            return result;
        }
    }

    /**
     * Turns upload library events into IWxCallback calls for one request; every path ends in a
     * single onSuccess or onError, or in nothing when no callback was given.
     */
    private static class UploadCallback implements IANAsyncCallback, IANAsyncProgressCallback {

        private IMsg msg;
        private boolean isMutilChatting;
        private IWxCallback mCallback;
        private IMUploadRequest uploadReuqest;

        public UploadCallback(IWxCallback callback, boolean isMutilChatting, IMsg msg, IMUploadRequest uploadReuqest) {
            this.mCallback = callback;
            this.isMutilChatting = isMutilChatting;
            this.msg = msg;
            this.uploadReuqest = uploadReuqest;
        }

        @Override
        public void onError(ANResponse anResponse) {
            if (mCallback == null) {
                return;
            }
            if (anResponse == null) {
                onError(0, "Response is null");
            } else {
                // Code 1003 with a body shows that body as a long toast, posted to the UI thread
                // because results may arrive on another thread; the error is still reported
                // afterwards.
                if (anResponse.getNetworkResponseCode() == 1003 && !TextUtils.isEmpty(anResponse.getNetworkResponseStringBody())) {
                    final ANResponse response = anResponse;
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(Env.getApplication(), response.getNetworkResponseStringBody(), Toast.LENGTH_LONG).show();
                            } catch (Throwable throwable) {
                                MessageLog.e(TAG, throwable);
                            }
                        }
                    });

                }
                onError(anResponse.getNetworkResponseCode(), anResponse.getNetworkResponseStringBody());
            }
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            if (mCallback == null) {
                return;
            }
            // Percentage through float division, so 512 of 2048 bytes gives 25; a zero total gives
            // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            int pro = (int) (currentBytes * 100.0F / totalBytes);
            mCallback.onProgress(pro);
        }

        @Override
        public void onSuccess(ANResponse anResponse) {
            if (mCallback == null) {
                // With no callback this goes to the private onError, which returns at once, so
                // nothing is reported.
                onError(0, "Callback is null");
                return;
            }

            if (anResponse == null) {
                onError(0, "Response is null");
                return;
            }
            String data = anResponse.getNetworkResponseStringBody();
            if (TextUtils.isEmpty(data)) {
                onError(0, "Response body is null");
                return;
            } else {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    MessageItem iMsg = new MessageItem();
                    // Sub types 1 and 4 take content and thumbnail from the reply, and group
                    // uploads add file-server address, port, session, hash and length. Sub type 2
                    // takes content only, and any other sub type yields an empty MessageItem.
                    if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                        iMsg.setContent(jsonObject.getString("content"));
                        iMsg.setPreviewUrl(jsonObject.getString("thumbnail"));

                        if (isMutilChatting) {
                            iMsg.setFtsip(jsonObject.getString("ftsip"));
                            iMsg.setFtsport(jsonObject.getIntValue("ftsport"));
                            iMsg.setSsession(jsonObject.getString("ssession"));
                            iMsg.setFileHash(jsonObject.getString("filehash"));
                            iMsg.setFileSize(jsonObject.getIntValue("filelen"));
                        }
                    } else if (msg.getSubType() == 2) {
                        iMsg.setContent(jsonObject.getString("content"));
                    }

                    // The success counter is recorded only once the body has parsed.
                    FileUploadPointer.getInstance().pointUploadSuccess();
                    mCallback.onSuccess(iMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as error 0, so the success counter
                    // is not incremented.
                    onError(0, "Response body parse error");
                }
            }
        }

        /**
         * Private overload that reports a code and text and does nothing when no callback was
         * given; the ANResponse-based handler above feeds it the server's code and body.
         */
        private void onError(int errCode, String msg) {
            if (mCallback == null) {
                return;
            }
            mCallback.onError(errCode, msg);
        }
    }
}
