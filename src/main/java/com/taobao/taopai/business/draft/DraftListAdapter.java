/*
 * RecyclerView adapter that shows one cover image per draft. A tap on an item restores that draft
 * through `DraftManager`, using the load listener passed in at construction. A tap on the delete
 * view removes the item from the list and asks the manager to delete the draft. Items live in the
 * adapter's own list, refilled by `setData`.
 */
package com.taobao.taopai.business.draft;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class DraftListAdapter extends RecyclerView.Adapter<DraftListAdapter.ViewHolder> {

    /**
     * One click listener serves both the whole item and its delete view; `onClick` tells them
     * apart by comparing view identity.
     */
    class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        final ImageView imgCover;
        final View viewDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imgCover = itemView.findViewById(R.id.img_draft_cover);
            viewDelete = itemView.findViewById(R.id.fl_draft_delete);
            viewDelete.setOnClickListener(this);

        }

        public void onBind(DraftDisplayInfo item) {
            ImageSupport.loadImage(imgCover, item.coverPath);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // No position is reported while the item is being removed or is not yet laid out, so
            // such clicks are dropped rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == viewDelete) {
                removeByIndex(position);
            } else {

                loadByIndex(position);
            }
        }
    }

    private final DraftManager.OnLoadListener onLoadListener;
    private ArrayList<DraftDisplayInfo> data = new ArrayList<>();
    private final DraftManager draftManager;

    public DraftListAdapter(Context context, DraftManager draftManager, DraftManager.OnLoadListener loadListener) {
        this.draftManager = draftManager;
        this.onLoadListener = loadListener;
        context.getResources();
    }

    private void loadByIndex(int position) {
        DraftDisplayInfo item = data.get(position);
        draftManager.restore(item.draftKey, onLoadListener);
    }

    private void removeByIndex(int position) {
        // The item is removed from the list before `notifyItemRemoved`, so the item count already
        // matches when RecyclerView updates.
        DraftDisplayInfo item = data.remove(position);
        draftManager.delete(item.draftKey);
        notifyItemRemoved(position);
    }

    public ArrayList<DraftDisplayInfo> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }

    public void setData(ArrayList<DraftDisplayInfo> drafts) {
        // A null list is ignored and the current items stay; otherwise the entries are copied into
        // the adapter's own list.
        if (null == drafts) {
            return;
        }
        this.data.clear();
        this.data.addAll(drafts);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(data.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tp_draft_item, null);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift for every item after a removed one.
        return position;
    }

}
