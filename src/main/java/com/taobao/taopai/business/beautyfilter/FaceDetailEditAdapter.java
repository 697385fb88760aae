/*
 * Drives a RecyclerView of face-shape edit entries held in itemInfos, which the constructor fills
 * either from a fixed in-code list or through FaceTemplateManager.loadEditInfos, depending on the
 * use flag. getItemViewType treats position 0 as the face-template tile (FilterViewHolder) no
 * matter which entry sits there; every other position is a selectable detail row (EditViewHolder).
 * setFilterInfo prepends a template entry at index 0 and fixes the selection. Row clicks carry
 * their position through the view tag, move the selected flag, refresh the old and new rows and
 * report to OnItemListener. A tap on the tile's image reports faceTypePosition to
 * FaceDetailEditInterface instead.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class FaceDetailEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FaceDetailEditAdapter";

    private Context context;
    private FaceTemplateManager faceTemplateManager;
    /**
     * RecyclerView.Adapter's default getItemViewType returns 0, so every position except 0 differs
     * from this value and gets an EditViewHolder.
     */
    private final int FACE_TYPE = 1;
    public ArrayList<EditInfo> itemInfos;
    private boolean useAlimedia;
    private FaceDetailEditInterface callback;
    /**
     * Stays -1 until setFilterInfo stores a value; the template tile's click handler passes it to
     * the callback unchanged.
     */
    private int faceTypePosition = -1;
    private OnItemListener mOnItemListener;

    public FaceDetailEditAdapter(Context context, FaceTemplateManager faceTemplateManager, boolean use) {
        super();
        this.context = context;
        this.faceTemplateManager = faceTemplateManager;

        this.useAlimedia = use;
        if (!use) {
            this.initBeautyShapeInfoData();
        } else {
            this.initAMBeautyShapeInfoData();
        }
    }

    /**
     * Index of the last clicked row, starting at 0; the click listener refreshes this row before
     * overwriting it so that the old selection is redrawn.
     */
    private int currentPos;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == FACE_TYPE) {
            view = inflater.inflate(R.layout.taopai_item_recorder_face_filter, parent, false);
            return new FilterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.taopai_item_recorder_face_detail, parent, false);
            return new EditViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            if (itemInfos == null) {
                return;
            }
            // Sets the corner-radius options on the image view before the icon is assigned, so the
            // icon is drawn with rounded corners.
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.setCornerRadiusResource(context, R.dimen.taopai_face_detail_corner_radius);
            ImageOptions options = optionsBuilder.build();
            ImageSupport.setImageOptions(filterViewHolder.mCoverImageView, options);

            ImageSupport.setImageResource(filterViewHolder.mCoverImageView, itemInfos.get(position).iconRes);
            filterViewHolder.mTitleTextView.setText(itemInfos.get(position).title);
            filterViewHolder.mBackView.setVisibility(View.VISIBLE);
            filterViewHolder.mCoverView.setVisibility(View.VISIBLE);
            filterViewHolder.mTitleTextView.setEnabled(false);
            // Acts only when a FaceDetailEditInterface is set: it reports faceTypePosition, then
            // drops index 0 (the entry setFilterInfo prepends) if the list is non-empty; no notify
            // call follows in this handler.
            filterViewHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCallback(faceTypePosition);
                        if (itemInfos != null && itemInfos.size() > 0) {
                            itemInfos.remove(0);
                        }

                    }
                }
            });
        } else if (holder instanceof EditViewHolder) {
            EditViewHolder editViewHolder = (EditViewHolder) holder;
            this.loadEditView(position, editViewHolder);

            // All detail rows share one listener, which reads the row's position from the tag set
            // in loadEditView.
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }

    private void loadEditView(int position, EditViewHolder editViewHolder) {
        EditInfo info = itemInfos.get(position);

        // The bind-time position is stored as the tag; mOnClickListener casts it back to int to
        // learn which row was tapped.
        editViewHolder.itemView.setTag(position);
        editViewHolder.mCoverImageView.setBackgroundResource(info.getIconRes());
        editViewHolder.tv_title.setText(info.getTitle());

        // updateItemInfosStatus leaves at most one entry selected, so only that row shows an
        // activated icon and an enabled title.
        if (info.selected) {
            editViewHolder.mCoverImageView.setActivated(true);
            editViewHolder.tv_title.setEnabled(true);
        } else {
            editViewHolder.tv_title.setEnabled(false);
            editViewHolder.mCoverImageView.setActivated(false);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rebinds posted here run after the flags below are updated. Example: row 3
            // selected, row 5 tapped gives notifyItemChanged(3), currentPos 5, only entry 5
            // selected, notifyItemChanged(5), so row 3 redraws deselected and row 5 selected.
            notifyItemChanged(currentPos);
            currentPos = (int) v.getTag();

            if (mOnItemListener != null) {
                // Selection only moves when a listener is registered and the row is not position
                // 0, the template tile.
                if (getItemViewType(currentPos) != FACE_TYPE) {
                    updateItemInfosStatus(currentPos);

                    notifyItemChanged(currentPos);
                }
            }

            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(v, currentPos);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // The first item is shown as the face template entry
        if (position == 0) {
            return FACE_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Clears every flag and then sets one, so exactly one entry ends up selected; currentIndex
     * must be a valid index or get throws. Does nothing when itemInfos is null.
     */
    private void updateItemInfosStatus(int currentIndex) {
        if (itemInfos != null) {
            for (int i = 0; i < itemInfos.size(); i++) {
                itemInfos.get(i).selected = false;
            }

            itemInfos.get(currentIndex).selected = true;
        }
    }

    public EditInfo getTypePosition(int position) {
        return itemInfos.get(position);
    }

    /**
     * Fourteen fixed entries with types 1 to 14, max 100 and min 0 or 50; the titles are shown as
     * they stand.
     */
    public void initBeautyShapeInfoData() {
        itemInfos = new ArrayList<>();
        itemInfos.add(new EditInfo("\u7626\u8138", R.drawable.taopai_face_facestrength1, 100, 0, 1));
        itemInfos.add(new EditInfo("\u5c0f\u8138", R.drawable.taopai_face_facestrength3, 100, 0, 2));
        itemInfos.add(new EditInfo("\u524a\u8138", R.drawable.taopai_face_facestrength2, 100, 0, 3));
        itemInfos.add(new EditInfo("\u989d\u5934", R.drawable.taopai_face_headstrength, 100, 50, 4));
        itemInfos.add(new EditInfo("\u98a7\u9aa8", R.drawable.taopai_face_cheekbone, 100, 0, 5));
        itemInfos.add(new EditInfo("\u5927\u773c", R.drawable.taopai_face_eyestrength, 100, 0, 6));
        itemInfos.add(new EditInfo("\u773c\u89d2", R.drawable.taopai_face_eyeangle, 100, 50, 7));
        itemInfos.add(new EditInfo("\u773c\u8ddd", R.drawable.taopai_face_eyedist, 100, 50, 8));
        itemInfos.add(new EditInfo("\u7626\u9f3b", R.drawable.taopai_face_nosestrength, 100, 0, 9));
        itemInfos.add(new EditInfo("\u9f3b\u7ffc", R.drawable.taopai_face_nosewing, 100, 50, 10));
        itemInfos.add(new EditInfo("\u9f3b\u9ad8\u5ea6", R.drawable.taopai_face_noselength, 100, 50, 11));
        itemInfos.add(new EditInfo("\u4e0b\u5df4", R.drawable.taopai_face_chin, 100, 50, 12));
        itemInfos.add(new EditInfo("\u5634\u578b", R.drawable.taopai_face_mouthstrength, 100, 50, 13));
        itemInfos.add(new EditInfo("\u5634\u9ad8\u5ea6", R.drawable.taopai_face_mouthhigh, 100, 50, 14));
    }

    public void initAMBeautyShapeInfoData() {
        itemInfos = new ArrayList<>();
        // The manager appends one entry per object-valued key of its JSON asset to this fresh
        // list.
        faceTemplateManager.loadEditInfos(itemInfos);
    }

    @Override
    public int getItemCount() {
        return itemInfos.size();
    }

    static class EditViewHolder extends RecyclerView.ViewHolder {
        ImageView mCoverImageView;
        TextView tv_title;

        public EditViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImageView;
        private TextView mBackView;
        private TextView mTitleTextView;
        private View mCoverView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.filter_imageview);
            mBackView = (TextView) itemView.findViewById(R.id.filter_choose_backview);
            mTitleTextView = (TextView) itemView.findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
        }
    }

    /**
     * The new entry uses the three-argument constructor, so type is -1 and max and min stay 0.
     * Inserting at 0 shifts every existing entry up by one, so currentIndex refers to post-insert
     * indices; for example, 3 selects what was index 2 before the insert.
     */
    public void setFilterInfo(FaceTemplateManager.TPFaceInfo faceInfo, int position, int currentIndex) {
        faceTypePosition = position;
        EditInfo info = new EditInfo(faceInfo.title, faceInfo.iconRes, -1);
        itemInfos.add(0, info);
        updateItemInfosStatus(currentIndex);
        // A full refresh is needed because every position changed when the list shifted.
        notifyDataSetChanged();
    }

    public interface FaceDetailEditInterface {
        void onCallback(int type);
    }

    public void setFilterInterface(FaceDetailEditInterface inter) {
        this.callback = inter;
    }

    /**
     * A plain mutable holder for one list entry; selected defaults to false and is flipped only
     * through updateItemInfosStatus.
     */
    static public class EditInfo {
        public int iconRes;
        public String title;
        public int max;
        public int min;
        public int type;
        public boolean selected;

        public int getIconRes() {
            return iconRes;
        }

        public int getMax() {
            return max;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * Used for the template entry; max and min keep their default of 0.
         */
        public EditInfo(String title, @DrawableRes int iconRes, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }

        public EditInfo(String title, @DrawableRes int iconRes, int max, int min, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.max = max;
            this.min = min;
            this.type = type;

        }
    }

    /**
     * Besides receiving clicks, this listener gates selection changes in mOnClickListener; while
     * it is null, taps on detail rows change nothing.
     */
    public void setOnItemLitener(OnItemListener litener) {
        this.mOnItemListener = litener;
    }

    public interface OnItemListener {
        public void onItemClick(View view, int position);
    }
}
