package com.alibaba.triver.basic.city.adapter;

import com.alibaba.triver.basic.city.model.TRCity;

public interface TRCTOnPickListener {
    /**
     * 点击选择之后的操作
     * @param position 位置
     * @param data 城市数据
     */
    void onPick(int position, TRCity data);

    /**
     * 为空时要执行定位的操作
     */
    void onLocate();

    /**
     * 点击取消返回的操作
     */
    void onCancel();
}
