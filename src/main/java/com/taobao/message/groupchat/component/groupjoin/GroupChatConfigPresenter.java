package com.taobao.message.groupchat.component.groupjoin;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one group's member list and the current user's own member entry as observables, and
 * hands the members as grid items to the overview widget presenter made on it.
 */
public class GroupChatConfigPresenter {

    private final ObservableList<GroupMemberVO> groupUserInfoList = new ObservableArrayList<>();
    private final ObservableField<GroupMemberVO> ownContact = new ObservableField<>();
    private final ObservableField<GroupVO> group = new ObservableField<>();
    private String userId;
    private String identifier;

    /** Weak so this presenter does not keep the widget presenter alive. */
    private WeakReference<GroupUsersOverviewWidgetPresenter> presenter;

    void setOverviewPresenter(GroupUsersOverviewWidgetPresenter presenter) {
        this.presenter = new WeakReference<>(presenter);
    }

    /**
     * A non-empty member list is used as given; otherwise the group's members are fetched for the
     * account identifier.
     */
    public void init(GroupVO group, List<GroupMemberVO> groupUserInfoList, String userId, String identifier) {
        this.userId = userId;
        this.identifier = identifier;
        this.group.set(group);
        if (groupUserInfoList != null && !groupUserInfoList.isEmpty()) {
            setMembers(groupUserInfoList);
        } else if (group != null) {
            GroupBizDatasource.mergeDatasourceGroupMembers(group.targetId, group.members, "im_cc", new DataCallback<List<GroupMemberVO>>() {
                @Override
                public void onData(List<GroupMemberVO> members) {
                    if (members != null && !members.isEmpty()) {
                        setMembers(members);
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
    }

    private void setMembers(List<GroupMemberVO> members) {
        List<OverviewListItemDataObject> items = new ArrayList<>();
        for (final GroupMemberVO member : members) {
            items.add(new OverviewListItemDataObject() {
                {
                    type = TYPE_NORMAL_ITEM;
                    headUrl = member.avatarURL;
                    content = member.nickName;
                    id = String.valueOf(member.targetId);
                }
            });
            if (userId != null && userId.equals(member.targetId)) {
                ownContact.set(member);
            }
        }
        // replaced, not appended, so a repeated fetch does not list a member twice
        groupUserInfoList.clear();
        groupUserInfoList.addAll(members);
        GroupUsersOverviewWidgetPresenter overview = presenter == null ? null : presenter.get();
        if (overview != null) {
            overview.reset(items);
        }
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

    public String getIdentifier() {
        return identifier;
    }
}
