/*
 * Serializable payload that carries upload task beans in bizData and a nullable category string,
 * for which CATEGORY_MATERIAL supplies one value.
 */
package com.taobao.taopai.business.weex;

import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.upload.UploadTaskModel;

import java.io.Serializable;
import java.util.List;

public class UploadPageData implements Serializable {

    public static final String CATEGORY_MATERIAL = "material";

    public List<UploadTaskModel.UploadTaskBean> bizData;

    @Nullable
    public String category; // 对于导致页面跳转的业务含义(如material类)，可用这个字段作区分;

}
