/*
 * Describes one entry of the more-options panel: a display name, an icon, a separate icon for the
 * disabled state, and an ItemIconType that tells how to interpret the icon strings.
 */
package com.taobao.message.chat.component.pluginpanel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MPMessageMoreOptionsItem {

    /**
     * Stays TYPE_NONE only until a constructor assigns the value passed in.
     */
    public @ItemIconType int itemIconType = ItemIconType.TYPE_NONE;

    public String itemIcon;
    public String disableItemIcon;
    public String itemName;

    @Deprecated
    public MPMessageMoreOptionsItem(@ItemIconType int itemIconType, String itemIcon, String itemName) {
        this.itemIconType = itemIconType;
        this.itemIcon = itemIcon;
        disableItemIcon = disableItemIcon;
        this.itemName = itemName;
    }

    /**
     * Takes the disabled-state icon explicitly, alongside the normal icon.
     */
    public MPMessageMoreOptionsItem(@ItemIconType int itemIconType, String itemIcon, String disableItemIcon, String itemName) {
        this.itemIconType = itemIconType;
        this.itemIcon = itemIcon;
        this.disableItemIcon = disableItemIcon;
        this.itemName = itemName;
    }

    /**
     * Uses SOURCE retention, so the annotation only constrains the int values at compile time and
     * is not kept in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemIconType {
        int TYPE_NONE = -1;
        int TYPE_ICON_FONT = 0;
        int TYPE_LOCAL_IMAGE = 1;
        int TYPE_REMOTE_IMAGE = 2;
    }

}
