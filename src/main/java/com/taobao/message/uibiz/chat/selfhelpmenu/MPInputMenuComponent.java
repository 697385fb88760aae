/*
 * Ties the self-help input menu's model, presenter and view into one component, each created
 * lazily on first request and then kept. The presenter is built around the model, so asking for
 * the presenter also creates the model. On mount the presenter receives the runtime context, and
 * state changes are filtered so the view re-renders only when the label or the menu items differ.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.MPInputMenuPresenter;
import com.taobao.message.uibiz.chat.selfhelpmenu.view.MPInputMenuView;

import java.util.List;

/**
 * Self-help menu component.
 */
@Deprecated
public class MPInputMenuComponent extends BaseComponent<Object, MPInputMenuState, MPInputMenuView, MPInputMenuPresenter, MPInputMenuModel>{

    public static final String TAG = "MPInputMenuComponent";
    public static final String NAME = "MPInputMenuComponent";

    private MPInputMenuModel mpInputMenuModel;
    private MPInputMenuPresenter mpInputMenuPresenter;
    private MPInputMenuView mpInputMenuView;

    /**
     * Runs the base mount first, then hands the runtime context to the presenter, creating the
     * presenter and model if they do not exist yet.
     */
    public void componentWillMount(Object param) {
        super.componentWillMount(param);
        getPresenterImpl().setProps(getRuntimeContext());
    }

    @Override
    public MPInputMenuModel getModelImpl() {
        if(mpInputMenuModel == null){
            mpInputMenuModel = new MPInputMenuModel();
        }
        return mpInputMenuModel;
    }

    @Override
    public MPInputMenuPresenter getPresenterImpl() {
        if(mpInputMenuPresenter == null){
            mpInputMenuPresenter = new MPInputMenuPresenter(getModelImpl());
        }
        return mpInputMenuPresenter;
    }

    @Override
    public MPInputMenuView getViewImpl() {
        if(mpInputMenuView == null){
            mpInputMenuView = new MPInputMenuView();
        }
        return mpInputMenuView;
    }

    /**
     * Skips the update only when both states exist, their labels match, both item lists are
     * non-null and equal in size, and the old list contains every new item by the items' equals.
     * For example, two lists of three matching items return false. Any other case, including a
     * null state or list, returns true and logs in debug builds.
     */
    @Override
    public boolean shouldComponentUpdate(MPInputMenuState lastState, MPInputMenuState nextState) {
        if(lastState != null && nextState != null && TextUtils.equals(lastState.label, nextState.label)){
            List<MPInputMenuItem> list1 = lastState.mpInputMenuItems;
            List<MPInputMenuItem> list2 = nextState.mpInputMenuItems;
            if(list1 != null && list2 != null && list1.size() == list2.size()){
                return !lastState.mpInputMenuItems.containsAll(nextState.mpInputMenuItems);
            }
        }
        if(Env.isDebug()){
            MessageLog.e("WeiYuOpt", "shouldComponentUpdate return true!");
        }
        return true;
    }

    @Override
    public @NonNull String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
