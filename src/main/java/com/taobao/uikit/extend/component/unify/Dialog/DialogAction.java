package com.taobao.uikit.extend.component.unify.Dialog;

/**
 * The button of a TBMaterialDialog that was pressed.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
