/*
 * Shows goods rows in a RecyclerView, each with a picture, title, category and a radio button, and
 * tracks which goods the user picked. In single mode a tap makes that row the only selected one
 * and stores it in mSelectedItem. In multi mode taps add rows to, or remove them from,
 * multiSelectedList, up to maxSelectedCount. Selection lives both in each model's selected flag,
 * which binding reads, and in the adapter's fields. After each change the listener gets the single
 * pick and the multi list, and then the rows are redrawn.
 */
package com.taobao.taopai.business.daldafen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.daldafen.view.IViewHolder;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsItemViewHolder> {

    private Context context;
    /**
     * Set only by the single-mode path; null when nothing is selected.
     */
    private GoodsListItemModel mSelectedItem;
    /**
     * Fixed at construction and never changed, so it decides once which click path every row uses.
     */
    private boolean multiSelected = false;
    /**
     * Kept in tap order. setMultiSelectedList can replace it with the caller's own list, and
     * getMultiSelectedList hands out this same object, so outside changes show up here.
     */
    private ArrayList<GoodsListItemModel> multiSelectedList = new ArrayList<GoodsListItemModel>();
    /**
     * Cap checked before each multi pick; with the default 6, a seventh pick is refused with a
     * toast.
     */
    private int maxSelectedCount=6;
    private List<GoodsListItemModel> mData = new ArrayList<>();
    private OnItemSelectedListener mItemSelectedListener;

    public GoodsListAdapter(Context context,boolean multiSelected) {
        this.context = context;
        this.multiSelected = multiSelected;
    }

    @Override
    public GoodsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_listitem_goods_list, parent, false);

        final GoodsItemViewHolder holder = new GoodsItemViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = holder.getIAdapterPosition();
                GoodsListItemModel model = mData.get(position);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsItemViewHolder holder, int position) {
        GoodsListItemModel model = mData.get(position);
        holder.mTvItemTitle.setText(model.title);
        holder.mTvItemCategory.setText(model.category);
        // The checked state comes only from the model's flag, so a recycled view always shows the
        // right state for its new row.
        holder.mBtnSelect.setChecked(model.selected);

        // The image loader is an optional global; when none is set, the picture view is left
        // unchanged.
        ITPImageAdapter imageAdapter = TPAdapterInstance.imageAdapter;
        if (imageAdapter != null) {
            imageAdapter.setImage(model.picUrl, holder.mImgItemPic);
        }

        // A new listener is bound on each bind; the row position is looked up again on click
        // because rows may be removed without a rebind.
        holder.mBtnSelect.setOnClickListener(new ItemSelectClickListener(model));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the bound model, so a click acts on that object; in multi mode its current index is
     * found with indexOf, which matches by equals.
     */
    private class ItemSelectClickListener implements View.OnClickListener {

        GoodsListItemModel model;

        public ItemSelectClickListener(GoodsListItemModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (!multiSelected) {
                performItemClick(model);
            } else {
                performMultiClick(model,mData.indexOf(model));
            }
        }
    }

    /**
     * Toggles the single selection. Tapping the selected row clears it; tapping another row
     * selects it and clears the flag on every other row. Example: with rows A, B and C and A
     * selected, tapping C leaves only C flagged and sets mSelectedItem to C. The whole list is
     * redrawn because any row's button may have changed.
     */
    private void performItemClick(GoodsListItemModel model) {
        if (model.selected) {
            model.selected = false;
            mSelectedItem = null;
        } else {
            // Tracking fires only when a row becomes selected, not when it is cleared.
            TPUTUtil.trackItemSelected(model.itemId);
            for (GoodsListItemModel next : mData) {
                // Compared by identity, so the exact bound object is chosen even if another row is
                // equal to it.
                if (next == model) {
                    next.selected = true;
                    mSelectedItem = next;
                } else {
                    next.selected = false;
                }
            }
        }
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles one row in multi mode and redraws only that row.
     */
    private void performMultiClick(GoodsListItemModel model,int position) {
        if (!model.selected) {
            TPUTUtil.trackItemSelected(model.itemId);
            // The cap is checked before adding. When it is reached, the row is still redrawn so
            // its button shows the model's unchanged, unselected state again.
            if (multiSelectedList.size()==maxSelectedCount){
                // The tip is built as prefix resource, then the cap number, then suffix resource.
                String limitTip = context.getResources().getString(R.string.tp_share_bind_goods_limit_pre)
                        +maxSelectedCount
                        +context.getResources().getString(R.string.tp_share_bind_goods_limit_end);
                Toast.makeText(context, limitTip, Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);
                return;
            }
            for (GoodsListItemModel next : mData) {
                if (next == model) {
                    next.selected = true;
                    // The contains check keeps the list free of duplicates when it was set from
                    // outside and already holds this item.
                    if (!multiSelectedList.contains(next)){
                        multiSelectedList.add(next);
                    }
                    break;
                }
            }
        } else {
            model.selected = false;
            if (multiSelectedList.contains(model)){
                multiSelectedList.remove(model);
            }
        }
        if (mItemSelectedListener != null) {
            // mSelectedItem is only assigned on the single-mode path, so in multi mode the
            // listener gets null here.
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }
        notifyItemChanged(position);
    }

    /**
     * The position must be within 0 to size minus 1, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the rows and the multi-select list in place; mSelectedItem is left as it is.
     */
    public void clear() {
        mData.clear();
        multiSelectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * The list must not be null. Example: 10 rows plus 5 new ones notifies an inserted range
     * starting at 10 with length 5. Starting from an empty adapter, or appending an empty list,
     * refreshes everything instead.
     */
    public void append(List<GoodsListItemModel> list) {
        int oldSize = mData.size();
        int newSize = list.size();
        mData.addAll(list);
        if (oldSize > 0 && newSize > 0) {
            notifyItemRangeInserted(oldSize, newSize);
        } else {// refresh whole new.
            notifyDataSetChanged();
        }
    }

    /**
     * Because mData is emptied first, append sees oldSize 0 and always does a full refresh; the
     * selection fields are kept.
     */
    public void setList(@NonNull List<GoodsListItemModel> list) {
        mData.clear();
        append(list);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setMultiSelectedList(ArrayList<GoodsListItemModel> list) {
        // A null or empty list is ignored, so this method cannot be used to empty the selection.
        if (list ==null || list.size()==0){
            return;
        }
        // Model flags are not touched here, so rows show as checked only if the passed models
        // already have selected set.
        multiSelectedList = list;
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }
    }

    public GoodsListItemModel getSelectedItem() {
        return mSelectedItem;
    }

    public ArrayList<GoodsListItemModel> getMultiSelectedList(){
        return multiSelectedList;
    }

    /**
     * No range check is made; a count of 0 blocks every multi pick, since the empty list already
     * equals it.
     */
    public void setMaxSelectedCount(int count){
        maxSelectedCount = count;
    }

    /**
     * Looks up the row's child views once per holder, so binding only sets values.
     */
    public class GoodsItemViewHolder extends IViewHolder {
        View mRootView;
        RadioButton mBtnSelect;
        ImageView mImgItemPic;
        TextView mTvItemTitle;
        TextView mTvItemCategory;

        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            mBtnSelect = (RadioButton) itemView.findViewById(R.id.rbtn_taopai_goods_list_listitem_select_item);
            mImgItemPic = (ImageView) itemView.findViewById(R.id.img_taopai_goods_list_listitem_pic);
            mTvItemTitle = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_title);
            mTvItemCategory = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_category);
            mRootView = itemView;
        }
    }

    /**
     * Called after each selection change and from setMultiSelectedList, with the single pick (null
     * in multi mode) and the live multi-select list.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(GoodsListItemModel selectedItem,ArrayList<GoodsListItemModel> multiSelectedList);
    }
}
