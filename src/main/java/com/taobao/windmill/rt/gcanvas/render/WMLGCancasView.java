/*
 * Adds nothing to GRenderView; it only forwards the code-built and layout-inflated constructor
 * forms to it.
 */
package com.taobao.windmill.rt.gcanvas.render;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.gcanvas.runtime.view.GRenderView;

public class WMLGCancasView extends GRenderView {
  public WMLGCancasView(Context context) {
    super(context);
  }

  public WMLGCancasView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
