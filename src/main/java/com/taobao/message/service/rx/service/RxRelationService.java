/*
 * Registers and removes the wrapper SDK's RelationService listeners and carries account identity;
 * it declares no Rx queries.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;

/**
 * 关系服务的 Rx 形式
 */
public interface RxRelationService extends IdentifierSupport {

    void addEventListener(RelationService.EventListener eventListener);

    void removeEventListener(RelationService.EventListener eventListener);
}
