package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reads the server's answer to a send into the message; returns whether it handled it.
 */
public interface MessageSendResultOpenPointProvider {

    boolean processSendResult(MtopResponse mtopResponse, Message message);
}
