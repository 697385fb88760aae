/*
 * Defines the contract of the conversation-group list component: ICategoryList offers lookups from
 * a key to an ItemViewObject and from that object to its displayed View, plus header and footer
 * insertion, and is configured through Props. Event holds the event-name strings for clicks,
 * refresh, load-more, exposure and readiness, while State carries the resume and footer flags that
 * its equals compares. Item describes one externally supplied addon, whose index and ext maps hold
 * sort keys named by the Item constants.
 */
package com.taobao.message.chat.api.component.category;

import android.view.View;

import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractCategoryList  {
    /**
     * Joins the list operations with IComponentized typed on Props, so the component receives its
     * configuration as a Props instance.
     */
    public interface ICategoryList extends Interface, IComponentized<Props> {
        public static final String NAME = "component.message.category.list";
    }

    public interface Interface {

        /**
         * 通过 key 拿到指定 ViewObject 的数据对象
         *
         * @param key 指定组件的 key
         */
        ItemViewObject getVOByKey(String key);

        /**
         * 通过 ViewObject 获取到 ListView 实际展示的 item View
         */
        View getItemViewByVO(ItemViewObject object);

        /**
         * Headers and footers are passed as ready-built Views rather than view objects.
         */
        void addHeader(View header);

        void addFooter(View footer);

    }

    public static class Event {
        /**
         * 列表 item 点击事件，透传
         */
        public static final String ON_ITEM_CLICK_EVENT = "event.message.category.item.click";

        /**
         * 列表 item 长按事件，透传
         */
        public static final String ON_ITEM_LONG_CLICK_EVENT = "event.message.category.item.long";

        /**
         * 列表手动刷新事件，透传
         */
        public static final String ON_LIST_MANUAL_REFRESH = "event.message.category.refresh";

        /**
         * 列表手动加载更多事件，透传
         */
        public static final String ON_LIST_MANUAL_LOADMORE = "event.message.category.loadmore";

        /**
         * item 曝光事件
         */
        public static final String ON_ITEM_EXPOSE = "event.message.category.item.expose";

        /**
         * 列表数据更新事件，透传给外部
         */
        public static final String ON_LIST_UPDATE = "event.message.category.update";

        /**
         * item onDismiss, 透传
         */
        public static final String ON_ITEM_DISMISS_EVENT = "event.message.category.item.dismiss";
        /**
         * dialog item click, 透传
         */
        public static final String ON_ITEM_DIALOG_CLICK_EVENT = "event.message.category.dialog.click";
        /**
         * category 加载ready
         */
        public static final String ON_LIST_READY = "event.message.category.onReady";

        /**
         * category 下拉刷新拉动距离
         */
        public static final String ON_LIST_REFRESH_PULL_DISTANCE = "event.message.category.refresh.pull.distance";

        /**
         * category 下拉刷新推动距离
         */
        public static final String ON_LIST_REFRESH_PUSH_DISTANCE = "event.message.category.refresh.push.distance";
        public static final String ON_ITEM_SHOW_EVENT = "event.message.category.item.show";
    }
    //分组 section 布局组件名
    public static final String LAYOUT_COMP_SECTION = "component.message.category.section";

    //分组列表容器的 key
    public static final String KEY_CATEGORY_LIST = "categorylist";

    //当前页面的刷新状态
    public static final String PROPERTY_REFRESHING = "refreshing";

    //画页面时长start
    public static final String MONITOR_UI_START_TIME = "uiStartTime";

    //启动时长start
    public static final String MONITOR_START_TIME="startPointTime";


    /**
     * Both flags are plain public fields, so they can change after construction and that changes
     * the result of equals.
     */
    public static class State extends BaseState {
        /**
         * 标记会话列表是否处于resume状态，不可抹去
         */
        public boolean onResume = false;
        /**
         * 是否是最后一个状态，不可抹去
         */
        public boolean isFooter = false;

        /**
         * Leaves onResume at false; only state and isFooter are set.
         */
        public State(String state, boolean isFooter){
            this.state = state;
            this.isFooter = isFooter;
        }

        /**
         * Sets only onResume; isFooter stays false and state is not assigned here.
         */
        public State(boolean onResume ) {
            this.onResume = onResume;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ContractCategoryList.State)) {
                return false;
            }
            ContractCategoryList.State other = (ContractCategoryList.State) o;
            // Equal only when isFooter, onResume and state all match, with state compared as the
            // same object; for example State("a", true) and State(true) differ because isFooter is
            // true in the first and false in the second.
            return isFooter == other.isFooter && this.state == other.state && this.onResume == other.onResume;
        }
    }

    public static class Props extends CategoryBaseProps {
        /**
         * Starts as an empty string rather than null.
         */
        public String modelCode = "";

        /**
         * 会话页面外部聚合数据
         */
        public List<Item> addons = new ArrayList<>();


        public boolean isNoShimmerHead = false;
    }

    /**
     * 透传数据的每项
     */
    public static class Item {
        /**
         * String keys for the two sort maps below; per their comments, type and value describe
         * index while anchor, condition and priority describe ext.
         */
        public static final String KEY_TYPE = "type";
        public static final String KEY_VALUE = "value";
        public static final String KEY_ANCHOR = "anchor";
        public static final String KEY_CONDITION = "condition";
        public static final String KEY_PRIORITY = "priority";

        /**
         * 角标名
         */
        public String name;

        /**
         * 扩展数据，用于传递标识等
         */
        public String bizData;

        /**
         * 排序键值，支持时间戳 TYPE_TIME 或 数字 TYPE_ORDER
         */
        public Map<String, Object> index = new HashMap<>(3);

        /**
         * Accepted values for the type entry of index.
         */
        public static final String TYPE_TIME = "time";
        public static final String TYPE_ORDER = "order";

        /**
         * 增强排序键值，包含锚点、优先级
         */
        public Map<String, Object> ext = new HashMap<>(3);

        /**
         * 锚点
         */
        public static final String ANCHOR_FROM_1970 = "1970";
        /**
         * Counterpart to ANCHOR_FROM_1970; both are string values for the anchor entry of ext.
         */
        public static final String ANCHOR_TILL_NOW = "now";

        /**
         * 条件
         */
        public static final String COND_BELOW = "alongBelow";
    }
}
