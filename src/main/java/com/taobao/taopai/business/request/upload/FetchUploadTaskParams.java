/*
 * Page request for upload tasks. The caller gives the page number, and the page size starts at
 * ten.
 */
package com.taobao.taopai.business.request.upload;

import java.io.Serializable;

public class FetchUploadTaskParams implements Serializable {

    public int pageNum;
    public int pageSize = 10;

    public FetchUploadTaskParams(int pageNum) {
        this.pageNum = pageNum;
    }
}
