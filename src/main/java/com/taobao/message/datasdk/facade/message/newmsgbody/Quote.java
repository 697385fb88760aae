/*
 * Immutable value for a quoted message, holding its type code, sender and content, with a check
 * that sender and content are both non-empty.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

/**
 * 引用：被引用消息的类型（t，如 101 文本）、发送者和内容（cont）
 */
public class Quote {

    private int t;
    private String sender;
    private String cont;

    public Quote(int t, String sender, String cont) {
        this.t = t;
        this.sender = sender;
        this.cont = cont;
    }

    public int getT() {
        return t;
    }

    public String getSender() {
        return sender;
    }

    public String getCont() {
        return cont;
    }

    /**
     * A quote names its sender and what it quotes.
     */
    public boolean checkIsValid() {
        // An empty string fails the same as null. t is not checked, so a quote with t of 0 can
        // still pass.
        return sender != null && sender.length() > 0 && cont != null && cont.length() > 0;
    }
}
