/*
 * Serializable upload result that holds the media cloud file id.
 */
package com.taobao.taopai.business.module.upload;

import java.io.Serializable;

public class UploadBizResult implements Serializable {
    public String mediaCloudFileId;
}
