/*
 * Supplies the horizontal strip of template logos, one image per RecorderTemplate. Each row's
 * ViewHolder listens for taps on its whole item view. It reports the tapped adapter position
 * through an AdapterView.OnItemClickListener, so the owning screen can react to a tap the same way
 * it would for a list view.
 */
package com.taobao.taopai.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.buyershow.RecorderTemplate;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.List;

public class DiscreteAdapter extends RecyclerView.Adapter<DiscreteAdapter.ViewHolder> {
    /**
     * The list is stored as given. Changes made to it elsewhere show up here only once the adapter
     * is notified.
     */
    private List<RecorderTemplate> mRecorderTemplates;
    private RecyclerView mRecyclerView;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public DiscreteAdapter(List<RecorderTemplate> recorderTemplates) {
        mRecorderTemplates = recorderTemplates;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        RecorderTemplate recorderTemplate = mRecorderTemplates.get(i);
        // Image loading is handed to the shared image adapter, keyed by the template's logo URL.
        TPAdapterInstance.imageAdapter.setImage(recorderTemplate.logoUrl, viewHolder.imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taopai_discrete_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mRecorderTemplates.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder itself handles clicks, so taps anywhere on the item reach onClick.
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // No AdapterView exists here, so null is passed and the adapter position serves as
                // both position and id. A holder no longer bound returns RecyclerView.NO_POSITION
                // (-1), and the listener receives that value.
                mOnItemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
            }
        }
    }
}
