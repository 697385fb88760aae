/*
 * Adapts the image service's URL image view to the DinamicX web-image interface. buildView creates
 * the view, and setImage copies a widget node's ImageOption onto it before starting the load.
 * Corner radii, stroke width and colour, a height-limit strategy and load listeners are each
 * applied only when their option check passes. setImageUrl runs last, so the load starts with all
 * of that configuration in place.
 */
package com.daldafen.lite.component.dx.engine;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.android.AliImageFailEvent;
import com.taobao.android.AliImageListener;
import com.taobao.android.AliImageServiceFetcher;
import com.taobao.android.AliImageStrategyConfigBuilderInterface;
import com.taobao.android.AliImageSuccEvent;
import com.taobao.android.AliUrlImageViewInterface;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TxpDXImageViewImpl implements IDXWebImageInterface {

    @Override
    public ImageView buildView(Context context) {
        // The result is cast to ImageView, and setImage later casts the same view to
        // AliUrlImageViewInterface, so the service's view must satisfy both types.
        return (ImageView) AliImageServiceFetcher.a().newUrlImageView(context);
    }

    @Override
    public void setImage(ImageView imageView, String url, final DXImageWidgetNode.ImageOption option) {
        AliUrlImageViewInterface auivi = (AliUrlImageViewInterface) imageView;
        auivi.setSkipAutoSize(option.b() || option.d());
        auivi.setAutoRelease(option.c());
        auivi.setPlaceHoldForeground(option.g);
        auivi.setPlaceHoldImageResId(option.f);
        if (option.g()) {
            int[] array = option.a;
            // The radius array is not passed in index order: entries 0 and 1 go first, then entry
            // 3, then entry 2.
            auivi.setCornerRadius(array[0], array[1], array[3], array[2]);
            auivi.setShape(1);
        }
        if (option.f()) {
            auivi.setStrokeWidth(option.c);
        }
        if (option.e()) {
            auivi.setStrokeColor(option.b);
        }
        if (option.i()) {
            // Only the exact string heightLimit builds a strategy; any other value leaves the
            // view's strategy config untouched.
            if ("heightLimit".equals(option.h)) {
                AliImageStrategyConfigBuilderInterface aiscbi = auivi.newImageStrategyConfigBuilder(option.e);
                aiscbi.setSizeLimitType(AliImageStrategyConfigBuilderInterface.AliSizeLimitType.HEIGHT_LIMIT);
                auivi.setStrategyConfig(aiscbi.build());
            }
        }

        // Both listeners return false and forward to the same option callback. Success wraps the
        // drawable in an ImageResult, and failure passes null, so that callback has to accept a
        // null result.
        if (option.i != null) {
            auivi.succListener(new AliImageListener<AliImageSuccEvent>() {
                @Override
                public boolean onHappen(AliImageSuccEvent aliUrlEvent) {
                    DXImageWidgetNode.ImageResult result = new DXImageWidgetNode.ImageResult();
                    result.a = aliUrlEvent.getDrawable();
                    option.i.onHappen(result);
                    return false;
                }
            });
            auivi.failListener(new AliImageListener<AliImageFailEvent>() {
                @Override
                public boolean onHappen(AliImageFailEvent aliUrlEvent) {
                    option.i.onHappen(null);
                    return false;
                }
            });
        } else {
            // Without a callback only the success listener is reset; the fail listener is not
            // touched here.
            auivi.succListener(null);
        }

        if (auivi instanceof TUrlImageView) {
            ((TUrlImageView) auivi).enableSizeInLayoutParams(true);
        }
        // Called after every option setter so the load sees the configuration applied above.
        auivi.setImageUrl(url);
    }
}
