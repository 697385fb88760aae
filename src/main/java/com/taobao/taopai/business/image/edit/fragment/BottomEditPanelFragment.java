/*
 * Panel with cut, pen and mosaic tool buttons and a close button. Each tool button appears only
 * when its Config check passes. A tap logs a statistics event and passes the matching Type to the
 * panel listener. The close button is wired straight to the listener the host supplied.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.util.ArrayMap;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    static {
        // Runs once when the class loads, so layouts inflated later can use vector drawables
        // through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tool chosen in the panel, passed to OnPanelClickListener.onPanelClick.
     */
    public enum Type {
        /**
         * 裁剪
         */
        CUT,
        /**
         * 画笔(涂鸦)
         */
        PEN,
        /**
         * 马赛克
         */
        MOSAIC
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_edit_panel;
    }

    @Override
    public void onClick(View v) {
        // With no panel listener a tap is neither logged nor forwarded.
        if (mOnPanelClickListener == null) {return;}
        Map<String, String> map = new ArrayMap<>();
        map.put("biz_scene", Pissarro.getInstance().getConfig().getTitle());
        map.put("biz_type", Pissarro.getInstance().getConfig().getTagHint());
        int i = v.getId();
        if (i == R.id.cut) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Clip", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.CUT);
        } else if (i == R.id.pen) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Graffiti", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.PEN);
        } else if (i == R.id.mosaic) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Mosaic", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.MOSAIC);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Config config = Pissarro.getInstance().getConfig();

        View pen = view.findViewById(R.id.pen);
        pen.setOnClickListener(this);
        // Pen depends on isEnableOriginal(), cut needs both isMultiSelect() and isValid(), and
        // mosaic depends on isEnablePreview(). A false check leaves the button as the layout sets
        // it.
        if (config.isEnableOriginal()) {
            pen.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        if (config.isMultiSelect() && config.isValid()) {
            cut.setVisibility(View.VISIBLE);
        }

        View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isEnablePreview()) {
            mosaic.setVisibility(View.VISIBLE);
        }

        // The listener is read here, once. setOnCloseClickListener therefore has to be called
        // before the view is created; a later call does not reach the button.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
    }

    /**
     * Unlike the close listener, this one is read at each tap, so it can be changed at any time.
     */
    private OnPanelClickListener mOnPanelClickListener;
    private View.OnClickListener mOnCloseClickListener;

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public interface OnPanelClickListener {
        void onPanelClick(Type type);
    }

    public void setOnPanelClickListener(OnPanelClickListener onPanelClickListener) {
        mOnPanelClickListener = onPanelClickListener;
    }
}
