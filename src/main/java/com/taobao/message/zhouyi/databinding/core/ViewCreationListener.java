/*
 * Single-method callback contract that receives a View paired with its AttributeSet.
 */
package com.taobao.message.zhouyi.databinding.core;

import android.util.AttributeSet;
import android.view.View;

public interface ViewCreationListener {

    void onViewCreated(View view, AttributeSet attrs);
}
