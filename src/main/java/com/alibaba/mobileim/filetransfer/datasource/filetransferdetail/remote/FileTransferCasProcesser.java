/*
 * Builds JSON requests for six file operations (trying an upload, committing an upload, deleting,
 * listing a page of files, getting a download URL and getting a preview URL), checks their
 * arguments, sends them over the SocketChannel singleton, and turns each JSON reply into calls on
 * the caller's IWxCallback. Each public ...ViaCas method passes its arguments and an anonymous
 * IWxCallback adapter to a private req...Cas builder. The builder validates with emptyParam and
 * wrongParam, writes the keys from ReqK, OpTypeV and OssK, and hands the JSON to
 * reqFileTransferCascSiteApp. The adapter receives a CascRspSiteApp, parses its rspData by the
 * RspK keys, and forwards either the result or the code and msg to the outer callback. Validation
 * failures go through that same adapter, so the caller sees them as onError with code 0. The
 * static methods share no mutable state; ScanResult groups status strings, display tips and
 * numeric codes.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come only through the IWxCallback. A validation failure is delivered synchronously,
 * inside the call, while replies arrive from SocketChannel.
 */
public class FileTransferCasProcesser {

    private String TAG = "FileTransferCasProtocalProcesser";

    /**
     * Log tag used by every debug line in the response adapters below, for all six operations.
     */
    public final static String TAG_FILE_TRANSFER = "@ft";

    /**
     * Scan status strings, each with a display tip and an int code. getDownloadUrlViaCas passes
     * the server's scanResult text through unchanged, and this class does not map it to these
     * values.
     */
    public interface ScanResult {
        /**
         * 未通过，有风险
         */
        String warn = "warn";
        /**
         * 未通过，有病毒
         */
        String virus = "virus";
        /**
         * 检测中
         */
        String scanning = "scanning";
        /**
         * 检测通过
         */
        String safe = "safe";
        /**
         * 不满足扫描条件
         */
        String not_match_scan_cond = "not_match_scan_cond";

        /**
         * 检测失败
         */
        String unknow = "unknow";

        /**
         * Interface fields are implicitly static, so these tips are read from the application's
         * string resources once, when ScanResult is initialized, and Env.getApplication() must
         * already work by then. Reading a compile-time constant such as warn does not trigger that
         * initialization, but reading a resource-backed tip does.
         */
        String warn_tip = Env.getApplication().getString(R.string.ft_warn_text);
        String virus_tip = Env.getApplication().getString(R.string.ft_virus_text);
        String scanning_tip = Env.getApplication().getString(R.string.ft_scanning_text);
        /**
         * The safe and not_match_scan_cond statuses carry empty tips, so showing their tip shows
         * nothing.
         */
        String safe_tip = "";
        String not_match_scan_cond_tip = "";
        String unknow_tip = Env.getApplication().getString(R.string.ft_unknow_text);

        /**
         * One negative code per status, from -1001 for not_match_scan_cond to -1006 for unknow.
         */
        int warn_code = -1004;
        int virus_code = -1005;
        int scanning_code = -1003;
        int safe_code = -1002;
        int not_match_scan_cond_code = -1001;
        int unknow_code = -1006;

    }

    //----------------------keys------------------------------------------------
    //----for input 请求接口中，入参的key--------------------------------------------
    private interface ReqK {
        /**
         * 必选*
         * 具体操作，见OpTypeV
         */
        String opType = "opType";
        /*
        接收者的id类型
         */
        String toIdType = "toIdType";
        /*
        接收者的id，具体含意见toIdType字段说明
        */
        String toId = "toId";
        /**
         * 文件信息结构体，例如上传文件时为{"nodeName":"", "md5":"", "nodeSize":10000}
         */
        String fileMeta = "fileMeta";

        /**
         * 分页查询中查询的起始位置
         */
        String index = "index";
        /**
         * 分页查询中查询的每页大小
         */
        String size = "size";
    }

    //----for output 请求接口中，出参的key----------------------------------------
    private interface RspK {
        /**
         * 返回码，0 表示成功
         */
        String code = "code";
        /**
         * 接口调用的返回值信息
         */
        String result = "result";
        /**
         * 接口调用的提示信息，主要用于接口异常的时候错误提示
         */
        String msg = "msg";
        /**
         * 文字降级
         */
        String degradeText = "degradeText";
        /**
         * 用来承载文件的结构体
         */
        String fileMeta = "fileMeta";
        /**
         * 用来承载文件的列表
         */
        String fileMetas = "fileMetas";
        /**
         * 客户端实现分页查询的依据
         */
        String nextkey = "nextkey";
        /**
         * 文件的url
         */
        String url = "url";

        /**
         * 文件扫描结果
         */
        String scanResult = "scanResult";

        String ossInfo = "ossInfo";

    }

    //----for input opType的取值----------------------------------------
    private interface OpTypeV {
        /**
         * 尝试上传文件，需要传入文件的结构体fileMeta（nodeName、md5、nodeSize）
         */
        String tryUploadFile = "tryUploadFile";
        /**
         * 文件上传之后，提交文件元数据时，需要使用该接口
         */
        String commitUploadFile = "commitUploadFile";

        /**
         * 分页查询指定会话的文件列表
         */
        String listFiles = "listFiles";
        /**
         * 根据文件的fileMeta结构体中的信息（fileMeta中的id，parendId，nodeName，nodeSize，nodeType，md5字段都是必选项），返回出该文件的下载url
         */
        String getDownloadUrl = "getDownloadUrl";


        /**
         * 根据文件的fileMeta结构体中的信息（fileMeta中的id，parendId，nodeName，nodeSize，nodeType，md5字段都是必选项），返回出该文件的预览URL
         */
        String getPreviewUrl = "getPreviewUrl";


        /**
         * 根据文件的fileMeta结构体中的信息（fileMeta中的id，parendId，nodeName，nodeSize，nodeType，md5字段都是必选项），删除服务器上的该文件
         */
        String deleteFile = "deleteFile";

        String nextkey = "nextkey";
        String url = "url";

    }

    /**
     * Of these keys, only ossKey appears in requests built here, and it sits inside the commit
     * request's fileMeta.
     */
    private interface OssK {
        String endPoint = "endPoint";
        String securityToken = "securityToken";
        String accessKeySecret = "accessKeySecret";
        String accessKeyId = "accessKeyId";
        String ossKey = "ossKey";
    }

    /**
     * 尝试上传文件，成功时回调返回码和result
     * @param toIdType 接收者的id类型
     * @param toId 接收者的id
     * @param nodeName 文件名称
     * @param md5 md5码
     * @param nodeSize 文件大小
     */
    public static void tryUploadFileViaCas(String currentPrefix, String toIdType, String toId, String nodeName, String md5, long nodeSize, IWxCallback callback) {
        // toId goes through AccountUtils.hupanIdToTbId before validation, so the emptiness check
        // in reqTryUploadFileCas applies to the converted id, not to the one passed in. The
        // adapter created here receives both validation errors and the server reply.
        reqTryUploadFileCas(currentPrefix, toIdType, AccountUtils.hupanIdToTbId(toId), nodeName, md5, nodeSize,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // Only a first result of type CascRspSiteApp is parsed; its rspData is the
                        // raw JSON reply text.
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            // The full reply is logged only when both Env and MessageLog report
                            // debug mode.
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "tryUploadFileViaCas onSuccess rspData=" + rspData);
                            }
                            // Empty or null rspData skips parsing and falls through to the
                            // fallback onError below.
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    // optInt returns 0 when code is absent or not numeric, so a
                                    // reply without a code takes the success branch.
                                    int code = jbRspData.optInt(RspK.code);
                                    // Unlike the other operations, success passes the code itself
                                    // as the first argument: {"code":0,"result":"abc"} becomes
                                    // onSuccess(0, "abc"). optString yields the JSON text when
                                    // result is an object and "" when it is missing.
                                    if (code == 0) {
                                        String resultStr = jbRspData.optString(RspK.result);
                                        if (callback != null) {
                                            callback.onSuccess(code, resultStr);
                                        }
                                    } else if (code == 1) {
                                        String resultStr = jbRspData.optString(RspK.result);
                                        if (callback != null) {
                                            callback.onSuccess(code, resultStr);
                                        }
                                    } else {
                                        // Any other code, e.g. {"code":-3,"msg":"x"}, becomes
                                        // onError(-3, "x") on the outer callback directly,
                                        // bypassing this adapter's logging onError.
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    // Returning here keeps a parsed reply from also reaching the
                                    // fallback onError below.
                                    return;
                                } catch (JSONException e) {
                                    // A reply that is not a JSON object lands here and then
                                    // reaches the same fallback as an empty reply.
                                    e.printStackTrace();
                                }
                            }
                            // Calls this adapter's own onError, so the fallback is logged and
                            // reaches the caller as onError(0, "").
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String info) {
                        // Handles failures reported by SocketChannel, validation failures from
                        // emptyParam and wrongParam, and the parse fallback above.
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "tryUploadFileViaCas onError code=" + code +" info="+info);
                        }
                        // A null outer callback is allowed; the error is then only logged.
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                });
    }

    /**
     * 文件上传之后，提交文件元数据时，需要使用该接口
     * @param toIdType 接收者的id类型
     * @param toId 接收者的id
     * @param id 文件id
     * @param parentId 父文件夹id
     * @param nodeName 文件名称
     * @param nodeSize 文件大小
     * @param ossKey oss key
     * @param nodeType 文件类型
     * @param md5 md5码
     */
    public static void commitUploadFileViaCas(String currentPrefix, String toIdType, String toId, long id, long parentId, String nodeName, long nodeSize,
                                              String ossKey, String nodeType, String md5, IWxCallback callback) {
        // toId is converted before validation, as in the upload attempt, and all nine values must
        // pass the checks in reqCommitUploadFileCas before anything is sent.
        reqCommitUploadFileCas(
                currentPrefix, toIdType, AccountUtils.hupanIdToTbId(toId), id, parentId, nodeName, nodeSize, ossKey, nodeType, md5,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "commitUploadFileViaCas onSuccess rspData=" + rspData);
                            }
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    int code = jbRspData.optInt(RspK.code);
                                    // Only code 0 counts as success here, and it carries just the
                                    // result string. Code 1, which tryUploadFileViaCas treats as
                                    // success, lands in onError(1, msg).
                                    if (code == 0) {
                                        String fileMetaInfo = jbRspData.optString(RspK.result);
                                        if (callback != null) {
                                            callback.onSuccess(fileMetaInfo);
                                        }
                                    } else {
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached only for empty or unparsable replies, which surface to the
                            // caller as onError(0, "").
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "commitUploadFileViaCas onError code=" + code +" info="+msg);
                        }
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                });
    }
    /**
     * 删除文件
     * @param id 文件id
     * @param parentId 父文件夹id
     * @param nodeName 文件名称
     * @param nodeSize 文件大小
     * @param nodeType 文件类型
     * @param md5 md5码
     * @param callback 回调
     */
    public static void deleteFileViaCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                        String nodeType, String md5, IWxCallback callback) {

        // No id conversion here: the file is addressed only by its fileMeta fields, which
        // reqDeleteFileCas validates.
        reqDeleteFileCas(
                currentPrefix, id, parentId, nodeName, nodeSize, nodeType, md5,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "deleteFileViaCas onSuccess rspData=" + rspData);
                            }
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    int code = jbRspData.optInt(RspK.code);
                                    // A successful delete forwards the result string as the only
                                    // argument, or "" when the reply has none.
                                    if (code == 0) {
                                        String fileMetaInfo = jbRspData.optString(RspK.result);
                                        if (callback != null) {
                                            callback.onSuccess(fileMetaInfo);
                                        }
                                    } else {
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "deleteFileViaCas onError code=" + code +" info="+msg);
                        }
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                });
    }

    /**
     * 分页查询指定会话的文件列表
     * @param toIdType 接收者的id类型
     * @param toId 接收者的id
     * @param index 分页查询中查询的起始位置
     * @param size 分页查询中查询的每页大小
     */
    public static void listFilesViaCas(String currentPrefix, String toIdType, String toId, long index, long size, IWxCallback callback) {

        // index and size are passed as given, and wrongParam requires both to be at least 1, so a
        // page cannot be requested with index 0.
        reqListFilesCas(
                currentPrefix, toIdType,  AccountUtils.hupanIdToTbId(toId), index,size,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "listFilesViaCas onSuccess rspData=" + rspData);
                            }
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    int code = jbRspData.optInt(RspK.code);
                                    // The result is forwarded as raw text; any file list or paging
                                    // key inside it is left for the caller to parse.
                                    if (code == 0) {
                                        String fileMetaInfo = jbRspData.optString(RspK.result);
                                        if (callback != null) {
                                            callback.onSuccess(fileMetaInfo);
                                        }
                                    } else {
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "listFilesViaCas onError code=" + code +" info="+msg);
                        }
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                });
    }

    /**
     * 根据文件的fileMeta结构体中的信息（fileMeta中的id，parendId，nodeName，nodeSize，nodeType，md5字段都是必选项），返回出该文件的下载url
     * @param id 文件id
     * @param parentId 父文件夹的Id
     * @param nodeName 文件名称
     * @param nodeSize 文件大小
     * @param nodeType 文件类型
     * @param md5 md5码
     * @param callback 回调，成功时返回url和扫描结果
     */
    public static void getDownloadUrlViaCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                            String nodeType, String md5, IWxCallback callback) {

        // Sends the same six file fields as deleteFileViaCas, but its success reply is read as an
        // object rather than as a string.
        reqGetDownloadUrlCas(
                currentPrefix, id, parentId, nodeName, nodeSize,nodeType, md5,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "getDownloadUrlViaCas onSuccess rspData=" + rspData);
                            }
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    int code = jbRspData.optInt(RspK.code);
                                    if (code == 0) {
                                        // getJSONObject, unlike optString elsewhere, throws when
                                        // result is missing or not an object, so such a reply ends
                                        // in the fallback onError(0, "").
                                        JSONObject fileMetaInfo = jbRspData.getJSONObject(RspK.result);
                                        String url = null;
                                        String scanResult = null;
                                        // url and scanResult stay null when their keys are absent,
                                        // which the caller can tell apart from an empty string
                                        // sent in the reply. For example,
                                        // {"code":0,"result":{"url":"u"}} gives onSuccess("u",
                                        // null).
                                        if(fileMetaInfo.has(RspK.url)){
                                            url = fileMetaInfo.optString(RspK.url);
                                        }
                                        if(fileMetaInfo.has(RspK.scanResult)) {
                                            scanResult = fileMetaInfo.optString(RspK.scanResult);
                                            // Logged under Env.isDebug() alone, unlike the reply
                                            // log, which also needs MessageLog.isDebug().
                                            if (Env.isDebug()) {
                                                MessageLog.d(TAG_FILE_TRANSFER, "scanResult:" + scanResult);
                                            }
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(url, scanResult);
                                        }
                                    } else {
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "getDownloadUrlViaCas onError code=" + code +" info="+msg);
                        }
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                });
    }

    /**
     * Takes the same arguments and validation as getDownloadUrlViaCas but requests the preview
     * URL. Success carries only the url, which is null when the result object has no url key.
     */
    public static void getPreviewUrlViaCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                           String nodeType, String md5, IWxCallback callback) {
        reqGetPreviewUrlCas(
                currentPrefix, id, parentId, nodeName, nodeSize,nodeType, md5,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
                            String rspData = rspSiteApp.getRspData();
                            if (Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG_FILE_TRANSFER, "getPreviewUrlViaCas onSuccess rspData=" + rspData);
                            }
                            if (!TextUtils.isEmpty(rspData)) {
                                try {
                                    JSONObject jbRspData = new JSONObject(rspData);
                                    int code = jbRspData.optInt(RspK.code);
                                    if (code == 0) {
                                        // As with the download URL, a missing or non-object result
                                        // throws here and falls through to onError(0, "").
                                        JSONObject fileMetaInfo = jbRspData.getJSONObject(RspK.result);
                                        String url = null;
                                        if(fileMetaInfo.has(RspK.url)){
                                            url = fileMetaInfo.optString(RspK.url);
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(url);
                                        }
                                    } else {
                                        String msg = jbRspData.optString(RspK.msg);
                                        if (callback != null) {
                                            callback.onError(code, msg);
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            onError(0, "");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG_FILE_TRANSFER, "getPreviewUrlViaCas onError code=" + code +" info="+msg);
                        }
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                });

    }

    /**
     * Checks run in the order shown and stop at the first failure, so only one error is reported.
     * With toIdType "" and md5 also empty, the caller gets just onError(0, "emptyParam:toIdType").
     */
    private static void reqTryUploadFileCas(String currentPrefix, String toIdType, String toId, String nodeName,
                                            String md5, long nodeSize, IWxCallback cb) {
        if (emptyParam(cb, toIdType, ReqK.toIdType)) return;
        if (emptyParam(cb, toId, ReqK.toId)) return;
        if (emptyParam(cb, nodeName, "nodeName")) return;
        if (emptyParam(cb, md5, "md5")) return;
        // nodeSize must be positive, so a file of size 0 is rejected with "wrongParam:nodeSize".
        if (wrongParam(cb, nodeSize, "nodeSize")) return;
        try {
            JSONObject jbReqK = new JSONObject();
            jbReqK.put(ReqK.opType, OpTypeV.tryUploadFile);
            jbReqK.put(ReqK.toIdType, toIdType);
            jbReqK.put(ReqK.toId, toId);

            // The finished request has the shape
            // {"opType":"tryUploadFile","toIdType":..,"toId":..,"fileMeta":{"nodeName":..,"md5":..,"nodeSize":..}}.
            JSONObject jbFileMeta = new JSONObject();
            jbFileMeta.put("nodeName", nodeName);
            jbFileMeta.put("md5", md5);
            jbFileMeta.put("nodeSize", nodeSize);
            jbReqK.put(ReqK.fileMeta, jbFileMeta);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks nine values in the order shown: the two ids and the size must be positive, and the
     * strings must be non-empty.
     */
    private static void reqCommitUploadFileCas(String currentPrefix, String toIdType, String toId,
                                               long id, long parentId, String nodeName, long nodeSize,
                                            String ossKey, String nodeType, String md5,
                                               IWxCallback cb) {
        if (emptyParam(cb, toIdType, ReqK.toIdType)) return;
        if (emptyParam(cb, toId, ReqK.toId)) return;
        if (wrongParam(cb, id, "id")) return;
        if (wrongParam(cb, parentId, "parentId")) return;
        if (emptyParam(cb, nodeName, "nodeName")) return;
        if (wrongParam(cb, nodeSize, "nodeSize")) return;
        // The reported key name is "ossKey", taken from OssK like the field written below.
        if (emptyParam(cb, ossKey, OssK.ossKey)) return;
        if (emptyParam(cb, nodeType, "nodeType")) return;
        if (emptyParam(cb, md5, "md5")) return;
        try {
            JSONObject jbReqK = new JSONObject();
            jbReqK.put(ReqK.opType, OpTypeV.commitUploadFile);
            jbReqK.put(ReqK.toIdType, toIdType);
            jbReqK.put(ReqK.toId, toId);

            // fileMeta here carries seven fields: id, parentId, nodeName, nodeSize, ossKey,
            // nodeType and md5.
            JSONObject jbFileMeta = new JSONObject();
            jbFileMeta.put("id", id);
            jbFileMeta.put("parentId", parentId);
            jbFileMeta.put("nodeName", nodeName);
            jbFileMeta.put("nodeSize", nodeSize);
            jbFileMeta.put(OssK.ossKey, ossKey);
            jbFileMeta.put("nodeType", nodeType);
            jbFileMeta.put("md5", md5);

            jbReqK.put(ReqK.fileMeta, jbFileMeta);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same six checks, in the same order, as the download and preview builders.
     */
    private static void reqDeleteFileCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                         String nodeType, String md5, IWxCallback cb) {
        if (wrongParam(cb, id, "id")) return;
        if (wrongParam(cb, parentId, "parentId")) return;
        if (emptyParam(cb, nodeName, "nodeName")) return;
        if (wrongParam(cb, nodeSize, "nodeSize")) return;
        if (emptyParam(cb, nodeType, "nodeType")) return;
        if (emptyParam(cb, md5, "md5")) return;
        try {
            JSONObject jbReqK = new JSONObject();
            // No toIdType or toId is written at the top level; the request is only opType plus
            // fileMeta.
            jbReqK.put(ReqK.opType, OpTypeV.deleteFile);

            JSONObject jbFileMeta = new JSONObject();
            jbFileMeta.put("id", id);
            jbFileMeta.put("parentId", parentId);
            jbFileMeta.put("nodeName", nodeName);
            jbFileMeta.put("nodeSize", nodeSize);
            jbFileMeta.put("nodeType", nodeType);
            jbFileMeta.put("md5", md5);
            jbReqK.put(ReqK.fileMeta, jbFileMeta);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void reqListFilesCas(String currentPrefix, String toIdType, String toId, long index, long size,
                                        IWxCallback cb) {
        if (emptyParam(cb, toIdType, ReqK.toIdType)) return;
        if (emptyParam(cb, toId, ReqK.toId)) return;
        // index and size are written as flat top-level fields, not inside fileMeta. With index 1
        // and size 20 the request ends with ..."index":1,"size":20}.
        if (wrongParam(cb, index, ReqK.index)) return;
        if (wrongParam(cb, size, ReqK.size)) return;
        try {
            JSONObject jbReqK = new JSONObject();
            jbReqK.put(ReqK.opType, OpTypeV.listFiles);
            jbReqK.put(ReqK.toIdType, toIdType);
            jbReqK.put(ReqK.toId, toId);
            jbReqK.put(ReqK.index, index);
            jbReqK.put(ReqK.size, size);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same fileMeta as reqDeleteFileCas; only opType differs.
     */
    private static void reqGetDownloadUrlCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                             String nodeType, String md5,
                                             IWxCallback cb) {
        if (wrongParam(cb, id, "id")) return;
        if (wrongParam(cb, parentId, "parentId")) return;
        if (emptyParam(cb, nodeName, "nodeName")) return;
        if (wrongParam(cb, nodeSize, "nodeSize")) return;
        if (emptyParam(cb, nodeType, "nodeType")) return;
        if (emptyParam(cb, md5, "md5")) return;
        try {
            JSONObject jbReqK = new JSONObject();
            jbReqK.put(ReqK.opType, OpTypeV.getDownloadUrl);

            JSONObject jbFileMeta = new JSONObject();
            jbFileMeta.put("id", id);
            jbFileMeta.put("parentId", parentId);
            jbFileMeta.put("nodeName", nodeName);
            jbFileMeta.put("nodeSize", nodeSize);
            jbFileMeta.put("nodeType", nodeType);
            jbFileMeta.put("md5", md5);
            jbReqK.put(ReqK.fileMeta, jbFileMeta);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to reqGetDownloadUrlCas except that opType is getPreviewUrl.
     */
    private static void reqGetPreviewUrlCas(String currentPrefix, long id, long parentId, String nodeName, long nodeSize,
                                             String nodeType, String md5,
                                             IWxCallback cb) {
        if (wrongParam(cb, id, "id")) return;
        if (wrongParam(cb, parentId, "parentId")) return;
        if (emptyParam(cb, nodeName, "nodeName")) return;
        if (wrongParam(cb, nodeSize, "nodeSize")) return;
        if (emptyParam(cb, nodeType, "nodeType")) return;
        if (emptyParam(cb, md5, "md5")) return;
        try {
            JSONObject jbReqK = new JSONObject();
            jbReqK.put(ReqK.opType, OpTypeV.getPreviewUrl);

            JSONObject jbFileMeta = new JSONObject();
            jbFileMeta.put("id", id);
            jbFileMeta.put("parentId", parentId);
            jbFileMeta.put("nodeName", nodeName);
            jbFileMeta.put("nodeSize", nodeSize);
            jbFileMeta.put("nodeType", nodeType);
            jbFileMeta.put("md5", md5);
            jbReqK.put(ReqK.fileMeta, jbFileMeta);

            reqFileTransferCascSiteApp(currentPrefix, cb, jbReqK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, while a string of spaces passes. On failure the
     * callback gets code 0 and a message naming the key, e.g. "emptyParam:md5", and the true
     * result tells the builder to stop.
     */
    private static boolean emptyParam(IWxCallback cb, String value, String key) {
        if (TextUtils.isEmpty(value)) {
            if (cb != null) {
                cb.onError(0, "emptyParam:" + key);
            }
            return true;
        }
        return false;
    }


    /**
     * Rejects zero and negatives: a parentId of 0 yields onError(0, "wrongParam:parentId"). The
     * code 0 is shared with emptyParam and with the empty-reply fallback, so only the message text
     * tells these cases apart.
     */
    private static boolean wrongParam(IWxCallback cb, long value, String key) {
        if (value <= 0) {
            if (cb != null) {
                cb.onError(0, "wrongParam:" + key);
            }
            return true;
        }
        return false;
    }

    /**
     * Every builder ends here. The JSON is serialised to a string and sent with currentPrefix
     * unchanged and the fixed arguments "fileupload" and "cntaobao". cb, the adapter from the
     * public method, receives the CascRspSiteApp reply.
     */
    private static void reqFileTransferCascSiteApp(String currentPrefix, IWxCallback cb, JSONObject jbReq) {
        SocketChannel.getInstance().reqCascSiteApp(currentPrefix, cb, jbReq.toString(), "fileupload", "cntaobao");
    }
}
