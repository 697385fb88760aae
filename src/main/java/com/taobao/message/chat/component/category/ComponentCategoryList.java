/*
 * Hosts the category list as a container component. At mount it builds the model, view and
 * presenter, seeds the presenter from a global cache, and later gives each child component the biz
 * data of its matching addon entry. Addons come from props or, when props has none, from the
 * "addons" field of the runtime biz data JSON, and are indexed by name in map. Other methods
 * expose list state: lookups of view objects and item views by unique key, a snapshot of the
 * visible range, and header, footer, empty-view and refresh pass-throughs. Notify events are
 * passed to the presenter as bubble events that carry only their name.
 */
package com.taobao.message.chat.component.category;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.cache.CategoryListCache;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.CategoryListWidget;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.QuickHandlerScheduler;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 会话列表组件
 *
 */
@ExportComponent(name = ComponentCategoryList.NAME, preload = true)
public class ComponentCategoryList extends
        BaseComponentGroup<ContractCategoryList.Props, ContractCategoryList.State, ViewCategoryList, PresenterCategoryList, ModelCategory>
        implements ContractCategoryList.ICategoryList, AutoRefresh {

    public static final String NAME = "component.message.category.list";
    protected ViewCategoryList mView;
    protected PresenterCategoryList mPresenter;
    protected ModelCategory mModel;
    /**
     * Addon items keyed by name, used by getChildProps; a later item with the same name replaces
     * an earlier one.
     */
    Map<String, ContractCategoryList.Item> map = new HashMap<>();
    /**
     * Copied from props at mount and applied in componentDidMount, once the view exists.
     */
    boolean isNoShimmerHead = false;
    @Nullable
    @Override
    protected PresenterCategoryList getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return mModel;
    }

    @Nullable
    @Override
    protected ViewCategoryList getViewImpl() {
        return mView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void componentWillMount(ContractCategoryList.Props props) {
        isNoShimmerHead = props.isNoShimmerHead;
        mModel = new ModelCategory();
        mView = new ViewCategoryList(this);
        mPresenter = new PresenterCategoryList(mModel, mModel);
        mPresenter.setScheduler(new QuickHandlerScheduler(new Handler(Looper.getMainLooper())));
        CategoryListCache cacheObj = GlobalContainer.getInstance().get(CategoryListCache.class);
        if (cacheObj != null) {
            mPresenter.setInitData(cacheObj.get(props.modelCode),cacheObj.isOnlyPartData());
        }
        mPresenter.setProps(props, getRuntimeContext());
        super.componentWillMount(props);
        // The fallback reads addons from the biz data only when props brought none. If the JSON
        // has no addons field, the list stays empty and map stays empty.
        if (props.addons.isEmpty()) {
            JSONObject bizObj = JSON.parseObject(getRuntimeContext().getBizData());
            if (bizObj != null && bizObj.getString("addons") != null) {
                String addOns = bizObj.getString("addons");
                props.addons = JSON.parseArray(addOns, ContractCategoryList.Item.class) ;
            }
        }
        for (ContractCategoryList.Item item : props.addons){
            map.put(item.name, item);
        }
    }

    @Override
    public void componentDidMount() {
        // Turns off the shimmer style and its minimum display time before the base class mounts
        // the view.
        if (isNoShimmerHead) {
            mView.setShimmerStyle(false);
            mView.setMinShimmerTime(0);
        }
        super.componentDidMount();
    }

    /**
     * Every child gets a new props object whose extra is its addon's bizData, or null without one.
     * For example, "component.message.category.conversation2" reads the entry of
     * "component.message.category.conversation".
     */
    @Override
    protected Object getChildProps(String componentName, ContractCategoryList.Props props) {
        CategoryBaseProps baseProps = new CategoryBaseProps();
        ContractCategoryList.Item item = map.get(componentName);
        if("component.message.category.conversation2".equals(componentName)){
            item =  map.get("component.message.category.conversation");
        }
        baseProps.setExtra(item != null ? item.bizData : null);
        return baseProps;
    }

    @Override
    public void componentWillUnmount() {
        // The base unmount runs first, and the model is released after it.
        super.componentWillUnmount();
        mModel.release();
    }

    /**
     * Returns null before componentWillMount has created the view.
     */
    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition() {
        if (mView != null) {
            return mView.findFirstAndLastVisibleItemPosition();
        }
        return null;
    }

    /**
     * Linear search by unique key; the match index is shifted by the header count. For example,
     * with 2 headers and a match at index 3, position 5 is looked up. Returns null when nothing
     * matches.
     */
    @Override
    public View getItemViewByVO(ItemViewObject vo) {
        if (mView == null || vo == null) {
            return null;
        }
        List<ItemViewObject> viewObjects = getListVO();
        for (int i = 0; i < viewObjects.size(); i++) {
            if (TextUtils.equals(getUniqueKeyFromVO(vo), getUniqueKeyFromVO(viewObjects.get(i)))) {
                return mView.findViewByPosition(i + mView.getHeaderViewsCount());
            }
        }
        return null;
    }

    /**
     * Any failure, such as a non-CategoryModel dataObject or a missing content node, yields null.
     */
    @Nullable
    private String getUniqueKeyFromVO(ItemViewObject vo) {
        String key = null;
        try {
            key = ((CategoryModel) vo.dataObject).getContentNode().getUniqueKey();
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Keeps only view objects whose dataObject is a CategoryModel, in list order.
     */
    public List<CategoryModel> getListData() {
        List<ItemViewObject> listVO = getListVO();
        List<CategoryModel> list = new ArrayList<>();
        for (ItemViewObject vo : listVO) {
            if (vo.dataObject instanceof CategoryModel) {
                list.add((CategoryModel) vo.dataObject);
            }
        }
        return list;
    }

    public List<ItemViewObject> getListVO() {
        return mPresenter.getViewObjects();
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // The two position keys are put before the list is built, so they remain in the map if a
        // later step fails.
        Map<String, Object> snapshotZip = new HashMap<>();
        try {
            Pair<Integer, Integer> notifyPair = mView.findFirstAndLastVisibleItemPosition();
            snapshotZip.put("firstVisiblePosition", notifyPair.first);
            snapshotZip.put("lastVisiblePosition", notifyPair.second);
            // subList excludes the end index, so it is passed one past the last visible item to
            // include it in visibleItems. Any failure, such as a null pair or an index out of
            // range, is swallowed and yields a partial map.
            List<ItemViewObject> visiblePartList = mPresenter.listData.subList(notifyPair.first, notifyPair.second + 1);
            // For example, first 2 and last 5 give 4 items. Each CategoryModel item gets uniqueKey
            // written into its own data map, created if absent. That same map object goes into
            // visibleItems, so the snapshot shares state with the view objects; other item types
            // are left out.
            Vector<Map<String, Object>> listMap = new Vector<>();
            for (ItemViewObject viewObject : visiblePartList) {
                if (null == viewObject.data) {
                    viewObject.data = new HashMap<>();
                }
                if (viewObject.dataObject instanceof CategoryModel) {
                    viewObject.data.put("uniqueKey", ((CategoryModel) viewObject.dataObject).getContentNode().getUniqueKey());
                    listMap.add(viewObject.data);
                }
            }
            snapshotZip.put("visibleItems", listMap);
        } catch (Exception e) {
        }
        return snapshotZip;
    }

    @Override
    public ItemViewObject getVOByKey(String uniqueKey) {
        List<ItemViewObject> listData = mPresenter.getViewObjects();
        for (ItemViewObject itemViewObject : listData) {
            if (itemViewObject.dataObject instanceof CategoryModel) {
                if (TextUtils.equals(getUniqueKeyFromVO(itemViewObject), uniqueKey)) {
                    return itemViewObject;
                }
            }
        }
        return null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if ("component.message.category.conversation.viewtype".equals(bubbleEvent.name)) {
            BaseReactView reactView = mView;
            if (reactView != null) {
                CategoryListWidget mListWidget = (CategoryListWidget) reactView.getView();
                mListWidget.getConversationRecycleView().getRecycledViewPool().setMaxRecycledViews(bubbleEvent.intArg0, 20);
            }
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        mPresenter.handleEvent(new BubbleEvent<Object>(event.name));
    }

    @Override
    public void refresh() {
        if (mView != null) {
            mView.refresh();
        }
    }

    /**
     * Unlike refresh, addFooter and addHeader have no null check, so they need componentWillMount
     * to have run.
     */
    @Override
    public void addFooter(View footerView) {
        mView.addFooterView(footerView);
    }

    @Override
    public void addHeader(View headerView) {
        mView.addHeaderView(headerView);
    }

    /**
     * Before the view exists, this and setOnLoadEmptyViewListener are silently ignored.
     */
    public void setEmptyView(View emptyView){
        if (mView != null) {
            mView.setEmptyView(emptyView);
        }
    }

    public void setOnLoadEmptyViewListener(ViewCategoryList.OnLoadEmptyViewListener listener){
        if (mView != null) {
            mView.setOnLoadEmptyViewListener(listener);
        }
    }
}
