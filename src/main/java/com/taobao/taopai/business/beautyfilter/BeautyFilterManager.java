/*
 * Controls the beauty/filter panel view. The constructor makes the view its own click target and
 * builds a BeautyFilterWindow on it. show reveals the panel and tracks its current tab. A click on
 * the view hides it, saves the beauty and current face data, then notifies the optional dismiss
 * listener.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.logging.Log;

public class BeautyFilterManager implements View.OnClickListener {
	private final View view;
	private final FaceTemplateManager faceTemplateManager;
    private WindowDismissListener dismissListener;

    private BeautyFilterWindow beautyFilterWindow;

	public BeautyFilterManager(
			View view, TaopaiParams params,
			RecorderModel model,
			FaceTemplateManager faceTemplateManager,
			FilterManager filterManager) {
		this.view = view;
		this.faceTemplateManager = faceTemplateManager;
		view.setOnClickListener(this);

		Log.error("BeautyFilterManager","showFilter: new BeautyFilterWindow");
		beautyFilterWindow = new BeautyFilterWindow(view, model, faceTemplateManager, filterManager,params);
	}

    public void setDismissListener(WindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
	public void onClick(View view) {
		// INVISIBLE rather than GONE keeps the panel's space in the layout.
		this.view.setVisibility(View.INVISIBLE);
		// Beauty data is saved before the face, and both are saved before listeners hear of the
		// dismiss.
		faceTemplateManager.saveBeautyData();
		faceTemplateManager.saveCurrentFace();

        // The listener is optional; without one the panel just hides and saves.
        if (dismissListener != null){
            dismissListener.windowDismiss();
        }
	}

	public void show() {
	    if (this.view != null){
            this.view.setVisibility(View.VISIBLE);
        };

	    if (beautyFilterWindow != null){
		    beautyFilterWindow.trackCurrentTab();
        }
	}
}
