/*
 * Bottom bar of the image editor with six buttons: filter, sticker, edit, tag, goods and cut. Each
 * button's visibility is set from one Config flag when the view is created. A click is logged to
 * statistics for the first four and then passed on as one of the TYPE_ constants to a single
 * listener.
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

public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values passed to OnBottomClickListener.onBottomClick, one per button.
     */
    public static final int TYPE_FILTER  = 0X01;
    public static final int TYPE_STICKER = 0X02;

    public static final int TYPE_EDIT = 0X03;

    public static final int TYPE_TAG = 0X04;

    //商品
    public static final int TYPE_GOODS = 0X05;

    //裁剪
    public static final int TYPE_CUT = 0X06;

    private Config mConfig;

    public BottomAdsorbFragment() {
        // The config is read once, at construction, for the visibility checks in onViewCreated.
        mConfig = Pissarro.getInstance().getConfig();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_adsorb_fragment;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Without a listener a click does nothing, and nothing is logged either.
        if (mOnBottomClickListener == null) {return;}
        Map<String, String> map = new ArrayMap<>();
        // Every logged click carries the config title as biz_scene and the tag hint as biz_type.
        map.put("biz_scene", Pissarro.getInstance().getConfig().getTitle());
        map.put("biz_type", Pissarro.getInstance().getConfig().getTagHint());
        int id = v.getId();
        if (id == R.id.bottom_filter) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", TPUTUtil.toKeyValueArray(map));
            mOnBottomClickListener.onBottomClick(TYPE_FILTER);
        } else if (id == R.id.bottom_sticker) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", TPUTUtil.toKeyValueArray(map));
            mOnBottomClickListener.onBottomClick(TYPE_STICKER);
        } else if (id == R.id.bottom_edit) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", TPUTUtil.toKeyValueArray(map));
            mOnBottomClickListener.onBottomClick(TYPE_EDIT);
        } else if (id == R.id.bottom_tag) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Tag", TPUTUtil.toKeyValueArray(map));
            mOnBottomClickListener.onBottomClick(TYPE_TAG);
        }else if (id == R.id.bottom_goods){
            mOnBottomClickListener.onBottomClick(TYPE_GOODS);
        }
        else if (id == R.id.bottom_cut) {
            mOnBottomClickListener.onBottomClick(TYPE_CUT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View filterView = view.findViewById(R.id.bottom_filter);
        filterView.setOnClickListener(this);
        // Each check below only ever makes its button visible; when its flag is false the button
        // keeps the visibility set in the layout. Filter depends on isShowCamera().
        if (mConfig.isShowCamera()) {
            filterView.setVisibility(View.VISIBLE);
        }

        View stickerView = view.findViewById(R.id.bottom_sticker);
        stickerView.setOnClickListener(this);
        // Sticker depends on isShowGif(), edit on isEnableCrop() and tag on isShowVideo().
        if (mConfig.isShowGif()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        View editView = view.findViewById(R.id.bottom_edit);
        editView.setOnClickListener(this);
        if (mConfig.isEnableCrop()) {
            editView.setVisibility(View.VISIBLE);
        }

        //标签
        View tagView = view.findViewById(R.id.bottom_tag);
        tagView.setOnClickListener(this);
        if (mConfig.isShowVideo()) {
            tagView.setVisibility(View.VISIBLE);
        }

        //商品
        View goodsView = view.findViewById(R.id.bottom_goods);
        goodsView.setOnClickListener(this);
        // Goods depends on isEnableFilter() and cut on isEnableSticker().
        if (mConfig.isEnableFilter()) {
            goodsView.setVisibility(View.VISIBLE);
        }

        //裁切
        View cutView = view.findViewById(R.id.bottom_cut);
        cutView.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            cutView.setVisibility(View.VISIBLE);
        }
    }

    private OnBottomClickListener mOnBottomClickListener;

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    public interface OnBottomClickListener {
        void onBottomClick(int type);
    }
}
