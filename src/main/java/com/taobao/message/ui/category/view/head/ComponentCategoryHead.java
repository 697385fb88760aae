/*
 * Builds the category header group component. On mount it creates a model, view and presenter,
 * seeds the presenter with the list held by a globally registered CategoryHeadCache when there is
 * one, runs the base mount, and then indexes the props' addons by name. That index feeds
 * getChildProps, which gives each child a copy of the parent props plus the matching addon's
 * bizData as its extra. Notify events reach the presenter as bubble events with the same name.
 * Unmount releases the model after the base teardown.
 */
package com.taobao.message.ui.category.view.head;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.ui.category.ContractCategoryList;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.ItemViewObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportComponent(name = ComponentCategoryHead.NAME, preload = true, register = true)
public class ComponentCategoryHead extends BaseComponentGroup<ContractCategoryHead.Props, ContractCategoryHead.State, ViewCategoryHead, PresenterCategoryHead, ModelCategory> {

    public static final String NAME = "component.message.category.head";
    protected ModelCategory mModel;
    protected ViewCategoryHead mView;
    protected PresenterCategoryHead mPresenter;

    @Override
    public void componentWillMount(ContractCategoryHead.Props props) {
        mModel = new ModelCategory();
        mView = new ViewCategoryHead(this);
        mPresenter = new PresenterCategoryHead(mModel, this);
        // Props and cached data are given to the presenter before the base mount runs.
        mPresenter.setProps(props);
        CategoryHeadCache cache = GlobalContainer.getInstance().get(CategoryHeadCache.class);
        if (cache != null){
            List<CategoryModel> list = cache.get();
            // A missing cache or an empty cache (null list) leaves the presenter without initial
            // data.
            if (list != null){
                mPresenter.setInitData(list);
            }
        }
        super.componentWillMount(props);
        // When two addons share a name, the later item overwrites the earlier one.
        for(ContractCategoryList.Item item : props.addons){
            map.put(item.name,item);
        }
    }

    /**
     * Maps addon name to item. It is filled in componentWillMount and read by getChildProps.
     */
    Map<String,ContractCategoryList.Item> map = new HashMap<>();

    @Override
    protected BaseProps getChildProps(String identifier, ContractCategoryHead.Props parentProps) {
        BaseProps childProps = new BaseProps(parentProps.getOpenContext(), parentProps.getParentView());
        // The parent values are copied first, so the extra set below is the final value on the
        // child.
        parentProps.assign(childProps);
        ContractCategoryList.Item item = map.get(identifier);
        String obj = null;
        // An identifier with no matching addon gives the child a null extra.
        if (item != null){
            obj = item.bizData;
        }
        childProps.setExtra(obj);
        return childProps;
    }


    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        // Only the event name is carried over into the bubble event.
        BubbleEvent bubbleEvent = new BubbleEvent(notifyEvent.name);
        mPresenter.handleEvent(bubbleEvent);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The model is released after the base teardown, not before.
        mModel.release();
    }

    @Nullable
    @Override
    protected ViewCategoryHead getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterCategoryHead getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return mModel;
    }

    public List<CategoryModel> getListData(){
        List<CategoryModel> list = new ArrayList<>();
        for(ItemViewObject itemViewObject : mPresenter.getViewObjects()){
            // View objects whose data is not a CategoryModel are skipped. Each call builds a new
            // list.
            if (itemViewObject.dataObject instanceof CategoryModel){
                CategoryModel model = (CategoryModel) itemViewObject.dataObject;
                list.add(model);
            }
        }
        return list;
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
}
