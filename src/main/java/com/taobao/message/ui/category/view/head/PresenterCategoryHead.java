/*
 * Keeps the category header's observable list in step with the category model and answers header
 * events. start builds the dialog controller, publishes the divider state and the list under the
 * key "categoryhead", subscribes to the model pipe and then requests a refresh, so setProps must
 * run before start. Each CategoryModel becomes one ItemViewObject, and pipe events either insert
 * into or replace the list. Refresh, click and long-click events arrive through handleEvent, and a
 * click opens the item's action URL.
 */
package com.taobao.message.ui.category.view.head;

import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.CategoryDialogController;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.ItemViewObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class PresenterCategoryHead extends BaseReactPresenter<ContractCategoryHead.State> {
    private final static String TAG = "PresenterCategoryHead";

    private ModelCategory mModelImpl;

    private CompositeDisposable disposables = new CompositeDisposable();

    private IEventDispatcher mDispatcher;

    /**
     * Shared with the view as the "categoryhead" list property; its change events drive the view's
     * adapter notifications.
     */
    protected ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<ItemViewObject>();

    private ContractCategoryHead.Props mProps;

    private OpenContext mOpenContext;

    private CategoryDialogController mDialogController;

    public PresenterCategoryHead(@NonNull ModelCategory modelImpl, IEventDispatcher dispatcher) {
        this.mModelImpl = modelImpl;
        this.mDispatcher = dispatcher;
    }

    /**
     * Must be called before start, which reads the open context, identify and model code from
     * these props.
     */
    public void setProps(ContractCategoryHead.Props props) {
        this.mProps = props;
        mOpenContext = props.getOpenContext();
    }

    /**
     * A null list leaves the current rows untouched; otherwise the whole list is replaced in one
     * reset, one view object per model.
     */
    public void setInitData(List<CategoryModel> list) {
        if (list == null) {
            return;
        }
        List<ItemViewObject> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            data.addAll(convert(list.get(i)));

        }
        listData.reset(data);


    }

    @Override public void start() {
        mDialogController = new CategoryDialogController(mOpenContext.getContext(), mModelImpl, mProps.getIdentify(), mDispatcher);

        // The fetch falls back to "A"; only the value "B" turns the divider on.
        String config = ABSolution.getInstance().fetch("messageComponent","messageModule","case","A");
        boolean showDivider= "B".equals(config);

        setState(new ContractCategoryHead.State(showDivider));
        setListProperty("categoryhead",listData);
        // Start time for the debug log below, which reports how long after start each pipe event
        // arrives.
        long before = System.currentTimeMillis();

        disposables.add(mModelImpl.modelPipe().subscribe((event) -> {
            if (MessageLog.isDebug()) {
                long consume = System.currentTimeMillis() - before;
                MessageLog.d(TAG, "ListChangesEvent " + event.getType() + "count=" + event.getCount() + "|" + consume);
            }
            switch (event.getType()) {
                // Each model in the range is converted and inserted at its own index: from 2 with
                // count 3 inserts at 2, 3 and 4, reading the same indices from the event's list.
                case 0:
                    for (int i = 0; i < event.getCount(); i++) {
                        int index = event.getFrom() + i;
                        List<ItemViewObject> insert = convert(event.getList().get(index));
                        listData.addAll(index, insert);
                    }
                    break;
                case 1:
                    // The whole shown list is replaced by the converted range: with from 1 and
                    // count 2, only models 1 and 2 remain afterwards.
                    List<ItemViewObject> update = new ArrayList<>();
                    for (int i = 0; i < event.getCount(); i++) {
                        int index = event.getFrom() + i;
                        update.addAll(convert(event.getList().get(index)));
                    }
                    listData.reset(update);
                    break;
                case 3:
                    // each removal shifts the following items down, so the range start is removed repeatedly
                    for (int i = 0; i < event.getCount(); i++) {
                        listData.remove(event.getFrom());
                    }
                    break;
                case 2:
                    List<ItemViewObject> reset = new ArrayList<>();
                    for (int i = 0; i < event.getCount(); i++) {
                        int index = event.getFrom() + i;
                        reset.addAll(convert(event.getList().get(index)));
                    }
                    listData.reset(reset);
                    break;
                default:
                    break;
            }


        }));


        // The subscription above is already in place, so events this refresh pushes through the
        // pipe reach the handler.
        mModelImpl.refresh(mProps.getIdentify(), mProps.modelCode);
    }

    @Override public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        String name = bubbleEvent.name;
        switch (name) {
            case "event.message.category.refresh":
                onRefresh();
                return true;
            case "event.message.category.head.click":
                // intArg0 is the clicked row's index into listData; an index outside the list
                // makes get throw.
                onItemClick(bubbleEvent.intArg0, listData.get(bubbleEvent.intArg0));
                return true;
            case "event.message.category.head.long":
                onItemLongClick(bubbleEvent.intArg0, listData.get(bubbleEvent.intArg0));
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a one-element list; a null model gives a list holding null, because tranDO2VO
     * returns null for it.
     */
    private static List<ItemViewObject> convert(CategoryModel Do) {
        //convert DO to VO
        List<ItemViewObject> viewList = new ArrayList<>();
        viewList.add(tranDO2VO(Do));
        return viewList;
    }

    private void onRefresh() {
        // Passes 2 to the dialog controller, then requests data again with the same identify and
        // model code that start used.
        mDialogController.onStart(2);
        mModelImpl.refresh(mProps.getIdentify(), mProps.modelCode);
    }

    private boolean onItemClick(int position, ItemViewObject data) {
        // Uses the application when there is no open context or it has no context, then passes the
        // model's actionUrl to Nav.a(...).b; dataObject must be a CategoryModel, which tranDO2VO
        // sets for every converted row.
        Nav.a(mOpenContext != null && mOpenContext.getContext() != null ? mOpenContext.getContext() : Env.getApplication()).b(((CategoryModel)(data.dataObject)).actionUrl);
        return true;
    }

    private boolean onItemLongClick(int position, ItemViewObject data) {

        return true;
    }

    /**
     * Keeps the model itself in dataObject so click handling can read its actionUrl later.
     */
    private static ItemViewObject tranDO2VO(CategoryModel dataObject) {
        ItemViewObject data = null;
        if (dataObject != null) {
            data = new ItemViewObject();
            data.componentName = dataObject.component;
            data.dataObject = dataObject;//暂时增加用户点击的时候，拿到数据做其他操作
            data.data = dataObject.getData();
        }

        return data;
    }

    public List<ItemViewObject> getViewObjects() {
        return listData;
    }
}
