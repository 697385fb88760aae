/*
 * Mutable holder of action and when strings, plus a consume flag that defaults to false.
 */
package com.taobao.message.container.common.action;

public class ActionInfo {
    public String action;
    public String when;
    public boolean consume = false;
}
