/*
 * RecyclerView adapter over a list of ContactInfo. Each row inflates the contact item layout,
 * shows the avatar and nick, and reports clicks by adapter position to the single
 * OnItemClickListener set by the caller.
 */
package com.taobao.tao.share.sharepanelOld.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.share.contact.ContactType;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 横排的联系人列表: 头像和名字, 点击时报位置
 */
public class ShareContactsItemAdapter extends RecyclerView.Adapter<ShareContactsItemAdapter.ViewHolder> {

    /**
     * Display data for one contact: shareChannel is stored as given, and type starts as FRIEND.
     */
    public static class ContactInfo {
        public String nick;
        public String avatarUrl;
        public int shareChannel;
        public ContactType type = ContactType.FRIEND;
        public String subType;

        public ContactInfo(String nick, String avatarUrl, int shareChannel) {
            this.nick = nick;
            this.avatarUrl = avatarUrl;
            this.shareChannel = shareChannel;
        }
    }

    public interface OnItemClickListener {
        void onClick(int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView avatar;
        TextView nick;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (TUrlImageView) itemView.findViewById(R.id.share_contact_item_image);
            nick = (TextView) itemView.findViewById(R.id.share_contact_nick);
        }
    }

    private final Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private final List<ContactInfo> contacts;
    private OnItemClickListener listener;

    public ShareContactsItemAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.share_contact_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ContactInfo info = contacts.get(position);
        // Only a non-empty avatar URL is loaded; otherwise the image view is not changed.
        if (!TextUtils.isEmpty(info.avatarUrl)) {
            holder.avatar.setImageUrl(info.avatarUrl);
        }
        holder.nick.setText(info.nick);
        // A new listener is set on every bind and captures the position at bind time. With no
        // listener set, clicks are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }
}
