/*
 * Result of a video upload, built from a file identifier and a cover URL.
 */
package com.taobao.taopai.business.daldafen.upload;

public class UploadResultModel {

    public UploadResultModel(String fileId, String coverUrl) {
    }
}
