/*
 * Wraps the string code of a conversation as a value object. Equality and hash follow that string,
 * and toString returns the bare code.
 */
package com.taobao.message.service.inter.conversation.model;

import java.io.Serializable;

/**
 * 会话的唯一编码，由消息框架生成。equals/hashCode 用 code。
 */
public class ConversationCode implements Serializable {

    private String code;

    public ConversationCode() {
    }

    public ConversationCode(String code) {
        this.code = code;
    }

    /**
     * Same as the one-argument constructor; each call returns a new object.
     */
    public static ConversationCode obtain(String code) {
        return new ConversationCode(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationCode)) {
            return false;
        }
        String other = ((ConversationCode) o).code;
        // Null codes are equal to each other, so two instances made with the no-argument
        // constructor match.
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
