/*
 * Shows category list items whose content is a Weex page, inside a componentized list.
 * getItemViewType gives each distinct weexUrl its own view type, so a holder is only reused by
 * items of the same page. onCreateViewHolder wraps a hidden WeexView in a FrameLayout.
 * onBindViewHolder feeds it the converted item and records the view under its Weex instance id.
 * Show and dismiss events that carry that id in strArg0 toggle its visibility, and unmount
 * releases every recorded view.
 */
package com.taobao.message.category.weex;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

@ExportComponent(preload = true, name = ComponentWeexItem.NAME, register = true)
public class ComponentWeexItem extends AbsComponent<BaseProps> implements IComponentizedListItem<ItemViewObject, BaseProps> {
    public static final String NAME = "component.message.category.weex";

    /**
     * Maps each weexUrl to the view type allocated for it. For example, two items with url A both
     * get type t1 (the second from this map), and an item with url B gets a new t2; entries are
     * never removed.
     */
    private ArrayMap<String, Integer> key2type = new ArrayMap<>();
    /**
     * Bound WeexViews keyed by Weex instance id, used to route show and dismiss events and to
     * release views on unmount.
     */
    private ArrayMap<String, WeexView> idAView = new ArrayMap<>();
    @Override
    public int getItemViewType(ItemViewObject data, @NonNull ItemViewTypeHelper helper) {
        WeexVO vo = convert(data);
        if (!TextUtils.isEmpty(vo.wxUrl)) {
            Integer value = key2type.get(vo.wxUrl);
            if (value != null) {
                return value;
            }
            int type = helper.allocateItemType();
            key2type.put(vo.wxUrl, type);
            return type;
        } else {
            // Items without a weexUrl get -1 instead of an allocated type.
            return -1;
        }
    }


    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WeexView weexView = new WeexView(parent.getContext());
        // Starts hidden, so an item appears only after a show event names its instance id.
        weexView.setVisibility(View.GONE);
        FrameLayout viewGroup = new FrameLayout(parent.getContext());
        viewGroup.addView(weexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WeexViewHolder(viewGroup, weexView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject itemViewObject, int position) {
        ((WeexViewHolder)holder).mRootView.setData(convert(itemViewObject));
        // The instance id exists only once setData has created a Weex instance, so it is read
        // after binding; a null or empty id leaves the view unregistered.
        String unquieId = ((WeexViewHolder)holder).mRootView.getUniqueId();
        if (!TextUtils.isEmpty(unquieId)) {
            idAView.put(unquieId, ((WeexViewHolder)holder).mRootView);
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent){
        super.onReceive(notifyEvent);
        // strArg0 carries the target instance id; events without one, events for unknown ids and
        // other event names change nothing.
        if (!TextUtils.isEmpty(notifyEvent.strArg0)) {
            WeexView view = idAView.get(notifyEvent.strArg0);
            if (view != null) {
                switch (notifyEvent.name) {
                    case "event.message.category.item.show":
                        view.setVisibility(View.VISIBLE);
                        break;
                    case "event.message.category.item.dismiss":
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        for (WeexView view: idAView.values()) {
            view.release();
        }
        // The map is replaced after every view is released, so later events find no view to touch.
        idAView = new ArrayMap<>();
    }

    public static WeexVO convert(ItemViewObject object) {
        WeexVO vo = new WeexVO();
        // Missing string keys become null, while width and height go through ObjectUtil.toInt; opt
        // keeps the whole raw map, which WeexView passes as render options.
        vo.wxUrl = ObjectUtil.toString(object.data.get("weexUrl"), null);
        vo.data = ObjectUtil.toString(object.data.get("weexData"), null);
        vo.pageName = ObjectUtil.toString(object.data.get("pageName"), null);
        vo.width = ObjectUtil.toInt(object.data.get("width"));
        vo.height = ObjectUtil.toInt(object.data.get("height"));
        vo.opt = object.data;
        return vo;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }
}
