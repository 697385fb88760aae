/*
 * Shows delivery addresses in a list and keeps one row highlighted as the selected address.
 * setData copies the list, and getView inflates or reuses a row view with its holder kept in the
 * view tag. getView then calls bindView, which fills the text, wires click and long-click to the
 * listener, and applies the selected or unselected style. mCurrentAddress and mLastHolder are
 * shared between binding and the click handlers: they hold the selected address and the recycled
 * holder currently showing it. The id set through setHomeAddressId is highlighted each time its
 * row is bound.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.resources.ebiz.R;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class DeliverAddrAdapter extends BaseAdapter {

    /**
     * Private copy of the caller's list, filled only by setData, so later changes to the caller's
     * list are not seen.
     */
    private List<DeliverAddrInfo> mList = new ArrayList<DeliverAddrInfo>();
    Activity activity;
    private OnAddressOptionListener listener;
    /**
     * Selected address and the holder last styled as selected. Both are read and written by
     * bindView and the click handlers, so the old highlight can be cleared when another row is
     * chosen.
     */
    private DeliverAddrInfo mCurrentAddress;
    private DeliverAddressHolder mLastHolder;
    /**
     * Null or empty means no home address, so only clicks choose the selection.
     */
    private String mHomeDeliverID = null;

    public interface OnAddressOptionListener {
        void onLongClick(DeliverAddrInfo info);
        void onClick(DeliverAddrInfo info, int position);
    }

    public DeliverAddrAdapter(Activity activity, OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setHomeAddressId(String homeDeliverID){
        mHomeDeliverID = homeDeliverID;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeliverAddrInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A row view is inflated only when ListView has none to recycle, and its holder is stored
        // in the tag for reuse.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.triver_gethome_item_delivery_address_list, viewGroup, false);
            final ItemViewHolder holder = view2Holder(convertView);
            convertView.setTag(holder);
        }
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The cast holds because view2Holder here creates DeliverAddressHolder; a subclass that
        // overrides view2Holder must return that type too.
        bindView((DeliverAddressHolder) holder, i);
        return convertView;
    }

    protected ItemViewHolder view2Holder(View view) {
        return new DeliverAddressHolder(view);
    }

    /**
     * The handlers capture this row's info and position, and are set again on every bind, so a
     * recycled row never reports the address it showed earlier.
     */
    protected void bindView(final DeliverAddressHolder holder, final int position) {
        final DeliverAddrInfo info = mList.get(position);
        // A recycled holder may now show a different address. It is dropped as the selected holder
        // so a later click does not restyle a row that shows something else.
        if(mLastHolder == holder && !isCurrent(info))
        {
            mLastHolder = null;
        }
        // The selection changes only when a listener is set; without one, clicks do nothing.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if(mLastHolder != null)
                    {
                        ChangeHolderStyle(mLastHolder, mCurrentAddress, true);
                    }
                    // The listener is called before the new row is highlighted and before
                    // mCurrentAddress changes, so during the call the old selection is still
                    // recorded.
                    listener.onClick(info, position);
                    ChangeHolderStyle(holder, info ,false);
                    mCurrentAddress = info;
                    mLastHolder = holder;
                }
            }
        });

        // Returning true consumes the long press, so no click (and no selection change) follows
        // it.
        holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(info);
                }
                return true;
            }
        });

        // Plain strings replace any colored spans left from the row's last use; the style branch
        // below may recolor them.
        holder.nameView.setText(info.getName() );
        holder.phoneView.setText(info.getMobile());
        String location = info.getAddress();
        holder.locationView.setText(location);
        // The home address becomes the selection every time its row is bound, and it replaces any
        // address chosen earlier by a click.
        if((mHomeDeliverID != null) && !mHomeDeliverID.isEmpty() && info.getId().equals(mHomeDeliverID))
        {
            // The old highlight is cleared only on a different holder; the same holder is restyled
            // as selected just below.
            if(mLastHolder != null && mLastHolder != holder)
            {
                ChangeHolderStyle(mLastHolder, mCurrentAddress, true);
            }
            ChangeHolderStyle(holder,  info, false);
            mCurrentAddress = info;
            mLastHolder = holder;
        }
        else if(isCurrent(info))
        {
            // The row shows the recorded selection, for example after scrolling back, so it is
            // highlighted again and its holder becomes mLastHolder.
            ChangeHolderStyle(holder,  info, false);
            mCurrentAddress = info;
            mLastHolder = holder;
        }
        else
        {
            // Unselected rows get only the white background; their text keeps the default color
            // from the plain setText calls above.
            holder.containerView.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * A match is the same instance, or an equal non-null id. For example, a reloaded list with a
     * new object whose id equals the selected one's still counts as current.
     */
    private boolean isCurrent(DeliverAddrInfo info) {
        return mCurrentAddress != null && (info == mCurrentAddress
                || (info.getId() != null && info.getId().equals(mCurrentAddress.getId())));
    }

    // isClear restores the unselected style; otherwise the selected style is applied
    private void ChangeHolderStyle(DeliverAddressHolder holder, DeliverAddrInfo info, boolean isClear) {
        // Styling is skipped entirely when the holder, its views, the info, its id or its address
        // is null.
        if(holder !=null && holder.containerView != null && holder.nameView != null
                && holder.locationView != null && info != null && info.getId() != null
                && info.getAddress() != null)
        {
            // Unselected style: white background, black name and phone, and the address in the
            // item text color resource.
            if(isClear == true) {
                holder.containerView.setBackgroundColor(0xFFFFFFFF);

                if(info.getName()!=null)
                {
                    SpannableString spanString = new SpannableString(info.getName());
                    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
                    holder.nameView.setText(spanString);
                }
                else
                {
                    holder.nameView.setText("");
                }

                if(info.getMobile()!= null)
                {
                    SpannableString spanString = new SpannableString(info.getMobile());
                    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
                    holder.phoneView.setText(spanString);
                }
                else
                {
                    holder.phoneView.setText("");
                }

                if(info.getAddress()!=null)
                {
                    SpannableString spanString = new SpannableString(info.getAddress());
                    spanString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.triver_address_list_item_text_color2)), 0, spanString.length(), 0);
                    holder.locationView.setText(spanString);
                }
                else
                {
                    holder.locationView.setText("");
                }
            }
            else
            {
                // Selected style: select background color resource with all three texts in white.
                // A missing field shows as empty text.
                holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.triver_address_list_item_select_bg));

                if(info.getName()!=null)
                {
                    SpannableString spanString = new SpannableString(info.getName());
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                    holder.nameView.setText(spanString);
                }
                else
                {
                    holder.nameView.setText("");
                }

                if(info.getMobile() != null)
                {
                    SpannableString spanString = new SpannableString(info.getMobile());
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                    holder.phoneView.setText(spanString);
                }
                else
                {
                    holder.phoneView.setText("");
                }

                if(info.getAddress()!=null)
                {
                    SpannableString spanString = new SpannableString(info.getAddress());
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                    holder.locationView.setText(spanString);
                }
                else
                {
                    holder.locationView.setText("");
                }
            }
        }
    }

    private String getShortName(String name) {
        if (name.length() > 4) {
            return name.substring(0, 4) + "...";
        }
        return name;
    }

    /**
     * A null list just empties the adapter; notifyDataSetChanged redraws the rows in either case.
     */
    public void setData(List<DeliverAddrInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the three text views once per inflated row so rebinding does not search the view tree
     * again.
     */
    static class DeliverAddressHolder extends ItemViewHolder {
        public View itemView;
        public View containerView;
        public TextView nameView,  phoneView, locationView;

        public DeliverAddressHolder(View view) {
            this.itemView = view;

            this.nameView = (TextView) view.findViewById(R.id.delivery_address_name);
            this.phoneView = (TextView) view.findViewById(R.id.delivery_address_phone);
            this.locationView = (TextView) view.findViewById(R.id.delivery_address_location);

            // The container is the row root, so the click handlers cover the whole row.
            this.containerView = view;
        }
    }
}
