package com.taobao.android.librace;

import android.support.annotation.Keep;

public interface AlgoInterface$CallBackListener {

    /**
     *
     * @param jsonStr 算法分析结果
     * @param handleId 算法分析的句柄
     * @param errMsg 错误信息
     */
    @Keep
    void onCallBack(String jsonStr, int handleId, String errMsg);


}
