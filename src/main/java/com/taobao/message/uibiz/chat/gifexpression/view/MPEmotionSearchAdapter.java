/*
 * RecyclerView adapter that shows one image per MPGifEmotion from the list passed in. It holds
 * that list by reference, so the owner changes it and then calls notifyDataSetChanged. Each bound
 * row carries its position and its emotion as view tags. The adapter is itself the click listener
 * and turns a click into onItemClick using those tags.
 */
package com.taobao.message.uibiz.chat.gifexpression.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class MPEmotionSearchAdapter extends RecyclerView.Adapter<MPEmotionSearchAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "GifSearchAdapter";

    static class ViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView gifView;

        public ViewHolder(View view) {
            super(view);
            gifView = (TUrlImageView) view.findViewById(R.id.mp_iv_gif);
        }
    }

    /**
     * Implemented by the owning view to receive the tapped row's view, its emotion and its
     * position.
     */
    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MPGifEmotion mpGifEmotion, int position);
    }

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<MPGifEmotion> mGifList;

    public MPEmotionSearchAdapter(Context context, List<MPGifEmotion> gifList) {
        mContext = context;
        mGifList = gifList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mGifList == null ? 0 : mGifList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id belongs to the slot and not to the emotion shown
        // in it.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both tags are rewritten on every bind because recycled views still hold the tags of
        // their previous row, and onClick reads both back.
        holder.itemView.setTag(position);
        holder.itemView.setTag(R.id.mp_chat_gif_expression_click, mGifList.get(position));

        MPGifEmotion e = mGifList.get(position);
        final String gifUrl = e.getGifUrl();
        final String thumbUrl = e.getGifThumbUrl();
        // For example, a null or empty thumbUrl makes the row load the full gifUrl instead.
        final String url = TextUtils.isEmpty(thumbUrl) ? gifUrl : thumbUrl;
        holder.gifView.asyncSetImageUrl(url);

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mp_emotion_search_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The listener is set here and set again on each bind. Either way every row click goes to
        // onClick.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The Integer cast relies on onBindViewHolder
        // having stored the position as the plain tag.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (MPGifEmotion) v.getTag(R.id.mp_chat_gif_expression_click), (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
