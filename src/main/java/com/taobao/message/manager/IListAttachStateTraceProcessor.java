package com.taobao.message.manager;

import android.view.View;

import com.taobao.message.helper.AttachStateTraceHelper;
import com.taobao.message.ui.messageflow.data.MessageVO;

/**
 * Told when a list row that AttachStateTraceHelper tagged comes on screen: a message row with its
 * message and position, any other row with its trace item.
 */
public interface IListAttachStateTraceProcessor {

    void onViewAttachedToWindow(View view, MessageVO messageVO, int index);

    void onViewAttachedToWindow(View view, AttachStateTraceHelper.ListTraceItem listTraceItem);
}
