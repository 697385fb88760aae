/*
 * Drives the group-member grid: a GridOverviewWidgetPresenter whose items are members (type 2) and
 * operation buttons (type 1), filled by GroupChatConfigPresenter through reset. Clicks arrive
 * either directly or as events whose name is a number. Each click becomes a tracking event plus a
 * call on an optional callback, and for member items the clicked member is looked up in the view
 * model's contact list. Operation items are told apart only by their content text, which must
 * equal the icon string getOperationContent returns for type 1 or type 2.
 */
package com.taobao.message.group.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.group.model.GroupMemberVO;
import com.taobao.message.group.model.GroupVO;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.adapter.GridOverviewContentListAdapter;
import com.taobao.message.ui.widget.grid.GridOverviewWidgetPresenter;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class GroupUsersOverviewWidgetPresenter extends GridOverviewWidgetPresenter implements EventListener{

    public static final String TAG = "GroupUsersOverviewWidgetPresenter";
    protected Activity mActivity;
    protected GroupChatConfigPresenter mViewModel;
    /**
     * Page name sent with click tracking; setUTPageName replaces it.
     */
    private String mUT_PageName = "Page_GroupProfile";
    /**
     * Default hooks that do nothing and return false; subclass it and override the ones needed.
     * onItemClick ignores their return values.
     */
    public static class UsersOverVIewWidgetPresenterCallback {

        public boolean onGroupUserAddClick(List<GroupMemberVO> users, GroupVO group) {
            return false;
        }

        public boolean onGroupUserDeleteClick(List<GroupMemberVO> users, GroupVO group) {
            return false;
        }

        public boolean onGroupUserItemClick(GroupMemberVO owner, GroupMemberVO toUser, GroupVO group) { return false;}

    }
    private UsersOverVIewWidgetPresenterCallback mCallback;

    public void setUsersOverVIewWidgetPresenterCallback(UsersOverVIewWidgetPresenterCallback callback) {
        this.mCallback = callback;
    }

    public void setUTPageName(String pageName){
        mUT_PageName = pageName;
    }

    public GroupUsersOverviewWidgetPresenter(Activity activity, GroupChatConfigPresenter viewModel) {
        this(activity, null, viewModel);
    }

    public GroupUsersOverviewWidgetPresenter(Activity activity,
                                             RecyclerView.Adapter adapter,
                                             GroupChatConfigPresenter viewModel) {
        mActivity = activity;
        this.listAdapter = adapter;
        this.mViewModel = viewModel;

        // With no adapter supplied, a default one is built over the inherited data's listItems and
        // operationItems, which the superclass has set up before this body runs.
        if(listAdapter == null) {
            this.listAdapter = new GridOverviewContentListAdapter(activity.getApplication(),
                    R.layout.msg_widget_overview_listitem,
                    data.listItems,
                    data.operationItems);
        }
    }

    public boolean onItemLongClick(View view, OverviewListItemDataObject item) {
        return false;
    }

    /**
     * A fast repeat click returns true and does nothing; every other path returns false. A member
     * item's id is compared with String.valueOf(targetId), so an item with id "42" matches the
     * member whose targetId renders as 42. If no member matches, the callback still runs with a
     * null member.
     */
    public boolean onItemClick(View view, OverviewListItemDataObject item) {
        if (UiUtils.isFastDoubleClick()) {
            return true;
        }
        GroupMemberVO toMember = null;
        if (item != null && item.type == 2) {
            GroupMemberVO ownerContact = mViewModel.getOwner().get();
            for (GroupMemberVO userInfo : mViewModel.getContactList()) {
                if (userInfo != null && item.id.equals(String.valueOf(userInfo.targetId))) {
                    toMember = userInfo;
                    break;
                }
            }
            if (mCallback != null) {
                mCallback.onGroupUserItemClick(ownerContact, toMember, mViewModel.getGroup().get());
            }
            return false;
        } else if (item != null && item.type == 1) {
            // item.content must be non-null here. It is compared first with the add icon text,
            // then with the remove icon text; any other operation item falls through to return
            // false.
            if (item.content.equals(getOperationContent(1))) {
                TBS.Adv.ctrlClickedOnPage(mUT_PageName, CT.Button, "ClickAddMembers");

                if (mCallback != null) {
                    mCallback.onGroupUserAddClick(mViewModel.getContactList(), mViewModel.getGroup().get());
                }
                return false;
            } else if (item.content.equals(getOperationContent(2))) {
                TBS.Adv.ctrlClickedOnPage(mUT_PageName, CT.Button, "ClickDelteMembers");

                if (mCallback != null) {
                    mCallback.onGroupUserDeleteClick(mViewModel.getContactList(), mViewModel.getGroup().get());
                }
                return false;
            }
        }

        return false;
    }

    public boolean onRefresh() {
        return false;
    }

    /**
     * Returns the icon text for operation 1 or 2 from the application's resources, and an empty
     * string for any other type.
     */
    @Override
    public String getOperationContent(int operationType) {
        if (operationType == 1) {
            return mActivity.getApplication().getResources().getText(R.string.uik_icon_add_light).toString();
        } else if (operationType == 2) {
            return mActivity.getApplication().getResources().getText(R.string.uik_icon_move).toString();
        }
        return "";
    }

    @Override
    public void onEvent(Event event) {
        if(event == null){
            return;
        }
        // event.name must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. 1 is a click, 2 a long click and 3 a refresh; other numbers are
        // ignored. arg1 must be a View and content an OverviewListItemDataObject, or the casts
        // throw.
        switch (Integer.parseInt(event.name)){
            case 1:
                onItemClick((View)event.arg1, (OverviewListItemDataObject)event.content);
                break;
            case 2:
                onItemLongClick((View)event.arg1, (OverviewListItemDataObject)event.content);
                break;
            case 3:
                onRefresh();
                break;
            default:
                break;
        }

    }
}
