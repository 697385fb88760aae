/*
 * Adds image prefetching on top of the countdown listeners. A url is rewritten by
 * ImageStrategyDecider for a target size and a strategy config, then a Phenix request is built and
 * tagged "wangxin-chat", with the supplied success and failure listeners attached. Subclasses pick
 * a url with getValidUrl, wrap it in ImageInfo, and call either preFetchImage overload. The first
 * overload derives the size through ImageTool and delegates to the second.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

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
     * Built lazily by getImageStrategyConfig and reused for every non-gif url on this instance.
     * gifStrategyConfig is the matching cached config for ".gif" urls.
     */
    private ImageStrategyConfig imageStrategyConfig;

    private ImageStrategyConfig gifStrategyConfig;


    /**
     * Picks the config by url suffix. The check is case-sensitive, so "a.GIF" gets the non-gif
     * config. Each config is created once per processor instance.
     */
    private ImageStrategyConfig getImageStrategyConfig(String url) {
        // Only the gif branch calls builder.a(true); the non-gif branch sets quality q75 instead.
        if (url.endsWith(".gif")) {
            if (null == gifStrategyConfig) {
                ImageStrategyConfig.Builder builder = ImageStrategyConfig.a("default", 72);
                builder.a(true);
                gifStrategyConfig = builder.a();
            }
            return gifStrategyConfig;
        } else {
            if (null == imageStrategyConfig) {
                ImageStrategyConfig.Builder builder = ImageStrategyConfig.a("default", 72);
                builder.a(TaobaoImageUrlStrategy.ImageQuality.q75);
                imageStrategyConfig = builder.a();
            }
            return imageStrategyConfig;
        }

    }

    /**
     * Plain holder for a url and the width and height hints passed to ImageTool.decideImageSize.
     */
    public static final class ImageInfo {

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
     * Returns the first argument that is neither null nor empty, or "" when none qualifies.
     * Example: getValidUrl(null, "", "b.jpg") returns "b.jpg".
     */
    protected String getValidUrl(String... url) {
        if (url == null || url.length == 0) {
            return "";
        }

        for (int i = 0; i < url.length; i++) {
            if (!TextUtils.isEmpty(url[i])) {
                return url[i];
            }
        }
        return "";
    }

    /**
     * 预取图片，url为空时返回null
     */
    protected PhenixTicket preFetchImage(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent>
                                                 succPhenixEventIPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener) {
        // An empty url returns null and attaches no listener, so a countdown that counted this
        // image would never reach zero.
        if (TextUtils.isEmpty(imageInfo.url)) {
            return null;
        }
        // info[0] and info[1] are used as width and height for both the url strategy and the
        // request size.
        int[] info = ImageTool.decideImageSize(imageInfo.width, imageInfo.height, imageInfo.url);
        return preFetchImage(imageInfo, succPhenixEventIPhenixListener, failPhenixEventIPhenixListener, info[0], info[1]);
    }

    /**
     * Takes explicit width and height, and skips the ImageTool sizing used by the other overload.
     */
    protected PhenixTicket preFetchImage(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent>
                                                 succPhenixEventIPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener, int width, int height) {
        if (TextUtils.isEmpty(imageInfo.url)) {
            return null;
        }
        // The strategy url, not the raw url, is what Phenix loads, so the cache entry depends on
        // the size and the config.
        String strategyUrl = ImageStrategyDecider.a(imageInfo.url, width, height, getImageStrategyConfig(imageInfo.url));

        // The request is tagged with "wangxin-chat"; the numeric settings that follow are passed
        // through unchanged.
        PhenixCreator phenixCreator = Phenix.n().a("wangxin-chat", strategyUrl);
        phenixCreator.c(34);
        phenixCreator.a(17);
        phenixCreator.e(2);
        // Sizes the request with no target View, so the image is only loaded and nothing is
        // displayed.
        phenixCreator.a((View) null, width, height);


        // Listeners are optional, and a null listener is simply not attached.
        if (null != succPhenixEventIPhenixListener) {
            phenixCreator.d(succPhenixEventIPhenixListener);
        }
        if (null != failPhenixEventIPhenixListener) {
            phenixCreator.b(failPhenixEventIPhenixListener);
        }
        // The final a() call produces the PhenixTicket returned to the caller.
        PhenixTicket phenixTicket = phenixCreator.a();
        return phenixTicket;

    }

}
