/*
 * Bottom bar of the image editor with filter, sticker and edit buttons. Each click is logged as a
 * button event on "Page_TaoAlbumEdit" with the current bizid, then passed to the listener as
 * TYPE_FILTER, TYPE_STICKER or TYPE_EDIT. Button visibility comes from the Pissarro config and the
 * current flow. The code only ever sets VISIBLE, so a button that is not enabled keeps the
 * visibility from its layout.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FlowUtils;

public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {

    public static final int TYPE_EDIT = 3;

    public static final int TYPE_FILTER = 1;

    public static final int TYPE_STICKER = 2;

    private OnBottomClickListener mOnBottomClickListener;

    /**
     * Read once when the fragment is constructed and used only for visibility; onClick fetches the
     * config again for the bizid.
     */
    private Config mConfig = Pissarro.getInstance().getConfig();

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_adsorb_fragment;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored and nothing is logged.
        if (mOnBottomClickListener == null) {
            return;
        }

        // For example, a bizId of 7 gives the string "bizid=7".
        String config = "bizid=" + Pissarro.getInstance().getConfig().getBizId();
        int id = v.getId();
        if (id == R.id.bottom_filter) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", config);
            mOnBottomClickListener.onBottomClick(TYPE_FILTER);
        } else if (id == R.id.bottom_sticker) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", config);
            mOnBottomClickListener.onBottomClick(TYPE_STICKER);
        } else if (id == R.id.bottom_edit) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", config);
            mOnBottomClickListener.onBottomClick(TYPE_EDIT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View filterView = view.findViewById(R.id.bottom_filter);
        filterView.setOnClickListener(this);
        if (mConfig.isFilterEnabled()) {
            filterView.setVisibility(View.VISIBLE);
        }

        View stickerView = view.findViewById(R.id.bottom_sticker);
        stickerView.setOnClickListener(this);

        if (mConfig.isStickerEnabled()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        View editView = view.findViewById(R.id.bottom_edit);
        editView.setOnClickListener(this);
        // In the basic flow, edit shows only when the config enables it. In the advanced flow it
        // shows regardless of the config, because a disabled config falls through to the
        // advanced-flow check.
        if (mConfig.isEditEnabled() && FlowUtils.isBasicFlow()) {
            editView.setVisibility(View.VISIBLE);
        } else if (FlowUtils.isAdvancedFlow()) {
            editView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is read on each click, so it can be set or replaced at any time.
     */
    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.mOnBottomClickListener = onBottomClickListener;
    }

    public interface OnBottomClickListener {
        void onBottomClick(int type);
    }
}
