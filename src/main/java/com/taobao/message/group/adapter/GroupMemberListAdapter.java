/*
 * Shows a group's members in a RecyclerView, with alphabetic separator rows between the member
 * rows. getItemViewType maps each row to a view type (1 for a separator, 2 for a member, 0 for
 * anything else). onCreateViewHolder inflates the matching layout passed to the constructor, and
 * onBindViewHolder fills it. A member row shows nickname, avatar, a separator line that is hidden
 * before a heading, a selection icon in edit mode, and an identity badge taken from the role code
 * or the tag. Lookups go through getDataAt, which returns null past the end, and
 * notifySetItemRangeChanged swaps in new rows.
 */
package com.taobao.message.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.group.model.AlphaListDataObject;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.group.viewholder.AlphaListViewHolder;
import com.taobao.message.group.viewholder.GroupMemberListViewHolder;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.tao.Globals;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 备注：群成员列表
 */
public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    protected LayoutInflater mInflater;
    private List<Object> mDataList;
    /**
     * Layout inflated for member rows (view type 2).
     */
    protected int mItemResourceId;
    /**
     * Layout inflated for separator rows (view type 1).
     */
    protected int mSepResourceId;
    /**
     * When false, member rows hide the selection icon.
     */
    private boolean isEditMode;

    public GroupMemberListAdapter(Context context, int itemResourceId, int sepResourceId, List<Object> dataList) {
        mContext = context;
        mItemResourceId = itemResourceId;
        mSepResourceId = sepResourceId;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
    }

    /**
     * Only stores the flag. Rows show the new mode after the next redraw.
     */
    public void setEditMode (boolean editable){
        isEditMode = editable;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end gives null here, which falls through to type 0.
        Object data = getDataAt(position);
        if (data instanceof AlphaListDataObject) {
            return 1;
        } else if (data instanceof GroupMemberListDataObject) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AlphaListViewHolder(mInflater.inflate(mSepResourceId
                        , parent, false));
            case 2:
                return new GroupMemberListViewHolder(mInflater.inflate(mItemResourceId
                        , parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = getDataAt(position);
        // Both the holder and the data type must match, so a mismatched pair binds nothing.
        if (holder instanceof AlphaListViewHolder && data instanceof AlphaListDataObject) {
            AlphaListViewHolder viewHolder = (AlphaListViewHolder) holder;
            AlphaListDataObject dataObj = (AlphaListDataObject) data;
            viewHolder.mContentView.setText(dataObj.getAlphaContent());
        } else if (holder instanceof GroupMemberListViewHolder && data instanceof GroupMemberListDataObject) {
            GroupMemberListViewHolder viewHolder = (GroupMemberListViewHolder) holder;
            GroupMemberListDataObject dataObj = (GroupMemberListDataObject) data;
            // Without user info the row is left unchanged, keeping whatever a reused view already
            // showed.
            if(dataObj.getGroupUserInfo() != null){
                viewHolder.mDisplayNameView.setText(dataObj.getGroupUserInfo().nickName);

                UiUtils.setImageUrl(viewHolder.mAvatarView,dataObj.getGroupUserInfo().avatarURL,false,R.drawable.alimp_default_avatar,R.drawable.alimp_default_avatar);
                // Past the end getDataAt returns null, so the last member keeps its line visible.
                if (getDataAt(position + 1) instanceof AlphaListDataObject) {
                    viewHolder.mSepLine.setVisibility(View.GONE);
                } else {
                    viewHolder.mSepLine.setVisibility(View.VISIBLE);
                }
                if (isEditMode == false){
                    viewHolder.mSelectedView.setVisibility(View.GONE);
                }else {
                    if (viewHolder.mSelectedView != null) {

                        viewHolder.mSelectedView.setVisibility(View.VISIBLE);
                        // Checked wins over selected. Both show the filled check icon but in
                        // different colors (C4 versus big_G). Neither state gives the empty round
                        // icon in big_C.
                        if (dataObj.isChecked()) {
                            viewHolder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                            viewHolder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.C4));
                        }else if(dataObj.isSelected()){
                            viewHolder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                            viewHolder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.big_G));

                        } else {
                            viewHolder.mSelectedView.setText(R.string.uik_icon_round);
                            viewHolder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.big_C));

                        }
                    }
                }
                // Map the group role code to the identity badge shown next to the member
                if("2".equals(dataObj.getGroupUserInfo().groupRole)) {
                    viewHolder.mUserIdentity.setIdentity(1);
                    viewHolder.mUserIdentity.setVisibility(View.VISIBLE);
                }  else if("1".equals(dataObj.getGroupUserInfo().groupRole)) {
                    viewHolder.mUserIdentity.setIdentity(3);
                    viewHolder.mUserIdentity.setVisibility(View.VISIBLE);
                }  else if("3".equals(dataObj.getGroupUserInfo().groupRole)) {
                    viewHolder.mUserIdentity.setIdentity(4);
                    viewHolder.mUserIdentity.setVisibility(View.VISIBLE);
                } else if("4".equals(dataObj.getGroupUserInfo().groupRole)) {
                    viewHolder.mUserIdentity.setIdentity(2);
                    viewHolder.mUserIdentity.setVisibility(View.VISIBLE);
                }else if (!TextUtils.isEmpty(dataObj.getGroupUserInfo().ampTag)){
                    viewHolder.mUserIdentity.setUserTag(dataObj.getGroupUserInfo().ampTag);
                    viewHolder.mUserIdentity.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.mUserIdentity.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    /**
     * Does not notify. The caller redraws.
     */
    public void setDataList(List<Object> dataList) {
        mDataList = dataList;
    }

    /**
     * Shows the given rows from positionStart on in place of the current ones (a search result or
     * the whole list again) and redraws the list.
     */
    public void notifySetItemRangeChanged(int positionStart, List<Object> dataList) {
        // Keeps the current rows before positionStart (up to the list's end) and appends dataList.
        // For example, 10 rows with positionStart 3 and a 4-row dataList give 7 rows.
        List<Object> rows = new java.util.ArrayList<Object>();
        if (mDataList != null && positionStart > 0) {
            rows.addAll(mDataList.subList(0, Math.min(positionStart, mDataList.size())));
        }
        if (dataList != null) {
            rows.addAll(dataList);
        }
        // With positionStart 0 and a non-null dataList, the caller's list is adopted by reference,
        // so later changes to it show here. A negative start takes no prefix and ends up with a
        // new list holding only dataList.
        mDataList = positionStart == 0 && dataList != null ? dataList : rows;
        notifyDataSetChanged();
    }

    public Object getDataAt(int position) {
        // Indexes at or past the size return null instead of throwing.
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

}
