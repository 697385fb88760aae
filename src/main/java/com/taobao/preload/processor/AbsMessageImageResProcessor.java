/*
 * Adds image loading on top of the counting listeners. Subclasses describe each image as an
 * ImageInfo, and loadImage derives a display size from it through ImageTool. It then hands off to
 * loadImageSized, which rewrites the url for that size using a lazily built strategy config and
 * submits a Phenix request with the given listeners attached. firstNonEmpty helps subclasses
 * choose among candidate urls.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.uikit.util.ImageTool;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

public abstract class AbsMessageImageResProcessor extends AbMessageResProcessor {

    /**
     * Created on first use by getStrategyConfig and reused for every later load.
     */
    private ImageStrategyConfig strategyConfig;
    /**
     * A url plus the declared pixel size of an image, before ImageTool decides the request size.
     */
    protected static final class ImageInfo {
        public String url;
        public int width;
        public int height;

        public ImageInfo(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }
    /**
     * Returns the first entry that is neither null nor empty, and "" otherwise, never null; for
     * ("", null, "b", "c") it returns "b".
     */
    protected String firstNonEmpty(String... arr) {
        if (arr == null || arr.length == 0) {
            return "";
        }
        for (int i = 0; i < arr.length; i++) {
            if (!TextUtils.isEmpty(arr[i])) {
                return arr[i];
            }
        }
        return "";
    }

    protected PhenixTicket loadImage(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent> successPhenixEventIPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener) {
        // An empty url returns null without firing either listener, so a caller counting listener
        // events must not pass one in.
        if (TextUtils.isEmpty(imageInfo.url)) {
            return null;
        }
        int[] size = ImageTool.decideImageSize(imageInfo.width, imageInfo.height, imageInfo.url);
        return loadImageSized(imageInfo, successPhenixEventIPhenixListener, failPhenixEventIPhenixListener, size[0], size[1]);
    }

    protected PhenixTicket loadImageSized(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent> successPhenixEventIPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener, int width, int height) {
        if (TextUtils.isEmpty(imageInfo.url)) {
            return null;
        }
        // The url is rewritten for the requested width and height with the shared strategy config
        // before the request is built.
        String url = ImageStrategyDecider.a(imageInfo.url, width, height, getStrategyConfig());
        final PhenixCreator phenixCreator = Phenix.a().a("wangxin-chat", url)
                .c(34)
                .d(17)
                .e(2)
                .a((View) null, width, height);

        // Listeners are attached only when non-null, and the ticket from the final call is
        // returned to the caller.
        if (successPhenixEventIPhenixListener != null) {
            phenixCreator.b(successPhenixEventIPhenixListener);
        }
        if (failPhenixEventIPhenixListener != null) {
            phenixCreator.a(failPhenixEventIPhenixListener);
        }

        return phenixCreator.e();
    }

    /**
     * Built once with quality q75; later calls return the same instance.
     */
    private ImageStrategyConfig getStrategyConfig() {
        if (strategyConfig == null) {
            strategyConfig = ImageStrategyConfig.a("default", 72)
                    .a(TaobaoImageUrlStrategy.ImageQuality.q75)
                    .a();
        }
        return strategyConfig;
    }
}
