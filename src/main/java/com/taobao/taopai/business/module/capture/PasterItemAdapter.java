/*
 * RecyclerView adapter that lists the content items of one style directory as paster thumbnails.
 * The directory's observable child list drives it through a list-changed callback, and stable ids
 * come from each node's runtime id. Each cell shows selection, download progress and whether the
 * item carries a goods id. A tap passes the item and its position to CatalogNavigation.showItem,
 * which later calls the directory's onChildChanged so cells rebind.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.databinding.AdapterListChangedCallback;
import com.taobao.taopai.dlc.ContentItem;
import com.taobao.taopai.dlc.ContentNode;
import com.taobao.taopai.dlc.StyleContentDirectory;

public class PasterItemAdapter extends RecyclerView.Adapter<PasterItemAdapter.PasterVH> {

    private static final String TAG = "PasterItemAdapter";

    private static final int UN_DOWNLOAD = 0;
    private static final int DOWNLOADED = 1;
    private final CatalogNavigation navigation;
    private final StyleContentDirectory node;
    private TaopaiParams params;

    /**
     * Registered on the directory's child list so edits to that list reach this adapter.
     */
    private final AdapterListChangedCallback<ObservableList<ContentNode>> onListChanged;

    public PasterItemAdapter(CatalogNavigation navigation,
                             StyleContentDirectory node,
                             TaopaiParams params) {
        this.node = node;
        this.params = params;
        this.navigation = navigation;

        this.onListChanged = new AdapterListChangedCallback<>(this);
        this.node.getChildNodes().addOnListChangedCallback(this.onListChanged);
        // Stable ids keep holders matched to items across list changes; getItemId supplies them.
        this.setHasStableIds(true);
    }

    private View inflate(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        return this.node.getChildNodes().size();
    }

    @Override
    public long getItemId(int position) {
        // The node's runtime id at this position serves as the stable id.
        return this.node.getChildNodes().get(position).getRuntimeId();
    }

    @Override
    public void onBindViewHolder(PasterVH holder, int position) {
        // Children are cast to ContentItem; any other node type here throws ClassCastException.
        ContentItem item = (ContentItem) this.node.getChildNodes().get(position);

        // Selection is read on each bind, so a cell shows a new selection only after it is
        // rebound.
        boolean isSelected = navigation.isSelected(item);
        holder.onBind(item, isSelected);
    }

    @Override
    public PasterItemAdapter.PasterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflate(parent, R.layout.taopai_paster_item);
        return new PasterVH(v);
    }

    public class PasterVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public ProgressBar pb;
        public ImageView status;
        public ImageView goods;

        public PasterVH(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.pb = (ProgressBar) itemView.findViewById(R.id.tp_record_pb);
            this.status = (ImageView) itemView.findViewById(R.id.status);
            this.goods = (ImageView) itemView.findViewById(R.id.tp_scence);

            itemView.setOnClickListener(this);
        }

        public void onBind(ContentItem item, boolean isSelected) {
            PasterItemBean config = item.getMetadata();
            boolean hasContent = item.hasContent();
            boolean isDownloading = item.isLoading();

            // Status is shown when selected, or when unselected and neither downloading nor
            // loaded. Cases: selected shows it; unselected and downloading hides it; unselected
            // and loaded hides it; unselected and not loaded shows it.
            boolean showStatusImage = !(!isSelected && (isDownloading || hasContent));

            // Exposure is reported on every bind, so rebinding and scrolling report again.
            RecordPageTracker.INSTANCE.trackEmojiExposure(config.tid, node.getName(), params);

            this.status.setActivated(isSelected);
            this.status.setVisibility(showStatusImage ? View.VISIBLE : View.GONE);
            this.pb.setVisibility(isDownloading ? View.VISIBLE : View.GONE);

            //  image
            TPAdapterInstance.imageAdapter.setImage(config.coverUrl, this.icon);
            this.icon.setContentDescription(config.name);

            // The goods marker and the item exposure event both depend only on itemId being
            // non-null.
            this.goods.setVisibility(config.itemId == null ? View.GONE : View.VISIBLE);

            if (null != config.itemId) {
                RecordPageTracker.INSTANCE.trackEmojiItemExposure(config.tid, config.itemId, params);
            }

        }

        @Override
        public void onClick(View v) {

            // NO_POSITION occurs while the holder is being removed or a layout is pending, and the
            // click is ignored then.
            int position = this.getAdapterPosition();
            if (RecyclerView.NO_POSITION == position) {
                return;
            }

            ContentItem item = (ContentItem) node.getChildNodes().get(position);
            AssetDescriptor config = item.getMetadata();

            RecordPageTracker.INSTANCE.trackEmojiSelected(config.tid, node.getName(), params);

            // The selection may not change at once: an item without content is loaded first and
            // selected when it arrives.
            navigation.showItem(node, item, position);
        }
    }
}
