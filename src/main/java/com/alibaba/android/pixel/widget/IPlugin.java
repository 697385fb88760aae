/*
 * Contract between an effect panel and its host: identity and title getters, the view to show,
 * binding to a PixelView, and OK and cancel to end editing, plus callbacks for effect selection
 * and finished renders.
 */
package com.alibaba.android.pixel.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.android.pixel.entity.Effect;

public interface IPlugin {
    String getCurrentEffectId();
    int getId();
    String getParameters();
    String getTitle();
    View getView();
    void onCancel();
    void onOK();
    void setPixelView(PixelView pixelView);

    public interface OnEffectChangedListener {
        void onEffectChanged(Effect effect);
    }

    public interface RenderCallbacks {
        void renderFinished(Bitmap bitmap);
    }
}
