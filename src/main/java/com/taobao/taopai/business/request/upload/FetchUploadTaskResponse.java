/*
 * MTOP response whose getData override returns the UploadTaskModel held in the public data field.
 */
package com.taobao.taopai.business.request.upload;

import mtopsdk.mtop.domain.BaseOutDo;

public class FetchUploadTaskResponse extends BaseOutDo {

    public UploadTaskModel data;
    @Override
    public UploadTaskModel getData() {
        return data;
    }
}
