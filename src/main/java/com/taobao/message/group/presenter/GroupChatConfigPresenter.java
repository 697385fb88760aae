/*
 * Holds the observable state of a group's settings screen: the group, its member list, the current
 * user's own member entry, an in-group state and a remind flag. The member list is filled in one
 * of two ways: init fills it from a supplied list, or refreshGroupUserInfo fills it when the data
 * source answers. Either path turns each member into a grid item of type 2, hands the items to the
 * grid widget presenter through reset, and picks out the member whose targetId equals userId. If
 * no such member is found, isInGroup gets a not-in-group state with a toast; otherwise isRemind is
 * recomputed.
 */
package com.taobao.message.group.presenter;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.os.Looper;
import android.taobao.util.SafeHandler;

import com.taobao.message.group.biz_datasource.GroupBizDatasource;
import com.taobao.message.group.model.GroupMemberVO;
import com.taobao.message.group.model.GroupVO;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.ConversationModel;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupChatConfigPresenter {
    public static final int SET_GROUP_NAME = 1;
    public static final int SET_GROUP_USER_REMIND = 2;
    public static final int SET_GROUP_USER_NAME = 3;
    public static final int ADD_GROUP_USER = 4;
    public static final int REFRESH_GROUP_USER = 5;
    public static final int FEFRESH_GROUP_INFO = 6;
    public static final int QUIT_GROUP = 7;
    public static final int SET_GROUP_PUSH_REMIND = 10;

    /**
     * Value pushed into isInGroup: whether the current user is among the members and whether a
     * toast should accompany the change. Both member-loading paths set it only as (false, true),
     * when the user's own entry is missing.
     */
    public static class InGroupState implements IMTOPDataObject {
        public boolean isInGroup;
        public boolean isShowToast = false;

        public InGroupState(boolean isInGroup, boolean isShowToast) {
            this.isInGroup = isInGroup;
            this.isShowToast = isShowToast;
        }
    }

    private static final String TAG = "GroupChatConfigPresenter";
    private ObservableBoolean isRemind = new ObservableBoolean(true);
    public ObservableField<InGroupState> isInGroup = new ObservableField();
    private ObservableList<GroupMemberVO> groupUserInfoList = new ObservableArrayList();
    private ObservableField<GroupMemberVO> ownContact = new ObservableField();
    private ObservableField<ConversationModel> conversation = new ObservableField();
    private ObservableField<GroupVO> group = new ObservableField();
    private String userId;
    private GroupService groupService;
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());
    public static boolean isAddUserCmdExecuting = false;

    /**
     * Weak, so this view model does not keep the grid widget presenter alive; every use checks
     * both the reference and get() for null.
     */
    private WeakReference<GroupUsersOverviewWidgetPresenter> presenter;

    public GroupChatConfigPresenter() {

    }

    public void init(GroupVO group, List<GroupMemberVO> groupUserInfoList, String userId) {
        init(group, groupUserInfoList, userId, null);
    }

    /**
     * Must run before refreshGroupUserInfo, since it looks up groupService and stores userId,
     * which the member loop compares against. With a non-empty list the members are used directly;
     * with null or empty they are loaded through refreshGroupUserInfo, whose callback does the
     * same work later. Members are appended to whatever the list already holds, not replacing it.
     */
    public void init(GroupVO group, List<GroupMemberVO> groupUserInfoList, String userId, GroupUsersOverviewWidgetPresenter presenter) {

        groupService = GlobalContainer.getInstance().get(DataSDKService.class
                , TaoIdentifierProvider.getIdentifier()
                , "im_cc").getGroupService();

        // A null presenter still yields a non-null WeakReference whose get() is null, which is why
        // later checks test get() as well.
        this.presenter = new WeakReference<GroupUsersOverviewWidgetPresenter>(presenter);
        this.userId = userId;

        this.group.set(group);

        if (groupUserInfoList != null && groupUserInfoList.size() > 0) {
            this.groupUserInfoList.addAll(groupUserInfoList);
            List<OverviewListItemDataObject> list = new ArrayList<>();

            for (final GroupMemberVO groupUserInfo : this.groupUserInfoList) {
                list.add(new OverviewListItemDataObject() {
                    {
                        type = 2;
                        headUrl = groupUserInfo.avatarURL;
                        content = groupUserInfo.nickName;
                        // The string form of targetId, which
                        // GroupUsersOverviewWidgetPresenter.onItemClick compares against when
                        // matching a clicked item back to its member.
                        id = String.valueOf(groupUserInfo.targetId);
                    }
                });
                // userId must be non-null here or equals throws; if several members match, the
                // last one set wins.
                if (userId.equals(groupUserInfo.targetId)) {
                    this.ownContact.set(groupUserInfo);
                }
            }
            if (this.presenter != null && this.presenter.get() != null) {
                this.presenter.get().reset(list);
            }

            // No own entry means the current user is not a member: report not-in-group with a
            // toast and leave isRemind as it was.
            if (this.ownContact.get() == null) {
                isInGroup.set(new InGroupState(false, true));

            } else {
                // Remind stays on while no conversation is held; otherwise it follows whether
                // remindType is REMIND. notifyChange fires listeners even when the value did not
                // change, which set alone does not do.
                this.isRemind.set(this.conversation.get() == null || ConversationModel.RemindType.REMIND
                        == this.conversation.get().remindType);
                this.isRemind.notifyChange();
            }
        } else {
            refreshGroupUserInfo(this.group.get());
        }
    }

    public boolean isMultiRemind() {
        return false;
    }



    public ObservableList<GroupMemberVO> getContactList() {
        return groupUserInfoList;
    }

    public ObservableField<GroupVO> getGroup() {
        return group;
    }

    public ObservableField<GroupMemberVO> getOwner() {
        return ownContact;
    }

    public void refreshGroupInfo(String groupId) {

    }


    public void refreshGroupInfo() {

    }

    /**
     * Merges the group's members through GroupBizDatasource under the same identifier used in init
     * and replaces the whole list with the result. Unlike init, the list is cleared first, so
     * repeated refreshes do not pile up members. A null or empty result, onComplete and onError
     * all leave the current state untouched.
     */
    public void refreshGroupUserInfo(final GroupVO group) {
        GroupBizDatasource.mergeDatasourceGroupMembers(group.targetId, group.members, "im_cc", new DataCallback<List<GroupMemberVO>>() {
            @Override
            public void onData(List<GroupMemberVO> groupMemberVOS) {
                if (groupMemberVOS == null || groupMemberVOS.isEmpty()) {
                    return;
                }

                if (!groupMemberVOS.isEmpty()) {
                    groupUserInfoList.clear();
                    groupUserInfoList.addAll(groupMemberVOS);
                    List<OverviewListItemDataObject> list = new ArrayList<>();

                    for (final GroupMemberVO groupUserInfo : groupUserInfoList) {
                        list.add(new OverviewListItemDataObject() {
                            {
                                type = 2;
                                headUrl = groupUserInfo.avatarURL;
                                content = groupUserInfo.nickName;
                                id = groupUserInfo.targetId;
                            }
                        });
                        if (userId.equals(groupUserInfo.targetId)) {
                            ownContact.set(groupUserInfo);
                        }
                    }
                    if (presenter != null && presenter.get() != null) {
                        presenter.get().reset(list);
                    }
                }

                if (ownContact.get() == null) {
                    isInGroup.set(new InGroupState(false, true));

                } else {
                    isRemind.set(conversation.get() == null || ConversationModel.RemindType.REMIND
                            == conversation.get().remindType);
                    isRemind.notifyChange();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code, String msg, Object data) {

            }
        });
    }

    /**
     * Rebuilds the grid with at most as many members as fit: spanCount columns times maxRowCount
     * rows. For example, 5 columns and 2 rows give 10 slots, so a 13-member list shows its first
     * 10 and a 4-member list shows all 4.
     */
    private void refreshGroupUserListWidget() {
        if (presenter == null || presenter.get() == null) {
            return;
        }

        int itemCount = presenter.get().getData().spanCount * presenter.get().getData().maxRowCount;
        List<OverviewListItemDataObject> listItems = new ArrayList<>();

        for (int i = 0; i < itemCount; i++) {
            if (groupUserInfoList.size() > i) {
                final GroupMemberVO userInfo = groupUserInfoList.get(i);
                listItems.add(new OverviewListItemDataObject() {
                    {
                        type = 2;
                        headUrl = userInfo.avatarURL;
                        content = userInfo.nickName;
                        id = String.valueOf(userInfo.targetId);
                    }
                });
            }
        }

        presenter.get().reset(listItems);
    }

    public void addGroupUser(final List<Long> userOLids) {

    }

    public void quitGroup(final boolean siGroupDisband) {

    }


}
