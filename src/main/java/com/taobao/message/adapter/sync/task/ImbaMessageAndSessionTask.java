/*
 * Message-and-session task for the imba channel; it adds nothing to BaseMessageAndSessionTask and
 * only passes on the identifier, type, userId and userType it is built with.
 */
package com.taobao.message.adapter.sync.task;

import com.taobao.message.ripple.base.sync.task.BaseMessageAndSessionTask;

public class ImbaMessageAndSessionTask extends BaseMessageAndSessionTask {
    public ImbaMessageAndSessionTask(String identifier, String type, String userId,
                                     String userType) {
        super(identifier, type, userId, userType);
    }
}
