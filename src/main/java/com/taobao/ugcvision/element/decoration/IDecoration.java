/*
 * Contract for a decoration that can be attached to and detached from a GPU layer. It carries a
 * DecorationModel, can be given a new one, and accepts key-value updates and an event listener.
 */
package com.taobao.ugcvision.element.decoration;

import com.taobao.gpuview.view.attach.IAttachment;
import com.taobao.ugcvision.script.models.DecorationModel;

public interface IDecoration extends IAttachment {
    /**
     * 获取动画的数据模型
     */
    DecorationModel getData();

    /**
     *
     * @return 动画元素类型
     */
    String getDecorationType();

    /**
     * 使用新的数据模型
     */
    void setData(DecorationModel model);

    /**
     * Applies a single named change. Implementations decide which keys they act on.
     */
    void update(String key, Object value);


    void setEventListener(IDecorationEventListener listener);
}
