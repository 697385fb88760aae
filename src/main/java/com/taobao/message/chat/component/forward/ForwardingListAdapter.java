/*
 * Feeds the forwarding list view, which mixes two row kinds: MsgCenterForwardingDataObject contact
 * rows and MsgCenterForwardingTitleDataObject section headers. mapData2Id picks a layout for each
 * kind, and view2Holder looks up that layout's views. bindViewHolder sets the divider and the
 * selection icon, then hands the holder to the row object's own bindView. The data list is held by
 * reference, and every change method calls notifyDataSetChanged so the view redraws.
 */
package com.taobao.message.chat.component.forward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.ui.adapter.BaseMultiTypesListAdapter;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class ForwardingListAdapter extends BaseMultiTypesListAdapter<ForwardingViewHolder, Object> {

    /**
     * When true, every contact row shows a selection icon that reflects its selected flag; it is
     * set through enterMultiChooseMode.
     */
    private boolean isMultiChooseMode;

    public ForwardingListAdapter(Context context, int i) {
        super(context, i, null);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ForwardingViewHolder view2Holder(View mRootView, int position) {

        ForwardingViewHolder holder = new ForwardingViewHolder();
        // The holder is built for the row at this position, so only that layout's views are looked
        // up; a title holder leaves the contact fields null, and a contact holder leaves the title
        // field null.
        Object dataObject = mDataList.get(position);
        if (dataObject instanceof MsgCenterForwardingDataObject) {
            holder.name = (TextView) mRootView.findViewById(R.id.forwarding_name);
            holder.userLogo = (TUrlImageView) mRootView.findViewById(R.id.forwarding_friend_image);
            if (holder.userLogo != null) {
                holder.userLogo.setStrategyConfig(ImageTool.imageStrategyConfig);
            }
            holder.friendName = (TextView) mRootView.findViewById(R.id.forwarding_friend_name);
            holder.nameRow = (LinearLayout) mRootView.findViewById(R.id.forwarding_ll_name_row);
            holder.mSelected = (TIconFontTextView) mRootView.findViewById(R.id.forwarding_select_icon);

        } else if (dataObject instanceof MsgCenterForwardingTitleDataObject) {
            holder.displayTitleName = (TextView) mRootView.findViewById(R.id.forwarding_listView_title);
        }
        holder.mRootView = mRootView;
        return holder;
    }

    @Override
    protected void bindViewHolder(ForwardingViewHolder holder, Object datum, int position) {
        if (datum instanceof MsgCenterForwardingDataObject) {
            // The divider shows only when another row follows and that row is not a title.
            // Example: for [title, A, B, title, C], A shows it, B hides it because a title
            // follows, and C hides it as the last row.
            if (mDataList.size() > position + 1 && !(mDataList.get(position + 1) instanceof MsgCenterForwardingTitleDataObject)) {
                holder.mRootView.findViewById(R.id.forwarding_item_divider).setVisibility(View.VISIBLE);
            } else {
                holder.mRootView.findViewById(R.id.forwarding_item_divider).setVisibility(View.GONE);
            }
            if (isMultiChooseMode) {
                holder.mSelected.setVisibility(View.VISIBLE);
                if (((MsgCenterForwardingDataObject) datum).isSelected()) {
                    // Both branches set the glyph and its color, a filled check when selected and
                    // an empty circle when not, so a recycled view never keeps the previous row's
                    // state.
                    holder.mSelected.setText(R.string.uik_icon_round_check_fill);
                    holder.mSelected.setTextColor(Globals.a().getResources().getColor(R.color.big_G));
                } else {
                    holder.mSelected.setText(R.string.uik_icon_round);
                    holder.mSelected.setTextColor(Globals.a().getResources().getColor(R.color.G));
                }
            } else {
                holder.mSelected.setVisibility(View.GONE);
            }
            ((MsgCenterForwardingDataObject) datum).bindView(holder);
        } else if (datum instanceof MsgCenterForwardingTitleDataObject) {
            ((MsgCenterForwardingTitleDataObject) datum).bindView(holder);
        }
    }

    public void changeData(List<Object> dataList) {
        // Keeps the caller's list itself, not a copy, so clearData and deleteItem also change that
        // list.
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
        }
        this.notifyDataSetChanged();
    }

    public List<Object> getData() {
        return mDataList;
    }

    public void deleteItem(Object obj) {
        // Removes the first element equal to obj; contact rows compare by their entry's userId, so
        // a new object for the same user removes the existing row.
        mDataList.remove(obj);
        this.notifyDataSetChanged();
    }

    @Override
    protected int mapData2Id(Object data) {
        if (data instanceof MsgCenterForwardingDataObject) {
            return R.layout.forwarding_list_item;
        } else if (data instanceof MsgCenterForwardingTitleDataObject) {
            return R.layout.forwarding_listview_title_item;
        }
        // Any other type maps to layout id 0.
        return 0;
    }

    @Override
    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        return mInflater.inflate(resourceId, null, false);
    }

    public void enterMultiChooseMode(boolean isMultiChooseMode) {
        this.isMultiChooseMode = isMultiChooseMode;
        this.notifyDataSetChanged();
    }
}
