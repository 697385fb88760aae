/*
 * Declares the contract types shared by the category list component: the props it mounts with, the
 * addon item that configures a child, the list state, and the event and monitor key names.
 * ComponentCategoryList reads modelCode, addons and isNoShimmerHead from Props and passes each
 * addon's bizData to the child of the same name. CategoryDialogController dispatches
 * ON_ITEM_DIALOG_CLICK_EVENT from this set.
 */
package com.taobao.message.ui.category;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Contract for ComponentCategoryList
 * props states and UI event
 *
 */
public class ContractCategoryList {

    public static final String KEY_CATEGORY_LIST = "categorylist";
    public static final String LAYOUT_COMP_SECTION = "component.message.category.section";
    public static final String PROPERTY_REFRESHING = "refreshing";

    public static class Props extends BaseProps {
        /**
         * modelCode selects the cached list data at mount; the defaults give an empty code, no
         * addons and shimmer enabled.
         */
        public String modelCode = "";
        public List<Item> addons = new ArrayList<Item>();
        public boolean isNoShimmerHead = false;
        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup parentView) {
            super(openContext, parentView);
        }
    }

    /**
     * Addon description whose name is the lookup key matching a child component; its bizData
     * becomes that child's props extra.
     */
    public static class Item {

        public static final String KEY_CONDITION = "condition";
        public static final String KEY_ANCHOR = "anchor";
        public static final String KEY_TYPE = "type";
        public static final String KEY_PRIORITY = "priority";
        public static final String KEY_VALUE = "value";
        public static final String ANCHOR_FROM_1970 = "1970";
        public static final String ANCHOR_TILL_NOW = "now";
        public static final String COND_BELOW = "alongBelow";
        public static final String TYPE_TIME = "time";
        public static final String TYPE_ORDER = "order";
        //key
        public String name;
        /**
         * Both maps start empty with an initial capacity of 3.
         */
        public Map<String, Object> index = new HashMap<String, Object>(3);
        public Map<String, Object> ext = new HashMap<String, Object>(3);
        //biz data pass data to child container
        public String bizData;
    }

    /**
     * Each constructor leaves the flags it does not set at false, so State(true) is never equal to
     * a footer state.
     */
    public static class State extends BaseState {
        boolean isFooter = false;
        boolean onResume = false;

        /**
         * Sets the inherited state string and the footer flag, leaving onResume false.
         */
        public State(String state, boolean isFooter) {
            this.state = state;
            this.isFooter = isFooter;
        }

        public State(boolean onResume) {
            this.onResume = onResume;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof State)) {
                return false;
            }

            ContractCategoryList.State state = (ContractCategoryList.State) obj;

            // Two states are equal only when isFooter, state and onResume all match; an object of
            // any other type is never equal.
            if (this.isFooter != state.isFooter || this.state != state.state || onResume != state.onResume) {
                return false;
            }

            return true;
        }
    }

    public static class Event {
        /**
         * List刷新
         */
        public static final String ON_LIST_MANUAL_REFRESH = "event.message.category.refresh";
        /**
         * 下拉刷新的下拉距离
         */
        public static final String ON_LIST_REFRESH_PULL_DISTANCE = "event.message.category.refresh.pull.distance";
        /**
         * 下拉刷新的上拉距离
         */
        public static final String ON_LIST_REFRESH_PUSH_DISTANCE = "event.message.category.refresh.push.distance";

        /**
         * Event names for load-more and for item show, dismiss, click and long click.
         */
        public static final String ON_LIST_MANUAL_LOADMORE = "event.message.category.loadmore";

        public static final String ON_ITEM_SHOW_EVENT = "event.message.category.item.show";

        public static final String ON_ITEM_DISMISS_EVENT = "event.message.category.item.dismiss";

        public static final String ON_ITEM_CLICK_EVENT = "event.message.category.item.click";

        public static final String ON_ITEM_LONG_CLICK_EVENT = "event.message.category.item.long";

        /**
         * Dispatched by CategoryDialogController, with the long-pressed conversation as payload,
         * once a menu entry is picked.
         */
        public static final String ON_ITEM_DIALOG_CLICK_EVENT = "event.message.category.dialog.click";

        public static final String ON_ITEM_EXPOSE = "event.message.category.item.expose";
    }

    /**
     * Keys naming the monitoring time points.
     */
    public static final String MONITOR_START_TIME = "startPointTime";

    public static final String MONITOR_UI_START_TIME = "uiStartTime";
}
