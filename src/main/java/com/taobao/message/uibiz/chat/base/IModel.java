/*
 * Shared model contract: each chat-domain model accepts an identifier type and an identifier.
 */
package com.taobao.message.uibiz.chat.base;

/**
 * Desc: 聊天领域下Model层的公有接口
 */
public interface IModel {
    void setIdentifierType(String identifierType);

    void setIdentifier(String identifier);

}
