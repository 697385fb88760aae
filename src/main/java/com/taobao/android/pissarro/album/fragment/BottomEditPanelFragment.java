/*
 * Edit tool panel with clip, graffiti pen and mosaic buttons, plus a close button. Tool clicks are
 * logged on "Page_TaoAlbumEdit" with the bizid and passed to OnPanelClickListener as Type values.
 * Close goes straight to the View.OnClickListener supplied earlier. Each tool appears only when
 * its config flag is on; otherwise it keeps its layout visibility.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;

public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    private View.OnClickListener mOnCloseClickListener;

    private OnPanelClickListener mOnPanelClickListener;

    static {
        // Runs once when the class loads, before any instance inflates its layout. It lets
        // AppCompat load vector drawables from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_edit_panel;
    }

    @Override
    public void onClick(View v) {
        // With no panel listener, tool clicks are ignored and nothing is logged.
        if (mOnPanelClickListener == null) {
            return;
        }

        String config = "bizid=" + Pissarro.getInstance().getConfig().getBizId();
        int id = v.getId();
        if (id == R.id.cut) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Clip", config);
            mOnPanelClickListener.onPanelClick(Type.CUT);
        } else if (id == R.id.pen) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Graffiti", config);
            mOnPanelClickListener.onPanelClick(Type.PEN);
        } else if (id == R.id.mosaic) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Mosaic", config);
            mOnPanelClickListener.onPanelClick(Type.MOSAIC);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Config config = Pissarro.getInstance().getConfig();

        View pen = view.findViewById(R.id.pen);
        pen.setOnClickListener(this);
        if (config.isGraffitiEnabled()) {
            pen.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        // Clip needs both the general edit flag and the clip flag.
        if (config.isEditEnabled() && config.isClipEnabled()) {
            cut.setVisibility(View.VISIBLE);
        }

        View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isMosaicEnabled()) {
            mosaic.setVisibility(View.VISIBLE);
        }

        // The close listener is read only here, so setOnCloseClickListener must be called before
        // the view is created. A later call does not reach the button.
        view.findViewById(R.id.close)
                .setOnClickListener(mOnCloseClickListener);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnPanelClickListener(OnPanelClickListener onPanelClickListener) {
        this.mOnPanelClickListener = onPanelClickListener;
    }

    public interface OnPanelClickListener {
        void onPanelClick(Type type);
    }

    /**
     * One value per tool button, passed to OnPanelClickListener.
     */
    public enum Type {
        CUT, PEN, MOSAIC
    }
}
