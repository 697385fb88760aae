package com.taobao.uikit.extend.component.unify.Dialog;

/**
 * The look of an entry of a dialog's list.
 */
public enum TBSimpleListItemType {
    NORMAL,
    ALERT
}
