package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

/**
 * model call back
 *
 */
public interface IMessageLoadCallback {

    /**
     * on success
     *
     * @param list
     */
    void onSuccess(List<ImageItem> list, int index);

    /**
     * on fail
     *
     * @param code
     * @param info
     */
    void onFail(String code, String info, Object error);
}
