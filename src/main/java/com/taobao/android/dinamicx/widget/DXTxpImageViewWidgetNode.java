/*
 * Renders an image through a global web-image adapter, building an ImageOption from the node's
 * corner, border and size attributes, and keeps one extra int attribute. When b() is non-empty,
 * rendering registers b() with a TxpImageContext looked up from the template item. The load
 * listener then stores the loaded drawable's width-to-height ratio in r under b(), asks the
 * container node to lay out again, and calls complete(b()) on that context. When b() is empty,
 * rendering falls back to c(), then a(), then clears the view.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldafen.lite.component.dx.biz.TxpImageContext;
import com.daldafen.lite.component.dx.biz.TxpImageCountManager;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXTxpImageViewWidgetNode extends DXImageWidgetNode {

    /**
     * Set only through onSetIntAttribute for the one recognised id, and copied across in onClone.
     */
    private int intAttrValue = 0;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXTxpImageViewWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXTxpImageViewWidgetNode();
        }
    }

    /**
     * For that id the default is 0; any other id takes the superclass default.
     */
    public int getDefaultValueForIntAttr(long dxIntAttributeId) {
        if (dxIntAttributeId == 7629795853058508605L) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(dxIntAttributeId);
    }


    /**
     * Only this id is kept locally; every other id is passed to the superclass and stored there.
     */
    protected void onSetIntAttribute(long attributeId, int value) {
        if (attributeId == 7629795853058508605L) {
            intAttrValue = value;
        } else {
            super.onSetIntAttribute(attributeId, value);
            return;
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventType) {
        super.onBindEvent(context, view, eventType);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onClone(DXWidgetNode src, boolean isCopyEvent) {
        // When the source is of another type, the method returns before super.onClone, so none of
        // the base attributes are copied either.
        if (src == null || !(src instanceof DXTxpImageViewWidgetNode)) {
            return;
        }
        super.onClone(src, isCopyEvent);
        this.intAttrValue = ((DXTxpImageViewWidgetNode) src).intAttrValue;
    }

    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    protected void onRenderView(Context context, View view) {
        ImageView imageView = (ImageView) view;
        ImageOption imageOption = new ImageOption();
        // Runs before the branch below, so it applies whichever image source is chosen.
        a(imageView, f());

        if (!TextUtils.isEmpty(b())) {
            DXTemplateItem templateItem = getDXRuntimeContext().h();
            // The lookup key is the a, b and c fields of the current template item, so nodes from
            // the same template share one context.
            final TxpImageContext txpImageContext = TxpImageCountManager.getInstance().getContext(templateItem.a, templateItem.b, templateItem.c);
            if(txpImageContext!=null){
                txpImageContext.register(b());
            }
            String logMsg = "image onRenderView:" + b();
            imageOption.i = new ImageLoadListener() {
                public boolean onHappen(ImageResult result) {
                    String logMsg = "image onHappen:" + (result != null);
                    if (result != null) {
                        Drawable drawable = result.a;
                        if (drawable != null) {
                            int realImageWidth = drawable.getIntrinsicWidth();
                            int realImageHeight = drawable.getIntrinsicHeight();
                            // Skipping zero height avoids dividing by zero; for a 200 by 100
                            // drawable the stored ratio is 2.0.
                            if (realImageHeight > 0) {
                                double ratio = (double) realImageWidth / realImageHeight;
                                r.put(b(), ratio);
                            }
                        }

                        // Layout is requested for any non-null result, even one without a
                        // drawable.
                        DXWidgetNode containerWidgetNode = getDXRuntimeContext().t();
                        if (containerWidgetNode != null) {
                            containerWidgetNode.setNeedLayout();
                        }
                    }
                    // Runs even when result is null, so each load that reaches this listener
                    // completes the key it registered.
                    if(txpImageContext!=null){
                        txpImageContext.complete(b());
                    }


                    return false;
                }
            };
        } else if (c() != null) {
            a(imageView, c());
        } else if (!TextUtils.isEmpty(a())) {
            a(imageView, a());
        } else {
            imageView.setImageDrawable(null);
        }

        if (imageOption.j()) {
            imageOption.f = a(context, e());
            // g is used only when f resolves to 0.
            if (imageOption.f == 0) {
                imageOption.g = d();
            }
        }

        //corner
        if (needSetBackground) {
            int borderRadius = cornerRadius;
            // A positive uniform radius overrides the four per-corner radii, which are otherwise
            // given in the order left-top, right-top, right-bottom, left-bottom.
            if (borderRadius > 0) {
                imageOption.a = new int[]{borderRadius, borderRadius, borderRadius, borderRadius};
            } else {
                imageOption.a = new int[]{cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusRightBottom, cornerRadiusLeftBottom};
            }
        }

        //border
        if (needSetBackground) {
            imageOption.b = borderColor;
            imageOption.c = borderWidth;
        }

        // size limit when one side is wrap_content (-2)
        if (layoutWidth == -2 && layoutHeight != -2) {
            imageOption.h = "heightLimit";
        } else if (layoutWidth != -2 && layoutHeight == -2) {
            imageOption.h = "widthLimit";
        }

        imageOption.d = g();

        IDXWebImageInterface iWebImageAdapter = DXGlobalCenter.a();
        // Without an adapter, the method returns and every option built above is discarded.
        if (iWebImageAdapter == null) {
            return;
        }


        // This call uses b() in every branch that reaches it, including those where b() is empty.
        iWebImageAdapter.setImage(imageView, b(), imageOption);
    }


}
