package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The image loading of a TUrlImageView: listeners, sizing and the url to load.
 */
public class ImageLoadFeature {
    private final TUrlImageView host;

    public ImageLoadFeature(TUrlImageView host) {
        this.host = host;
    }

    /** fail listener */
    public ImageLoadFeature a(IPhenixListener<FailPhenixEvent> listener) {
        host.failListener(listener);
        return this;
    }

    /** decode at the image's own size, not the view's */
    public ImageLoadFeature b(boolean skipAutoSize) {
        host.setSkipAutoSize(skipAutoSize);
        return this;
    }

    /** loads url into the view (the placeholder url and the options are not used by this loader) */
    public void a(String url, String placeholderUrl, boolean fadeIn, boolean skipAutoSize, PhenixOptions options) {
        host.setFadeIn(fadeIn);
        host.setSkipAutoSize(skipAutoSize);
        host.setImageUrl(url);
    }
}
