/*
 * Bottom bar of edit tools. onViewCreated makes this fragment the click listener of six buttons
 * and shows each one whose Config flag is enabled. onClick maps the clicked view id to a TYPE_
 * code and forwards it to the listener given to setOnBottomClickListener. Filter, sticker, edit
 * and tag clicks are also logged as "Page_TaoAlbumEdit" button events carrying the biz scene and
 * biz type. Clicks before a listener is set are ignored.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class BottomAdsorbWhiteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Captured in the constructor; onViewCreated decides button visibility from it.
     */
    private Config mConfig;
    private BottomAdsorbFragment.OnBottomClickListener mOnBottomClickListener;

    /**
     * Codes passed to onBottomClick, one per button, 1 through 6.
     */
    public static final int TYPE_FILTER    = 1;
    public static final int TYPE_STICKER   = 2;
    public static final int TYPE_EDIT      = 3;
    public static final int TYPE_TAG       = 4;
    public static final int TYPE_GOODS     = 5;
    public static final int TYPE_CUT       = 6;

    public BottomAdsorbWhiteFragment() {
        mConfig = Pissarro.getInstance().getConfig();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_adsorb_white_fragment;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Without a listener nothing happens, not even the statistic.
        if (mOnBottomClickListener == null) {
            return;
        }
        // Built on every click, but only the filter, sticker, edit and tag branches send it.
        Map<String, String> properties = new ArrayMap<>();
        properties.put("biz_scene", Pissarro.getInstance().getConfig().getBizScene());
        properties.put("biz_type", Pissarro.getInstance().getConfig().getBizType());
        if (v.getId() == R.id.bottom_filter) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", TPUTUtil.toArgs(properties));
            mOnBottomClickListener.onBottomClick(TYPE_FILTER);
        } else if (v.getId() == R.id.bottom_sticker) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", TPUTUtil.toArgs(properties));
            mOnBottomClickListener.onBottomClick(TYPE_STICKER);
        } else if (v.getId() == R.id.bottom_edit) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", TPUTUtil.toArgs(properties));
            mOnBottomClickListener.onBottomClick(TYPE_EDIT);
        } else if (v.getId() == R.id.bottom_tag) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Tag", TPUTUtil.toArgs(properties));
            mOnBottomClickListener.onBottomClick(TYPE_TAG);
        } else if (v.getId() == R.id.bottom_goods) {
            // Goods and cut forward their type without a statistic.
            mOnBottomClickListener.onBottomClick(TYPE_GOODS);
        }else if (v.getId() == R.id.bottom_cut) {
            mOnBottomClickListener.onBottomClick(TYPE_CUT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View filter = view.findViewById(R.id.bottom_filter);
        filter.setOnClickListener(this);
        // A button is only ever made visible here, so a disabled one keeps its layout visibility,
        // yet its click listener is attached anyway.
        if(mConfig.isFilterEnabled()) {
            filter.setVisibility(View.VISIBLE);
        }

        View sticker = view.findViewById(R.id.bottom_sticker);
        sticker.setOnClickListener(this);
        if(mConfig.isStickerEnabled()) {
            sticker.setVisibility(View.VISIBLE);
        }

        View edit = view.findViewById(R.id.bottom_edit);
        edit.setOnClickListener(this);
        if(mConfig.isEditEnabled()) {
            edit.setVisibility(View.VISIBLE);
        }

        View tag = view.findViewById(R.id.bottom_tag);
        tag.setOnClickListener(this);
        if(mConfig.isTagEnabled()) {
            tag.setVisibility(View.VISIBLE);
        }

        View goods = view.findViewById(R.id.bottom_goods);
        goods.setOnClickListener(this);
        if(mConfig.isGoodsEnabled()) {
            goods.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(R.id.bottom_cut);
        cut.setOnClickListener(this);
        if(mConfig.isCutEnabled()) {
            cut.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passing null makes onClick ignore clicks again.
     */
    public void setOnBottomClickListener(BottomAdsorbFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }
}
