/*
 * Strategy for turning a DecorationModel into a decoration. The factory asks only creators whose
 * supported type list contains the model's type, and a null result passes the model on to the next
 * creator.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;

import com.taobao.ugcvision.script.models.DecorationModel;

import java.util.List;

public interface IDecorationCreator {
    /**
     * 根据不同的数据创建不同的动画元素
     * @return 动画元素
     */
    IDecoration createDecoration(Context context, String biz, DecorationModel decorationModel, IDecorationEventListener listener);

    /**
     * 获取支持动画元素类型
     */
    List<String> getSupportTypes();
}
