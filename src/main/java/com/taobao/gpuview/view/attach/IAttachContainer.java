/*
 * Operations to add and remove GPU views and Android views in one container; the one-argument add
 * forms let the implementation pick the layout parameters.
 */
package com.taobao.gpuview.view.attach;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.gpuview.view.GPUView;
import com.taobao.gpuview.view.GPUViewGroup;

public interface IAttachContainer {
    void addGPUView(GPUView gpuView);

    void addNativeView(View view);

    void removeGPUView(GPUView gpuView);

    void removeNativeView(View view);

    void addGPUView(GPUView gpuView, GPUViewGroup.LayoutParameter layoutParameter);

    void addNativeView(View view, ViewGroup.LayoutParams layoutParameter);
}
