/*
 * Contract for showing a list of recommended goods items on an Activity.
 */
package com.taobao.message.uibiz.chat.goodsrecommend;

import android.app.Activity;

import com.taobao.message.uibiz.bo.chat.GoodsItem;

import java.util.List;

public interface IMPRecommendItem {
    void show(Activity activity, List<GoodsItem> items);
}
