/*
 * Wraps the drawer menu's model, presenter and view, building each one lazily in dependency order:
 * the view needs the presenter, and the presenter needs the model. show passes the component
 * itself, with a title and content, to DrawerMenuActivity. dismiss sends a local broadcast that
 * the activity listens for. Both use the application context captured in componentWillMount, so
 * componentWillMount must run before either of them.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.uibiz.chat.drawermenu.model.MPDrawerMenuModel;
import com.taobao.message.uibiz.chat.drawermenu.presenter.MPDrawerMenuPresenter;
import com.taobao.message.uibiz.chat.drawermenu.view.MPDrawerMenuView;

public class MPDrawerMenuComponent extends BaseComponent<Object,MPDrawerMenuState,MPDrawerMenuView,MPDrawerMenuPresenter,MPDrawerMenuModel> {
    /**
     * Intent extras and broadcast actions shared with DrawerMenuActivity; both classes must use
     * exactly these strings.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String FINISH_DRAWER = "FINISH_DRAWER";
    public static final String DISMISS_DRAWER = "DISMISS_DRAWER";
    public static final String NAME = "MPDrawerMenuComponent";
    public static final String TAG = "MPDrawerMenuComponent";
    private Context context;
    private MPDrawerMenuPresenter mpDrawerMenuPresenter;
    private MPDrawerMenuView mpDrawerMenuView;
    private MPDrawerMenuModel mpDrawerMenuModel;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // The application context does not hold on to the host screen, and it is the reason the
        // launched activity needs FLAG_ACTIVITY_NEW_TASK.
        context = getRuntimeContext().getContext().getApplicationContext();
    }

    /**
     * Does not touch the presenter directly; the activity's receiver turns this broadcast into a
     * "dismiss" state.
     */
    public void dismiss(){
        Intent intent = new Intent(MPDrawerMenuComponent.DISMISS_DRAWER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isShowing(){
        // Delegates to the view, building the view, presenter and model first if they do not exist
        // yet.
        return getViewImpl().isShowing();
    }

    public void show(String title,String content){
        // Starts DrawerMenuActivity, or reaches an existing instance through onNewIntent, and
        // replaces the static component reference with this one.
        DrawerMenuActivity.startActivity(context,title,content,this);
    }

    @Override
    protected MPDrawerMenuModel getModelImpl() {
        if (mpDrawerMenuModel == null){
            mpDrawerMenuModel = new MPDrawerMenuModel();
        }
        return mpDrawerMenuModel;
    }

    @Override
    protected MPDrawerMenuPresenter getPresenterImpl() {
        if (mpDrawerMenuPresenter == null){
            mpDrawerMenuPresenter = new MPDrawerMenuPresenter(getModelImpl());
        }
        return mpDrawerMenuPresenter;
    }

    @Override
    protected MPDrawerMenuView getViewImpl() {
        if (mpDrawerMenuView == null){
            mpDrawerMenuView = new MPDrawerMenuView(getPresenterImpl());
        }
        return mpDrawerMenuView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
