package com.alibaba.triver.basic.city.adapter;

import com.alibaba.triver.basic.city.model.TRCity;

public interface TRCTInnerListener {
    /**
     * 定位城市以外的操作
     */
    void locate();
    /**
     * 关闭窗口以外的操作
     * @param pos
     * @param data
     */
    void dismiss(int pos, TRCity data);
}
