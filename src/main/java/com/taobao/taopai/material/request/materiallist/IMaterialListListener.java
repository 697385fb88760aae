package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 获取视频素材列表的回调接口
 */
public interface IMaterialListListener extends IRequestFailListener {
    //获取成功
    void onSuccess(MaterialListBean materialList);
}
