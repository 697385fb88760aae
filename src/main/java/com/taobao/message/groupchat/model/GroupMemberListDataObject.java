package com.taobao.message.groupchat.model;

/**
 * A member row of the group member list: the member and its selection in edit mode (checked rows
 * cannot be changed). Two rows are equal when they hold the same member, so a member can be taken
 * out of its section by a new row.
 */
public class GroupMemberListDataObject {

    private GroupMemberVO groupUserInfo;
    private boolean selected;
    private boolean checked;

    public GroupMemberVO getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(GroupMemberVO groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupMemberListDataObject)) {
            return false;
        }
        GroupMemberVO other = ((GroupMemberListDataObject) o).groupUserInfo;
        return groupUserInfo == null ? other == null
                : other != null && java.util.Objects.equals(groupUserInfo.targetId, other.targetId);
    }

    @Override
    public int hashCode() {
        return groupUserInfo == null || groupUserInfo.targetId == null ? 0 : groupUserInfo.targetId.hashCode();
    }
}
