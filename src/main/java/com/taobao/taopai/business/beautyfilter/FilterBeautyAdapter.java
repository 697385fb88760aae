/*
 * Shows the filter list as a RecyclerView strip and tracks which entry is selected. Each
 * FilterRes1 holds its own choosed flag and status, and preSelectedIndex is kept pointing at the
 * chosen row so that row can be cleared when another is picked. A tap on an item with status 1
 * goes straight through onItemOnClick, which updates flags, redraws both rows and notifies the
 * listeners. A tap on an item with status 0 asks FilterManager to download it, and
 * updateFilterItemStatus finishes the selection when that download reports back. Exposure tracking
 * goes to a different tracker depending on mType.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class FilterBeautyAdapter extends RecyclerView.Adapter<FilterBeautyAdapter.FilterViewHolder> implements
        TrackRecyclerViewHelper.HelperCallback {

    private Context mContext;
    private ArrayList<FilterRes1> mFilterList;
    private final ImageOptions imageOptions;
    private static int width;
    /**
     * mType is compared against these three values in onTrack and in the click handler; any value
     * other than TYPE_EDIT or TYPE_EDIT_NEW is tracked as the record page.
     */
    public static int TYPE_RECORD = 100;
    public static int TYPE_EDIT = 101;  //老版编辑页
    public static int TYPE_EDIT_NEW = 102;//新版编辑页
    private int mType;

    public FilterBeautyAdapter(Context context, FilterManager filterManager, ArrayList<FilterRes1>
            filterList, int selIndex, FilterRes1 filterRes1, int type) {
        // Stable ids come from FilterRes1.id, which FilterManager sets to 0 for the built-in entry
        // and i + 1 for loaded ones, so ids stay distinct within one list.
        setHasStableIds(true);
        mType = type;
        this.mFilterList = filterList;
        this.mContext = context;
        this.filterManager = filterManager;
        this.filterRes = filterRes1;
        final ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder();
        imageOptionsBuilder.setFadeIn(true);
        imageOptionsBuilder.setAllowCrossfade(true);
        imageOptions = imageOptionsBuilder.build();
    }

    @Override
    public int getDataSize() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public long getItemId(int position) {
        return mFilterList.get(position).id;
    }

    /**
     * Index of the row currently shown as chosen; it is rewritten by onBindViewHolder,
     * onItemOnClick and updateChooseStatus.
     */
    private int preSelectedIndex = 0;
    /**
     * Row the user tapped last, even if it is still downloading. updateFilterItemStatus compares
     * against it to decide whether a finished download should also become the selection. Being
     * volatile, a write here is visible to a reader on another thread.
     */
    private volatile int currSelectIndex = 0;
    private FilterManager filterManager;
    private FilterRes1 filterRes;

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImageView;
        private TextView mTitleTextView;
        private View mCoverView;
        private ImageView mSelectView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.filter_imageview);
            mTitleTextView = (TextView) itemView.findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
            mSelectView = (ImageView) itemView.findViewById(R.id.filter_choose_imageview);
        }
    }

    /**
     * 用户点击了某个按钮切换了滤镜
     */
    public void onItemOnClick(FilterRes1 data, int selectIndex) {
        //底部栏的被选中了
        data.choosed = true;
        // Clears the old row only when it differs from the new one. Example: pre 2, tap 5 gives
        // row 5 chosen, row 2 cleared, both redrawn, and V2 receives (2, 5). Tapping 5 again while
        // already chosen never gets here, because the click handler returns early.
        if (preSelectedIndex >= 0 && preSelectedIndex != selectIndex) {
            mFilterList.get(preSelectedIndex).choosed = false;
        }
        notifyItemChanged(selectIndex);
        notifyItemChanged(preSelectedIndex);
        if (mFilterInterface != null) {
            // Both listener kinds may be set; each is told about the change independently.
            mFilterInterface.onItemChoosed(selectIndex);
        }
        if (mFilterInterfacev2 != null) {
            mFilterInterfacev2.onItemChoosed(preSelectedIndex, selectIndex);
        }
        // Updated last, so the V2 listener above still sees the previous index.
        preSelectedIndex = selectIndex;
    }

    @Override
    public void onTrack(int index) {
        FilterRes1 filterRes1 = mFilterList.get(index);
        if (mType == TYPE_EDIT) {
            TPUTUtil.VideoEdit.trackFilterContentExposure(filterRes1.name);
        } else if (mType == TYPE_EDIT_NEW) {
            TPUTUtil.VideoPreview.trackFilterExposure(filterRes1.name);
        } else {
            RecordPageTracker.INSTANCE.trackFilterExposure(filterRes1.name);
        }
    }

    /**
     * Sets the flag only and does not clear other rows or refresh the view. Indexes outside the
     * list are ignored.
     */
    public void setChoosed(int index) {
        if (mFilterList == null) {
            return;
        }
        if (index >= 0 && index < mFilterList.size()) {
            mFilterList.get(index).choosed = true;
        }
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final FilterRes1 item = mFilterList.get(position);
        // A null entry leaves the recycled holder showing whatever it displayed before.
        if (item == null) {
            return;
        }
        // Remote cover when a logo URL is present; entries without one, such as FilterManager's
        // built-in entry, fall back to a drawable resource.
        if (item.logo != null) {
            ImageSupport.setImage(holder.mCoverImageView, item.logo);
        } else {
            ImageSupport.setImageResource(holder.mCoverImageView, item.drawableId);
        }
        holder.mTitleTextView.setText(item.name);

        if (item.choosed) {
            holder.mCoverView.setVisibility(View.VISIBLE);
            holder.mTitleTextView.setEnabled(true);
            // Binding is also what records the chosen row, so preSelectedIndex follows the flags
            // after a list refresh.
            preSelectedIndex = position;
        } else {
            holder.mCoverView.setVisibility(View.INVISIBLE);
            holder.mTitleTextView.setEnabled(false);
        }

        //选中某个滤镜之后的操作：UI刷新、（选中的滤镜还没有缓存地址）下载滤镜、（确定选中）切换滤镜
        holder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not re-read when the click happens.
                final FilterRes1 clickedItem = mFilterList.get(position);

                currSelectIndex = position; //正在选中的
                // Tapping the already-chosen row does nothing, not even click tracking.
                if (clickedItem.choosed) {
                    //单击了已经选中的
                    return;
                }
                // Status 1 selects at once. Status 0 only starts a download, and the selection
                // happens later in updateFilterItemStatus if currSelectIndex still points here.
                // Any other status gets neither.
                if (clickedItem.status == 1) {
                    onItemOnClick(clickedItem, position);
                }
                else if (clickedItem.status == 0) {
                    filterManager.downloadMaterial(clickedItem.tid,clickedItem.zipUrl,position);
                }
                // Click tracking is only done on the record page and runs whether the item was
                // selected or sent to download.
                if (mType == TYPE_RECORD) {
                    RecordPageTracker.INSTANCE.trackFilterClick(item.name);
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_recorder_filter, parent,
                false);

        FilterViewHolder holder = new FilterViewHolder(view);
        // Fade-in and crossfade options are attached once per holder, not on every bind.
        ImageSupport.setImageOptions(holder.mCoverImageView, imageOptions);
        return holder;
    }

    //设置默认的滤镜
    public void updateChooseStatus() {
        // Guards the get(preSelectedIndex) calls below against an index past the end of the list.
        if (mFilterList == null || mFilterList.size() <= preSelectedIndex) {
            return;
        }
        if (filterRes == null) {
            return;
        }
        String tid = filterRes.tid;
        if (!tid.isEmpty()) {
            for (int i = 0; i < mFilterList.size(); ++i) {
                if (tid.equals(mFilterList.get(i).tid)) {
                    // Example: preSelectedIndex 0 and a match at 3 clear row 0 and mark row 3
                    // chosen and ready. No notify is sent; the caller must refresh the view.
                    mFilterList.get(preSelectedIndex).choosed = false;
                    preSelectedIndex = i;
                    mFilterList.get(preSelectedIndex).choosed = true;
                    mFilterList.get(preSelectedIndex).status = 1;
                    break;
                }
            }
        }
        // Runs even when nothing matched, so at least the previous row is flagged as chosen.
        mFilterList.get(preSelectedIndex).choosed = true;
    }

    public interface FilterInterface {
        void onItemChoosed(int index);
    }

    FilterInterface mFilterInterface;

    public void setFilterInterface(FilterInterface filterInterface) {
        this.mFilterInterface = filterInterface;
    }

    public interface FilterInterfaceV2 {
        void onItemChoosed(int preIndex, int newIndex);
    }

    FilterInterfaceV2 mFilterInterfacev2;

    public void setFilterInterfaceV2(FilterInterfaceV2 FilterInterface) {
        this.mFilterInterfacev2 = FilterInterface;
    }

    //滤镜包下载完成后更新对应条目的状态
    public void updateFilterItemStatus(String materialUrl) {
        if (mFilterList == null || mFilterList.size() <= 0) {
            return;
        }
        // Starts at 1, so the built-in entry at index 0 is never matched; several rows sharing one
        // zipUrl are all updated.
        for (int i = 1; i < mFilterList.size(); i++) {
            FilterRes1 item = mFilterList.get(i);
            if (item.zipUrl != null && item.zipUrl.equals(materialUrl)) {
                item.status = 1;
                // Completes a tap that arrived while this item was still downloading, but only if
                // the user has not tapped another row since.
                if (currSelectIndex == i) {
                    onItemOnClick(item, currSelectIndex);
                }
                // Records the download under "tp_" plus tid; FilterManager.checkLocalFilter reads
                // the same key to treat the item as already available.
                FilterManager.saveString(mContext, "tp_" + item.tid, item.tid);
            }
        }
    }

}
