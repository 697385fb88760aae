package com.taobao.uikit.extend.component.unify;

/**
 * The look of a dialog button: a normal one or an alert (a destructive action).
 */
public enum TBButtonType {
    NORMAL,
    ALERT
}
