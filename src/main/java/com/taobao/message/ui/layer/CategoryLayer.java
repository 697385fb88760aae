/*
 * Reads the layer's extra JSON once at mount into a map from component name to bizData, then asks
 * the open context for the head bar, category head and list components named there. Each one
 * arrives asynchronously, is assembled and has its view inserted into one vertical LinearLayout at
 * the place its rank gives. getChildProps turns the same bizData into each child's props, and
 * unmount disposes the fetches still pending.
 */
package com.taobao.message.ui.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.category.headbar.ComponentHeadBar;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.ContractCategoryList;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.category.view.head.ComponentCategoryHead;
import com.taobao.message.ui.category.view.head.ContractCategoryHead;
import com.taobao.message.ui.utils.ObjectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message center's page layer: the head bar on top, the category head under it and the
 * conversation list filling the rest, each built from the layer's "component" entries with their
 * own bizData. A double tap on the message tab scrolls the list to the next unread conversation.
 */
@ExportComponent(name = CategoryLayer.NAME, register = true, preload = true)
public class CategoryLayer extends BaseLayer {

    public static final String NAME = "layer.message.category.category";
    private static final String LIST_NODE = "list";
    private static final String HEAD_NODE = "header";

    private LinearLayout mLayerView;
    /**
     * Component name to its bizData string. A name listed twice keeps its last entry. A missing
     * bizData is stored as null but still counts as listed for containsKey.
     */
    private final Map<String, String> mBizData = new HashMap<>();
    private ComponentCategoryList mList;
    /**
     * Rank of each view added to mLayerView, in the same order as its children and so ascending;
     * add uses it to find where a late view goes.
     */
    private final List<Integer> mRanks = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final ModelCategory mModel = new ModelCategory();

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        mLayerView = new LinearLayout(props.getOpenContext().getContext());
        mLayerView.setOrientation(LinearLayout.VERTICAL);
        // Any exception here, such as an extra with no "component" array, is logged. Entries read
        // before it stay in the map, and the layer mounts with only those components.
        try {
            JSONArray components = JSON.parseObject(props.getExtra()).getJSONArray("component");
            for (int i = 0; i < components.size(); i++) {
                JSONObject component = components.getJSONObject(i);
                mBizData.put(component.getString("name"), component.getString("bizData"));
            }
        } catch (Exception e) {
            LocalLog.e(NAME, e);
        }
        // Only these three names are fetched, and only when listed; other names in the array are
        // not fetched here.
        for (final String name : new String[]{ComponentHeadBar.NAME, ComponentCategoryHead.NAME, ComponentCategoryList.NAME}) {
            if (!mBizData.containsKey(name)) {
                continue;
            }
            // add changes views, so results are moved to the main thread. A failed fetch is only
            // logged, and its slot stays empty.
            mDisposables.add(props.getOpenContext().getComponent(name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(component -> add(name, component), throwable -> LocalLog.e(NAME, throwable)));
        }
    }

    private void add(String name, IComponentized component) {
        // The component is assembled even when it has no view; then nothing is inserted, and
        // mRanks stays in step with the children.
        assembleComponent(component);
        View view = component.getUIView();
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams params;
        if (ComponentCategoryList.NAME.equals(name)) {
            // Kept for handleDoubleTapEvent, which does nothing until the list has arrived.
            mList = (ComponentCategoryList) component;
            // Height 0 with weight 1 lets the list take whatever height the wrap-content heads
            // leave.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // head bar, head and list keep that order whichever comes first
        int index = 0;
        // If the list arrives first, mRanks becomes [2]. The head bar (0) then stops at index 0,
        // giving [0, 2]. The head (1) passes index 0 and stops at 1, giving [0, 1, 2], and each
        // view goes to the same index.
        int rank = rank(name);
        while (index < mRanks.size() && mRanks.get(index) <= rank) {
            index++;
        }
        mRanks.add(index, rank);
        mLayerView.addView(view, index, params);
    }

    /**
     * Any name other than the head bar and the category head, the list included, ranks last.
     */
    private static int rank(String name) {
        if (ComponentHeadBar.NAME.equals(name)) {
            return 0;
        }
        return ComponentCategoryHead.NAME.equals(name) ? 1 : 2;
    }

    @Override
    protected Object getChildProps(String name, BaseProps pageProps) {
        // A name with no bizData gets a null extra and no addons. When bizData has an "addons"
        // field, it is parsed into Items, which replace the list's or head's addons only then.
        String bizData = mBizData.get(name);
        List<ContractCategoryList.Item> addons = null;
        if (bizData != null) {
            JSONObject json = JSON.parseObject(bizData);
            if (json != null && json.getString("addons") != null) {
                addons = JSON.parseArray(json.getString("addons"), ContractCategoryList.Item.class);
            }
        }
        // The list and head learn their node, "list" or "header"; any other child gets plain
        // BaseProps carrying only the extra.
        if (ComponentCategoryList.NAME.equals(name)) {
            ContractCategoryList.Props props = new ContractCategoryList.Props(pageProps.getOpenContext(), pageProps.getParentView());
            pageProps.assign(props);
            props.setExtra(bizData);
            if (addons != null) {
                props.addons = addons;
            }
            props.modelCode = LIST_NODE;
            return props;
        }
        if (ComponentCategoryHead.NAME.equals(name)) {
            ContractCategoryHead.Props props = new ContractCategoryHead.Props(pageProps.getOpenContext(), pageProps.getParentView());
            pageProps.assign(props);
            props.setExtra(bizData);
            if (addons != null) {
                props.addons = addons;
            }
            props.modelCode = HEAD_NODE;
            return props;
        }
        BaseProps props = new BaseProps(pageProps.getOpenContext(), pageProps.getParentView());
        pageProps.assign(props);
        props.setExtra(bizData);
        return props;
    }

    /**
     * A choice of a row's long-press menu (mark read, delete, pin) acts on its conversation, as on
     * the list layer.
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Only the dialog click is handled and reported true. Every other event reports false.
        if (ContractCategoryList.Event.ON_ITEM_DIALOG_CLICK_EVENT.equals(event.name)) {
            CategoryListLayer.onDialogItemClick(event, mModel, ((BaseProps) getProps()).getIdentify());
            return true;
        }
        return false;
    }

    /**
     * Scrolls the conversation list to the next conversation after the first shown that has
     * unread messages, back to the top when there is none.
     */
    public void handleDoubleTapEvent() {
        // Returns quietly while the list has not arrived or shows a different view.
        if (mList == null || !(mList.getUIView() instanceof CategoryListWidget)) {
            return;
        }
        RecyclerView recyclerView = ((CategoryListWidget) mList.getUIView()).getConversationRecycleView();
        List<ItemViewObject> items = mList.getListVO();
        int first = 0;
        // Other layout managers leave first at 0. findFirstVisibleItemPosition can give -1 when
        // nothing is shown, and the Math.max below then starts the search at 0.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        int target = 0;
        if (items != null) {
            // With row 3 first shown and unread counts only on rows 2 and 7, the search starts at
            // 4 and scrolls to 7. With none from 4 on, or no items, target stays 0. Numeric text
            // counts, and a missing value reads as 0.
            for (int i = Math.max(first + 1, 0); i < items.size(); i++) {
                if (ObjectUtil.toInt(items.get(i).data.get("view.tipNumber")) > 0) {
                    target = i;
                    break;
                }
            }
        }
        recyclerView.smoothScrollToPosition(target);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposing keeps components still on their way from being added to an unmounted layer.
        mDisposables.dispose();
    }

    @Nullable
    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
