/*
 * Starts a Phenix load of one URI into an ImageView, set up from an ImageLoadParmas. The optional
 * success and failure listeners are wrapped so they also receive the view and the URI, along with
 * the drawable or the result code. The target size is passed on only when both width and height
 * are positive, and otherwise the request goes through into(imageView).
 */
package com.daldafen.lite.core.image.impl;

import android.widget.ImageView;

import com.daldafen.lite.core.image.library.ImageLoadParmas;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * 用Phenix把图片加载到ImageView：占位图、错误图、目标尺寸、优先级与成功/失败回调来自ImageLoadParmas
 */
public class CommonImageLoader {

    public void loadImage(final ImageView imageView, final String uri, final ImageLoadParmas params) {
        PhenixCreator creator = Phenix.instance().load(uri);
        // A placeholder object takes precedence over placeholderResId, and an id of zero counts as
        // unset, as does errorResId below.
        if (params.placeholder != null) {
            creator.b(params.placeholder);
        } else if (params.placeholderResId != 0) {
            creator.d(params.placeholderResId);
        }
        if (params.errorResId != 0) {
            creator.b(params.errorResId);
        }
        creator.e(params.priority);
        creator.e(params.autoRelease);
        if (params.succListener != null) {
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    params.succListener.onSuccess(imageView, uri, event.getDrawable(), event.e());
                    return false;
                }
            });
        }
        if (params.failListener != null) {
            creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    params.failListener.onFail(imageView, uri, event.getResultCode());
                    return false;
                }
            });
        }
        // A single zero or negative size, such as 300 by 0, falls back to the unsized path.
        if (params.targetWidth > 0 && params.targetHeight > 0) {
            creator.a(imageView, params.targetWidth, params.targetHeight);
        } else {
            creator.into(imageView);
        }
    }
}
