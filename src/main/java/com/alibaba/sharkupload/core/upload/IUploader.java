/*
 * Defines the contract for uploading one slice of a file. The caller fills an UploadInfo with the
 * slice's byte range, source file, target server and extra parameters, and passes it to
 * uploadPart. The implementation answers with an UploadResult. That result carries a success flag
 * and a separate finish flag, plus the response code, headers, body and any Throwable.
 * UploadProgress is an optional callback the caller can attach to the request to receive progress
 * values.
 */
package com.alibaba.sharkupload.core.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传器接口
 */
public interface IUploader {

    /**
     * 上传一个文件分片
     * @param uploadInfo 上传信息
     * @return 上传结果
     */
    UploadResult uploadPart(UploadInfo uploadInfo);

    /**
     * Mutable request for one slice: size bytes of the file at filePath, starting at
     * startPosition. All fields are public and set directly, so nothing here checks ranges or
     * nulls.
     */
    final class UploadInfo {


        /**
         * 文件md5值
         */
        public String fileMd5;

        /**
         * 起始位置
         */
        public long startPosition;



        /**
         * 分片大小
         */
        public long size;

        /**
         * 服务器地址
         */
        public String serverUrl;

        public String filePath;

        public int index;

        /**
         * 上传附加参数
         */
        public HashMap<String, String> params = new HashMap<>();

        /**
         * Opaque value handed to the implementation; only toString reads it in this interface.
         */
        public Object extra;

        /**
         * Optional callback. It is left out of toString, unlike the other fields.
         */
        public UploadProgress progress;


        @Override
        public String toString() {
            return "UploadInfo{" +
                    "serverUrl='" + serverUrl + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", startPosition=" + startPosition +
                    ", size=" + size +
                    ", params=" + params +
                    ", index=" + index +
                    ", fileMD5='" + fileMd5 + '\'' +
                    ", extra=" + extra +
                    '}';
        }
    }

    /**
     * Receives progress as a long; this contract does not fix its unit or range.
     */
    abstract class UploadProgress {
        public abstract void onProgress(long progress);
    }


    /**
     * Both flags come from the constructor. Until set, responseCode is 0, headers is an empty map,
     * responseBody is an empty string and throwable is null.
     */
    final class UploadResult {

        public UploadResult(boolean succ, boolean finish) {
            isSuccess = succ;
            isFinish = finish;
        }

        //是否上传成功
        private boolean isSuccess = false;

        //是否已经上传完成
        private boolean isFinish = false;

        //响应码
        private int responseCode;

        private Map<String, String> headers = new HashMap<>();

        private String responseBody = "";

        private Throwable throwable;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        /**
         * Replaces the map reference, so passing null makes getHeaders return null.
         */
        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public String getResponseBody() {
            return responseBody;
        }

        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        @Override
        public String toString() {
            return "UploadResult{" +
                    "isSuccess=" + isSuccess +
                    ", isFinish=" + isFinish +
                    ", responseCode=" + responseCode +
                    ", headers=" + headers +
                    ", responseBody='" + responseBody + '\'' +
                    ", throwable=" + throwable +
                    '}';
        }
    }
}
