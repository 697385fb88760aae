/*
 * Identifies a message in the search index by its conversation code and message code, with value
 * equality on both fields so two keys built from the same pair match each other in hash-based
 * collections.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Key of a message in the search index: its conversation and its code.
 */
@Keep
public class SearchMessageKey implements Serializable {

    private String conversationCode;
    private MsgCode code;

    public SearchMessageKey(String conversationCode, MsgCode code) {
        this.conversationCode = conversationCode;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchMessageKey)) {
            return false;
        }
        SearchMessageKey other = (SearchMessageKey) o;
        // A null field equals only a null field; the code comparison relies on MsgCode's own
        // equals.
        return (conversationCode == null ? other.conversationCode == null : conversationCode.equals(other.conversationCode))
                && (code == null ? other.code == null : code.equals(other.code));
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * a + b with null counting as 0, so a key with both fields
        // null hashes to 0; it uses the same two fields as equals, which keeps the two consistent.
        return 31 * (conversationCode == null ? 0 : conversationCode.hashCode()) + (code == null ? 0 : code.hashCode());
    }

    @Override
    public String toString() {
        return "SearchMessageKey{" +
                "conversationCode='" + conversationCode + '\'' +
                ", code=" + code +
                '}';
    }
}
