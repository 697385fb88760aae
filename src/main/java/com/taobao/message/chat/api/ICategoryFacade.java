/*
 * Exposes a conversation group's badge as UnreadInfo values, which callers read either by
 * registering an UnreadInfoListener whose onChanged receives them or by one getUnreadInfo request
 * answered through a DataCallback; add and remove take the same listener object.
 */
package com.taobao.message.chat.api;

import android.support.annotation.Keep;

import com.taobao.message.service.inter.tool.callback.DataCallback;

/**
 * 会话分组相关接口
 * addUnreadInfoListener - 给分组添加角标信息
 * removeUnreadInfoListener - 移除角标信息
 * getUnreadInfo - 获取分组的角标信息
 */
@Keep
public interface ICategoryFacade {

    /**
     * 会话分组角标计数结构体
     */
    @Keep class UnreadInfo {
        public int tipType;
        public int tipNumber;

        public UnreadInfo(int tipType, int tipNumber) {
            this.tipType = tipType;
            this.tipNumber = tipNumber;
        }
    }

    /**
     * 角标信息监听器
     */
    interface UnreadInfoListener {
        void onChanged(UnreadInfo unreadInfo);
    }

    /**
     * 添加角标信息监听器
     * @param listener
     */
    void addUnreadInfoListener(UnreadInfoListener listener);

    /**
     * 移除角标信息监听器
     * @param listener
     */
    void removeUnreadInfoListener(UnreadInfoListener listener);


    /**
     * Answers asynchronously through the callback instead of returning a value.
     */
    void getUnreadInfo(DataCallback<UnreadInfo> callback);

}
