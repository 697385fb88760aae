/*
 * Callback for a material resource request, reporting progress, the resulting MaterialResource, or
 * failure through the inherited IRequestFailListener methods.
 */
package com.taobao.taopai.material.request.materialres;

import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 资源请求回调接口
 */
public interface IMaterialResListener extends IRequestFailListener {
    void onSuccess(MaterialResource bean);

    void onProgress(int progress);
}
