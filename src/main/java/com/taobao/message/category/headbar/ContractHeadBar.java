/*
 * Groups the head bar's state and the names of the bubble events it raises. State carries the menu
 * list, and Event holds the string keys that views put on their events and that handlers match on.
 */
package com.taobao.message.category.headbar;

import android.view.View;

import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

public class ContractHeadBar {

    public static class State extends BaseState {

        /**
         * Defaults to GONE and has no accessor in this class.
         */
        private int returnViewVisibility = View.GONE;

        /**
         * Public and left null until something assigns a list.
         */
        public List<MsgMenuItem> menus;

    }

    /**
     * Event is an inner class, but its members are static constants, so they are read as
     * ContractHeadBar.Event.X without an instance.
     */
    public class Event {
        public final static String SEARCH_CLICK = "event.message.head.search.click";
        public final static String POP_MENU_CLICK = "event.message.head.popmenu.click";
        public final static String POP_MENU = "event.message.head.popmenu";
        public final static String SEC_ICON_CLICK = "event.message.head.secicon.click";
        public final static String MAIN_ICON_CLICK = "event.message.head.mainicon.click";
        public static final String MAIN_ICON_EXPOSE = "event.message.head.mainicon.expose";
        public static final String SEC_TIP_SHOW = "event.message.head.secicon.tip.show";
        public static final String SEC_TIP_END = "event.message.head.secicon.tip.end";
        public static final String MAIN_TIP_SHOW = "event.message.head.mainicon.tip.show";
        public static final String MAIN_TIP_END = "event.message.head.mainicon.tip.end";
        public static final String CLEAN_ALL_UNREAD = "event.message.head.clean";
    }


}
