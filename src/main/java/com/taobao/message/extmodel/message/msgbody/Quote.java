/*
 * A bean holding the quoted message's type number and its content; t reads 0 until set.
 */
package com.taobao.message.extmodel.message.msgbody;

/**
 * Description : 引用：被引用消息的类型（t，如 101 文本）和内容（cont）
 */
public class Quote {

    private int t;
    private String cont;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }
}
