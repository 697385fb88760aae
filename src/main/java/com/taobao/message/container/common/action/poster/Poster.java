/*
 * Declares the single hand-off through which a subscription and its parameter are queued for
 * delivery.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

interface Poster {
    void enqueue(Subscription subscription, ActionParam param);
}
