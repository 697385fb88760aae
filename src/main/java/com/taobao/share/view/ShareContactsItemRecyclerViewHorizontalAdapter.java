/*
 * Adapter for the recent-contacts row. Each ContactItem shows its name and an avatar loaded by
 * URL, but the last position is always drawn as the "more" entry with an icon-font glyph. Views
 * are looked up once in onCreateViewHolder. onBindViewHolder fills them and wires a click that
 * reports the bound position. ContactsShareView appends its "more" item last to match this rule.
 */
package com.taobao.share.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 一行显示几个Item的Adapter
 */
public class ShareContactsItemRecyclerViewHorizontalAdapter extends RecyclerView.Adapter<ShareContactsItemRecyclerViewHorizontalAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 联系人的头像
         */
        TUrlImageView mImage;
        /**
         * 更多的iconfont
         */
        TIconFontTextView mImageIconfont;
        /**
         * 联系人名字
         */
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * item的点击监听
     */
    public interface OnItemClickListener {
        /**
         * 点击的哪个位置
         */
        void onClick(int position);
    }

    /**
     * A plain public name and avatar-URL pair. The no-argument constructor leaves both fields
     * null.
     */
    public static class ContactItem {

        public ContactItem(String name, String imageUrl) {
            this.name = name;
            this.imageUrl = imageUrl;
        }

        public ContactItem() {

        }

        public String name;
        public String imageUrl;
    }

    private LayoutInflater mInflater;

    private List<ContactItem> mDataList;

    private OnItemClickListener mClickListener;

    private Context mContext;

    public ShareContactsItemRecyclerViewHorizontalAdapter(Context context, List<ContactItem> dataList) {
        // The application context is kept, and the inflater is built from it.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public int getItemCount() {
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.contacts_share_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.people_name);
        viewHolder.mImage = (TUrlImageView) view.findViewById(R.id.people_image);
        viewHolder.mImageIconfont = (TIconFontTextView) view.findViewById(R.id.more_iconfont);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactItem item = mDataList.get(position);
        holder.mTxt.setText(item.name);
        // The last row is treated as "more" whatever its content. The avatar is made INVISIBLE
        // rather than GONE, so it keeps its space and the row width matches the contact rows.
        if (position == (mDataList.size() - 1)) {
            // 最后一个就是more
            holder.mImage.setVisibility(View.INVISIBLE);
            holder.mImageIconfont.setVisibility(View.VISIBLE);
        } else {
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mImageIconfont.setVisibility(View.GONE);
            // Only contact rows load a URL; the "more" row's hidden image view keeps whatever it
            // held before.
            holder.mImage.setImageUrl(item.imageUrl);
        }

        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is reported. With 3 contacts plus "more",
                    // tapping "more" reports 3, which matches moreIndex in ContactsShareView.
                    mClickListener.onClick(position);
                }
            });
        }
    }
}
