/*
 * Adapts the generic grid overview presenter to a group's members. The constructor builds the grid
 * adapter over the inherited list and operation items and then registers itself with the config
 * presenter, which later pushes member items to it through reset. Operation cells get their labels
 * from getOperationContent.
 */
package com.taobao.message.groupchat.component.groupjoin;

import android.app.Activity;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewContentListAdapter;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.ui.widget.grid.GridOverviewWidgetPresenter;

/**
 * Drives the member grid of a group over its config presenter's members. The join page only shows
 * them: a tap on a cell does nothing there.
 */
public class GroupUsersOverviewWidgetPresenter extends GridOverviewWidgetPresenter implements EventListener {

    protected Activity mActivity;
    protected GroupChatConfigPresenter mViewModel;

    public GroupUsersOverviewWidgetPresenter(Activity activity, GroupChatConfigPresenter viewModel) {
        mActivity = activity;
        mViewModel = viewModel;
        listAdapter = new GridOverviewContentListAdapter(activity.getApplication(),
                R.layout.msg_widget_overview_listitem, data.listItems, data.operationItems);
        // Registration comes last, so the config presenter can reach this presenter only once its
        // adapter exists. The config presenter holds it weakly, so this object must be referenced
        // elsewhere to keep receiving members.
        viewModel.setOverviewPresenter(this);
    }

    @Override
    public String getOperationContent(int operationType) {
        // Operation types 1 and 2 get the text of uik_icon_add_light and uik_icon_move
        // respectively, and any other type gets an empty label.
        if (operationType == 1) {
            return mActivity.getApplication().getResources().getText(R.string.uik_icon_add_light).toString();
        } else if (operationType == 2) {
            return mActivity.getApplication().getResources().getText(R.string.uik_icon_move).toString();
        }
        return "";
    }

    @Override
    public void onEvent(Event<?> event) {
    }
}
