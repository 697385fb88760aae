/*
 * Base for parsed mtop results. getData() returns null here, so BaseBusiness reports failure
 * unless a subclass overrides it.
 */
package com.taobao.android.unipublish.network;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseResponse extends BaseOutDo {
    @Override
    public Object getData() {
        return null;
    }

    /**
     * 请求是否成功   根据此字段判定请求是否成功
     */
    public boolean isApiSuccess;
    /**
     * MTopResponse 返回对象
     */
    public MtopResponse mtopResponse;


}
