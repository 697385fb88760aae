/*
 * Turns a list of ContactMember entries into contact-list rows. Each entry is either a letter
 * header or a contact with name, phone, avatar and add-friend controls. view2Holder looks up each
 * row's child views once into an IMContactViewHolder, and bindViewHolder fills them for the
 * current entry. The add-button state is read from the owning activity's mBtnTextMap by user id,
 * and clicks go back to the activity's addFriendRequest with the row position.
 */
package com.taobao.message.contactlist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.message.activity.IMContactsListActivity;
import com.taobao.message.ui.adapter.BaseListAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

import message.taobao.com.biz_tb_logic.R;

public class IMContactsListAdapter extends BaseListAdapter<IMContactViewHolder, ContactMember> {

    /**
     * Kept so binding can read mBtnTextMap and call addFriendRequest; the base adapter is given
     * only the application context.
     */
    private IMContactsListActivity mActivity;

    public IMContactsListAdapter(IMContactsListActivity activity, ArrayList<ContactMember> list) {
        super(activity.getApplicationContext(), R.layout.im_contacts_list_item, list);
        this.mActivity = activity;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setData(ArrayList<ContactMember> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    protected IMContactViewHolder view2Holder(View mRootView, int pos) {
        IMContactViewHolder holder = new IMContactViewHolder();
        holder.name = (TextView) mRootView.findViewById(R.id.name);
        holder.phone = (TextView) mRootView.findViewById(R.id.phone);
        holder.seperateAlpha = (TextView) mRootView.findViewById(R.id.seperateAlpha);
        holder.seperateLine = mRootView.findViewById(R.id.seperateLine);
        holder.seperateLine2 = mRootView.findViewById(R.id.line2);
        holder.logo = (TUrlImageView) mRootView.findViewById(R.id.user_logo);
        holder.detail = (RelativeLayout) mRootView.findViewById(R.id.contact_detail);
        holder.add = (Button) mRootView.findViewById(R.id.add);
        holder.hasAdd = (TextView) mRootView.findViewById(R.id.hasadd);
        return holder;
    }

    @Override
    protected void bindViewHolder(IMContactViewHolder holder, final ContactMember curData, int pos) {
        // Header rows hide the whole detail block and show only the separator with its letter; the
        // contact fields keep old values but are not visible.
        if (curData.getIsAlpha()) {
            holder.seperateLine.setVisibility(View.VISIBLE);
            holder.seperateLine2.setVisibility(View.GONE);
            holder.detail.setVisibility(View.GONE);
            holder.seperateAlpha.setText(curData.getSeperateAlpha());
        } else {
            holder.seperateLine.setVisibility(View.GONE);
            holder.detail.setVisibility(View.VISIBLE);
            holder.name.setText(curData.getName());
            // A null URL for an empty logo clears any image left over from a recycled row.
            if (!TextUtils.isEmpty(curData.getUserLogo())) {
                holder.logo.setImageUrl(curData.getUserLogo());
            } else {
                holder.logo.setImageUrl(null);
            }
            holder.phone.setText(curData.getNumber());
            // Members flagged as under a letter header get no second separator line.
            if (curData.getIsUnderAlpha()) {
                holder.seperateLine2.setVisibility(View.GONE);
            } else {
                holder.seperateLine2.setVisibility(View.VISIBLE);
            }
            // Only a taoFlag of exactly the string "true" shows either control; any other value,
            // including null, hides both.
            if ("true".equals(curData.getTaoFlag())) {
                if (curData.getIsTaoFriend()) {
                    holder.hasAdd.setVisibility(View.VISIBLE);
                    holder.add.setVisibility(View.GONE);
                } else {
                    // Non-empty text in the activity's map for this user replaces the add button
                    // with a label showing that text; a missing or empty entry shows the add
                    // button.
                    String textStr = mActivity.mBtnTextMap.get(curData.getUserId());
                    if (TextUtils.isEmpty(textStr)) {
                        holder.hasAdd.setVisibility(View.GONE);
                        holder.add.setVisibility(View.VISIBLE);
                        // A new listener is set on every bind, so a recycled button always reports
                        // this row's pos.
                        holder.add.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                TBS.Page.ctrlClicked(CT.Button, "ClickAdd");
                                mActivity.addFriendRequest(pos, false, false);
                            }
                        });
                    } else {
                        holder.hasAdd.setVisibility(View.VISIBLE);
                        holder.hasAdd.setText(textStr);
                        holder.add.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.hasAdd.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View inflateByResourceId(int resId, ViewGroup container) {
        // Inflating with a null parent means the root's XML layout params are not applied.
        return mInflater.inflate(resId, null);
    }
}
