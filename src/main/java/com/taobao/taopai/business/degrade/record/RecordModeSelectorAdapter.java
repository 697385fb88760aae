/*
 * Supplies the carousel items: a spacer at position 0, one TextView per mode at positions 1 to n,
 * and a spacer at n + 1. The spacers are as wide as half of what the screen has left beside one
 * mode label, so the first and last modes can be scrolled to the centre. Each mode view carries
 * its mode key as a tag, which the selector reads after a snap, and the current mode is drawn
 * white with the others gray.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.List;

public class RecordModeSelectorAdapter extends RecyclerView.Adapter<RecordModeSelectorVH> {
    private static final int VIEW_TYPE_MODE = 1;
    private static final int VIEW_TYPE_SPACE = 2;

    private String mCurModeId;
    private Context mContext;
    private List<RecordMode> mModeList;
    private DDRecordModeClickListener mListener;

    public interface DDRecordModeClickListener {
        void onRecordModeClicked(View targetView);
    }

    public RecordModeSelectorAdapter(Context context, List<RecordMode> modeList, DDRecordModeClickListener listener) {
        mContext = context;
        mModeList = modeList;
        mListener = listener;
    }

    public void setCurModeId(String curModeId) {
        this.mCurModeId = curModeId;
    }

    public String getCurModeId() {
        return mCurModeId;
    }

    /**
     * A null list yields no items at all; two modes yield four positions, 0 to 3.
     */
    @Override
    public int getItemCount() {
        //模式项的上下边界各加一个空View
        return mModeList == null ? 0 : mModeList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and position size + 1 are spacers; with two modes these are positions 0 and
        // 3.
        if (position == 0 || (mModeList != null && position > mModeList.size())) {
            return VIEW_TYPE_SPACE;
        } else {
            return VIEW_TYPE_MODE;
        }
    }

    /**
     * Spacer positions return early, leaving their Space view unbound; position - 1 maps every
     * other position to its list index.
     */
    @Override
    public void onBindViewHolder(RecordModeSelectorVH recordModeSelectorVH, int position) {
        //index转换
        if (position <= 0 || position > mModeList.size()) {
            return;
        }

        TextView textView = (TextView) recordModeSelectorVH.itemView;
        RecordMode modeInfo = mModeList.get(position - 1);
        if (modeInfo == null) {
            return;
        }

        textView.setTag(modeInfo.modeKey);
        textView.setText(modeInfo.modeLabel);
        // The click listener and tag are set again on every bind because holders are recycled
        // between positions.
        textView.setOnClickListener((View v) -> {
            if (mListener != null) {
                mListener.onRecordModeClicked(v);
            }
        });

        // Colours are recomputed on each bind, which is how notifyDataSetChanged after a selection
        // moves the highlight.
        if (modeInfo.modeKey.equals(mCurModeId)) {
            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }
    }

    @Override
    public RecordModeSelectorVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_MODE) {
            TextView textView = (TextView) LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.taopai_item_record_mode, viewGroup, false);
            return new RecordModeSelectorVH(textView);

        } else {
            // For example, a 1080 px screen and a 200 px mode width give (1080 - 200) / 2 = 440
            // px. The first label's left edge then sits at 440, centred; integer division drops
            // any odd pixel.
            int width = (ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width)) / 2;
            Space space = new Space(mContext);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
            space.setLayoutParams(layoutParams);

            return new RecordModeSelectorVH(space);
        }
    }
}
