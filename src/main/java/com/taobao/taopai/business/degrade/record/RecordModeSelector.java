/*
 * A horizontal carousel of record modes (picture, video) that the user can tap or swipe. A snap
 * helper centres one label, and this class calls back into it both to compute tap scrolls and to
 * learn which view settled. When the settled view's mode differs from the adapter's current mode,
 * the adapter is updated and redrawn and the listener is told. init must run before any other
 * call, since it creates the layout manager, snap helper and adapter. Adapter positions sit one
 * higher than mode indexes because a spacer occupies position 0.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;

import java.util.ArrayList;
import java.util.List;

public class RecordModeSelector extends RecyclerView implements RecordModeSelectorAdapter.DDRecordModeClickListener, CustomSnapHelper.SnapHelperCallback {
    /**
     * Parallel to MODE_NAME_RESIDS: index i in one matches index i in the other, and the array
     * order is also the on-screen order.
     */
    private static final String[] MODE_IDS = {
            "record_mode_pic",
            "record_mode_video"
    };

    private static final int[] MODE_NAME_RESIDS = {
            R.string.taopai_pissarro_mode_pic,
            R.string.taopai_pissarro_mode_video
    };

    private LinearLayoutManager mLayoutManager;
    private CustomSnapHelper mSnapHelper;
    private RecordModeSelectorAdapter mAdapter;
    private boolean mHideOthers;
    private ModeSelectorListener mListener;

    /**
     * An unknown or null id maps to MODE_IDS.length (2). Next from that index is out of range and
     * ignored, while previous gives index 1, the last mode.
     */
    private int getRecordModeIndex(String modeId) {
        for (int i = 0; i < MODE_IDS.length; ++i) {
            if (MODE_IDS[i].equals(modeId)) {
                return i;
            }
        }

        //modeId不存在，返回模式数量
        return MODE_IDS.length;
    }

    private void setRecordModeByIndex(int index) {
        // Out-of-range indexes are silently dropped. The offset of one converts a mode index to an
        // adapter position past the leading spacer.
        if (index >= 0 && index < MODE_IDS.length) {
            //偏移1
            View targetView = mLayoutManager.findViewByPosition(index + 1);
            onRecordModeClicked(targetView);
        }
    }

    public RecordModeSelector(Context context) {
        super(context);
    }

    public RecordModeSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With isHideOthers only the mode matching curModeId is listed, so an id matching nothing
     * leaves just the two spacers.
     */
    public void init(ModeSelectorListener listener, String curModeId, boolean isHideOthers) {
        mListener = listener;
        mHideOthers = isHideOthers;

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper = new CustomSnapHelper();
        mSnapHelper.setSnapHelperCallback(this);
        mSnapHelper.attachToRecyclerView(this);

        List<RecordMode> modeList = new ArrayList<>();
        for (int i = 0; i < MODE_IDS.length; ++i) {
            if (isHideOthers && !MODE_IDS[i].equals(curModeId)) {
                continue;
            }
            RecordMode tmp = new RecordMode();
            tmp.modeKey = MODE_IDS[i];
            tmp.modeLabel = getContext().getString(MODE_NAME_RESIDS[i]);
            modeList.add(tmp);
        }

        mAdapter = new RecordModeSelectorAdapter(getContext(), modeList, this);
        mAdapter.setCurModeId(curModeId);
        setAdapter(mAdapter);

        // The index counts from the full MODE_IDS list; for example "record_mode_video" gives 1,
        // so the content shifts left by one mode width and that label starts centred.
        int index = getRecordModeIndex(curModeId);
        if (index > 0) {
            int offset = -index * getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width);
            mLayoutManager.scrollToPositionWithOffset(0, offset);
        }
    }

    //点击记录模式
    @Override
    public void onRecordModeClicked(View targetView) {
        // Tapping only starts a scroll by the snap distance's x component; the selection itself
        // changes later in onTargetViewFind, when the snap helper reports the settled view.
        int[] out = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, targetView);
        if (out != null) {
            smoothScrollBy(out[0], 0);
        }
    }

    //滑动结束后，选中View居中
    @Override
    public void onTargetViewFind(View targetView) {
        // Spacer views are never given a tag, so landing on one changes nothing.
        if (targetView == null || targetView.getTag() == null) {
            return;
        }

        String recordModeKey = (String) targetView.getTag();
        // Acting only on a real change keeps repeated snaps onto the same mode from re-notifying;
        // notifyDataSetChanged re-runs binding so the label colours follow the new current mode.
        if (!recordModeKey.equals(mAdapter.getCurModeId())) {
            mAdapter.setCurModeId(recordModeKey);
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onModeSelected(recordModeKey);
            }
        }
    }

    /**
     * At the last mode index + 1 falls out of range and nothing happens; setPreRecordMode behaves
     * the same way at the first mode.
     */
    public void setNextRecordMode() {
        if (mHideOthers) {
            //只显示当前模式
            return;
        }

        int index = getRecordModeIndex(mAdapter.getCurModeId());
        setRecordModeByIndex(index + 1);
    }

    public void setPreRecordMode() {
        if (mHideOthers) {
            //只显示当前模式
            return;
        }

        int index = getRecordModeIndex(mAdapter.getCurModeId());
        setRecordModeByIndex(index - 1);
    }

    interface ModeSelectorListener {
        void onModeSelected(String key);
    }
}
