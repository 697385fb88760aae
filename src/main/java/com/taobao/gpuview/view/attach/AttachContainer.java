/*
 * Sends GPU views to a GPUViewGroup and Android views to the first child of a NativeView. Each
 * call does nothing while its target is unset.
 */
package com.taobao.gpuview.view.attach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.gpuview.view.GPUView;
import com.taobao.gpuview.view.GPUViewGroup;
import com.taobao.gpuview.view.nativeview.NativeView;

public class AttachContainer implements IAttachContainer {
    private NativeView nativeView;

    public void setNativeView(NativeView nativeView) {
        this.nativeView = nativeView;
    }

    /**
     * Uses WRAP_CONTENT (-2) for both dimensions, which getChildMeasureSpec turns into AT_MOST
     * under an EXACTLY or AT_MOST parent.
     */
    @Override
    public void addGPUView(GPUView priceGPUView) {
        addGPUView(priceGPUView, new GPUViewGroup.LayoutParameter(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addNativeView(View view) {
        addNativeView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removeGPUView(GPUView gpuView) {
        if (gpuViewGroup != null) {
            gpuViewGroup.removeView(gpuView);
        }
    }

    /**
     * The NativeView must be a FrameLayout whose first child is a ViewGroup; otherwise the casts
     * throw ClassCastException.
     */
    @Override
    public void removeNativeView(View view) {
        if (nativeView != null) {
            ((ViewGroup) (((FrameLayout) nativeView).getChildAt(0))).removeView(view);
        }
    }

    private GPUViewGroup gpuViewGroup;

    public void setGPUViewGroup(GPUViewGroup gpuViewGroup) {
        this.gpuViewGroup = gpuViewGroup;
    }

    @Override
    public void addGPUView(GPUView gpuView, GPUViewGroup.LayoutParameter layoutParameter) {
        if (gpuViewGroup != null) {
            gpuViewGroup.addView(gpuView, layoutParameter);
        }
    }

    /**
     * Adds the view to the same inner ViewGroup that removeNativeView removes from, with the same
     * cast rules.
     */
    @Override
    public void addNativeView(View view, ViewGroup.LayoutParams layoutParameter) {
        if (nativeView != null) {
            ((ViewGroup) (((FrameLayout) nativeView).getChildAt(0))).addView(view, layoutParameter);
        }
    }

    public NativeView getNativeView() {
        return nativeView;
    }

}
