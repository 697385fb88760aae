/*
 * Renders ShareTargetItem entries as share_item rows, each with a title, either a drawable or an
 * icon-font glyph, and an optional QR-code mask. onCreateViewHolder looks the child views up once
 * and stores them in the holder. onBindViewHolder fills them in and wires a click that reports the
 * bound item to the listener. The mask's display count is kept in the default SharedPreferences.
 */
package com.taobao.share.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.share.business.ShareTargetItem;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.share.business.ShareTargetType;

import java.util.List;

/**
 * 一行显示item的Adapter
 */
public class ItemRecyclerViewHorizontalAdapter extends RecyclerView.Adapter<ItemRecyclerViewHorizontalAdapter.ViewHolder> {

    /**
     * 每个item的ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 显示小图标的ImageView
         */
        ImageView mImage;
        /**
         * 显示iconfont图标的View
         */
        TIconFontTextView mImageIconfont;
        /**
         * 分享二维码的标识
         */
        ImageView mMask;
        /**
         * 显示分享title的TextView
         */
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 分享view的监听
     */
    public interface OnItemClickListener {
        void onClick(ShareTargetItem item);
    }

    private LayoutInflater mInflater;
    private List<ShareTargetItem> mDataList;

    private OnItemClickListener mClickListener;

    private Context mContext;

    public ItemRecyclerViewHorizontalAdapter(Context context, List<ShareTargetItem> dataList) {
        // The application context is kept instead of the caller's, and the inflater comes from it
        // too, so rows inflate with the application theme.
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
        View view = mInflater.inflate(R.layout.share_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.target_item_title);
        viewHolder.mImage = (ImageView) view.findViewById(R.id.target_item_image);
        viewHolder.mImageIconfont = (TIconFontTextView) view.findViewById(R.id.target_item_iconfont);
        viewHolder.mMask = (ImageView) view.findViewById(R.id.target_item_mask);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShareTargetItem item = mDataList.get(position);
        holder.mTxt.setText(item.getTitle());

        // DRAWABLE items use the resource as an image. Any other type treats the same resource id
        // as a string holding an icon-font glyph.
        if (item.getImageType() == ShareTargetItem.IMAGETYPE.DRAWABLE) {
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mImageIconfont.setVisibility(View.GONE);
            holder.mImage.setImageResource(item.getImageRes());
        } else {
            holder.mImage.setVisibility(View.GONE);
            holder.mImageIconfont.setVisibility(View.VISIBLE);
            holder.mImageIconfont.setText(mContext.getResources().getString(item.getImageRes()));
            holder.mImageIconfont.setTextColor(mContext.getResources().getColor(R.color.F_K));
        }

        // showMask has a side effect: each true result raises the persisted count, so rebinding a
        // row while scrolling uses up a show as well.
        if (showMask(item.getShareType())) {
            holder.mMask.setVisibility(View.VISIBLE);
        } else {
            holder.mMask.setVisibility(View.GONE);
        }

        // The listener must be set before rows are bound; rows bound while it is null get no click
        // handler here.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured per bind, so a click reports the item from the holder's
                    // latest bind.
                    mClickListener.onClick(item);
                }
            });
        }
    }

    /**
     * 只显示三次分享二维码的标识
     */
    private boolean showMask(ShareTargetType shareType) {
        if (!ShareTargetType.Share2QRCode.getValue().equals(shareType)) {
            return false;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Past the type check, counts 0, 1 and 2 show the mask and store count + 1. From 3 on, it
        // stays hidden.
        final int count = prefs.getInt("show_share_qrcode_mask_count", 0);
        if (count < 3) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The new count is written from a background task; the count shown here was
                    // already read synchronously.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("show_share_qrcode_mask_count", count + 1);
                    edit.apply();
                    return null;
                }
            }.execute();
            return true;
        } else {
            return false;
        }
    }
}
