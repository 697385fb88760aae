/*
 * Mounts the category list component by wiring a fresh model, view and presenter. It seeds the
 * presenter from a global CategoryListCache when one is registered and forwards container
 * notifications to the presenter as bubble events. Addon items from the props are indexed by name,
 * so each child component receives its addon's bizData as its props extra. One view-type event is
 * handled here to size the recycled view pool, and every other event goes to the base class.
 * Accessors expose the presenter's view objects and pass empty-view settings to the view, and the
 * model is released after unmount.
 */
package com.taobao.message.ui.category;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.ui.category.cache.CategoryListCache;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.QuickHandlerScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exported and preloaded under the same string that NAME holds, so the two must stay equal.
 */
@ExportComponent(name = "component.message.category.list",
    preload = true, register = true)
public class ComponentCategoryList extends
        BaseComponentGroup<ContractCategoryList.Props, ContractCategoryList.State, ViewCategoryList, PresenterCategoryList, ModelCategory> {


    public static final String NAME = "component.message.category.list";

    protected ViewCategoryList mView;
    protected PresenterCategoryList mPresenter;
    protected ModelCategory mModel;

    /**
     * Addon items keyed by name, filled in componentWillMount; a later item with a duplicate name
     * replaces the earlier one.
     */
    Map<String, ContractCategoryList.Item> map = new HashMap<>();
    /**
     * Copied from props at mount and read in componentDidMount to turn off the shimmer skeleton.
     */
    boolean isNoShimmerHead = false;

    @Override
    public void componentWillMount(ContractCategoryList.Props props) {
        isNoShimmerHead = props.isNoShimmerHead;
        // The model, view and presenter are created before super.componentWillMount, so
        // getModelImpl, getViewImpl and getPresenterImpl already return them while the base mount
        // runs.
        mModel = new ModelCategory();
        mView = new ViewCategoryList(this);
        mPresenter = new PresenterCategoryList(mModel,this);
        // Presenter work is scheduled on the main looper.
        mPresenter.setScheduler(new QuickHandlerScheduler(new Handler(Looper.getMainLooper())));
        CategoryListCache cache = GlobalContainer.getInstance().get(CategoryListCache.class);
        // Without a registered cache the presenter starts with no preset data. With one, it gets
        // the cached entry for props.modelCode plus the flag saying whether that data is only
        // partial.
        if (cache != null) {
            mPresenter.setInitData(cache.get(props.modelCode), cache.isOnlyPartData());
        }
        mPresenter.setProps(props);
        super.componentWillMount(props);
        for (ContractCategoryList.Item item : props.addons) {
            map.put(item.name, item);
        }
    }

    @Override
    public void componentDidMount() {
        if(isNoShimmerHead) {//不需要骨架时关闭骨架样式
            // Shimmer is switched off and its minimum display time set to zero before the base
            // mount runs.
            mView.setShimmerStyle(false);
            mView.setMinShimmerTime(0L);
        }
        super.componentDidMount();
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        // Only the notification's name is carried over into the bubble event handed to the
        // presenter.
        mPresenter.handleEvent( new BubbleEvent<ContractCategoryList.State>(notifyEvent.name));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // intArg0 holds the view type, and the pool keeps up to 20 recycled views for that type.
        // The event counts as handled even when mView is null.
        if("component.message.category.conversation.viewtype".equals(event.name)){
            if(mView != null){
                CategoryListWidget listWidget = (CategoryListWidget) mView.getView();
                listWidget.getConversationRecycleView().getRecycledViewPool().setMaxRecycledViews(event.intArg0, 20);
            }
            return true;
        }else {
            return super.handleEvent(event);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The base unmount runs first, and the model is released after it.
        mModel.release();
    }

    @Nullable
    @Override
    protected ViewCategoryList getViewImpl() {
        return mView;
    }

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

    @Override
    protected BaseProps getChildProps(String s, ContractCategoryList.Props outerProps) {
        // Child props start from the outer open context and parent view. The extra is the bizData
        // of the addon whose name equals s, or null when there is no such addon. Example: an addon
        // named "x" with bizData "d" gives the child "x" the extra "d".
        BaseProps innerProps = new BaseProps(outerProps.getOpenContext(), outerProps.getParentView());
        outerProps.assign(innerProps);
        //从addons取
        ContractCategoryList.Item item = map.get(s);
        innerProps.setExtra(item == null ? null : item.bizData);
        return innerProps;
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

    /**
     * Keeps only view objects whose dataObject is a CategoryModel, in presenter order. It needs
     * mPresenter, which exists only after componentWillMount.
     */
    public List<CategoryModel> getListData() {
        List<CategoryModel> result = new ArrayList<>();
        List<ItemViewObject> list = mPresenter.getViewObjects();
        for (ItemViewObject itemViewObject : list) {
            if (itemViewObject.dataObject instanceof CategoryModel) {
                result.add((CategoryModel)itemViewObject.dataObject);
            }
        }
        return result;
    }

    /**
     * Returns the presenter's list as is; no new list is made here.
     */
    public List<ItemViewObject> getListVO() {
        List<ItemViewObject> list = mPresenter.getViewObjects();
        return list;
    }

    /**
     * Before componentWillMount mView is null and this call does nothing; the listener setter
     * below behaves the same way.
     */
    public void setEmptyView(View emptyView) {
        if (mView != null) {
            mView.setEmptyView(emptyView);
        }
    }

    public void setOnLoadEmptyViewListener(ViewCategoryList.OnLoadEmptyViewListener listener) {
        if (mView != null) {
            mView.setOnLoadEmptyViewListener(listener);
        }
    }
}
