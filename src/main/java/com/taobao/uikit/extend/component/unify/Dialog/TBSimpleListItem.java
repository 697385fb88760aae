package com.taobao.uikit.extend.component.unify.Dialog;

/**
 * An entry of a dialog's list: its text and look.
 */
public class TBSimpleListItem {

    private final String text;
    private final TBSimpleListItemType type;

    public TBSimpleListItem(String text, TBSimpleListItemType type) {
        this.text = text;
        this.type = type;
    }

    /** the text */
    public String a() {
        return text;
    }

    public TBSimpleListItemType getType() {
        return type;
    }

    @Override
    public String toString() {
        return text;
    }
}
