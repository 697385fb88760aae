/*
 * Wraps one ForwardingData as a searchable row of the forwarding list and adds a selected flag for
 * multi-choose mode. bindView fills a ForwardingViewHolder from the wrapped entry. deepCopy gives
 * a list whose rows can be selected without touching the source. Equality follows the wrapped
 * entry, that is, its userId.
 */
package com.taobao.message.chat.component.forward;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.group.model.SearchBaseDataObject;
import com.taobao.message.chat.R;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterForwardingDataObject extends SearchBaseDataObject {

    /**
     * Must be set before bindView runs, because bindView reads it without a null check.
     */
    private ForwardingData forwardingData;

    private boolean selected;


    public MsgCenterForwardingDataObject (){

    }

    public ForwardingData getForwardingData() {
        return forwardingData;
    }

    public void setForwardingData(ForwardingData forwardingData) {
        this.forwardingData = forwardingData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void bindView(ForwardingViewHolder forwardingViewHolder) {
        if (forwardingViewHolder == null) {
            return;
        }

        if (!TextUtils.isEmpty(getForwardingData().getHeadUrl())) {
            // The view's tag remembers the address last loaded into it, and the image is requested
            // again only when the address differs, so rebinding a recycled view with the same
            // avatar does not reload it.
            String tempUrl = (String) forwardingViewHolder.userLogo.getTag();
            if (TextUtils.isEmpty(tempUrl) || !tempUrl.equals(getForwardingData().getHeadUrl())) {
                forwardingViewHolder.userLogo.setTag(getForwardingData().getHeadUrl());
                // The default avatar covers both the wait and a failed load.
                forwardingViewHolder.userLogo.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
                forwardingViewHolder.userLogo.setErrorImageResId(R.drawable.alimp_default_avatar);
                forwardingViewHolder.userLogo.setImageUrl(getForwardingData().getHeadUrl());
            }
        }
        else if( getForwardingData().getHeadIcon() > 0){
            forwardingViewHolder.userLogo.setImageResource(getForwardingData().getHeadIcon());
        }

        if (forwardingViewHolder.name != null) {
            // An empty name writes an empty string rather than leaving the view untouched, so a
            // recycled row never shows the previous name.
            if (!TextUtils.isEmpty(getForwardingData().getName())) {
                forwardingViewHolder.name.setText(getForwardingData().getName());
            }else {
                forwardingViewHolder.name.setText("");
            }
        }

        if (forwardingViewHolder.friendName != null) {
            // Hidden when empty or the same as the name, and hidden for contact types other than
            // 2 and 4.
            String friend = getForwardingData().getTaoFriendName();
            int type = getForwardingData().getContactType();
            if (!TextUtils.isEmpty(friend) && !friend.equals(getForwardingData().getName()) && (type == 2 || type == 4)) {
                // Example: name "Shop", friend name "abc" and type 2 show "(abc)" next to the
                // name.
                forwardingViewHolder.friendName.setText("(" + friend + ")");
                forwardingViewHolder.friendName.setVisibility(View.VISIBLE);
            } else {
                forwardingViewHolder.friendName.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Copies the rows into a new list: each forwarding row becomes a new object over the same
     * entry, with its selection and search names, so marking or inserting rows in the copy leaves
     * the source rows as they are. Other rows are taken over as they are.
     */
    public static List<Object> deepCopy(List<Object> list) {
        List<Object> copy = new ArrayList<Object>(list.size());
        for (Object obj : list) {
            if (obj instanceof MsgCenterForwardingDataObject) {
                MsgCenterForwardingDataObject source = (MsgCenterForwardingDataObject) obj;
                MsgCenterForwardingDataObject object = new MsgCenterForwardingDataObject();
                object.setForwardingData(source.getForwardingData());
                object.setSelected(source.isSelected());
                object.setSearchName(source.getSearchName());
                object.setSearchNickName(source.getSearchNickName());
                copy.add(object);
            } else {
                copy.add(obj);
            }
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MsgCenterForwardingDataObject)) return false;

        MsgCenterForwardingDataObject object = (MsgCenterForwardingDataObject) o;

        // Two rows are equal when they wrap the same entry, both wrap null, or their entries share
        // a userId; the selected flag and search names do not count, so a deepCopy row equals its
        // source.
        if (forwardingData != object.forwardingData) {
            if (forwardingData == null || !forwardingData.equals(object.forwardingData)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Delegates to the entry's hash, so rows over equal entries hash alike.
        if (forwardingData != null) {
            return forwardingData.hashCode();
        }
        return super.hashCode();
    }
}
