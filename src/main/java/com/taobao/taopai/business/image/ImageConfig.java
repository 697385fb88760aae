/*
 * Builds the picker's Config from the caller's TaopaiParams and a selection limit, and installs it
 * on the Pissarro singleton. It then registers the UTStatistic and TBDownloader implementations on
 * the Environment singleton, so it should run before any gallery screen reads those shared
 * objects.
 */
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.TBDownloader;
import com.taobao.taopai.business.image.adaptive.UTStatistic;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Environment;

public class ImageConfig {

    public static void configure(TaopaiParams params, int maxCount) {
        // Multi-select, original and preview are fixed on and the unused toggle is off; every
        // other switch is copied from the TaopaiParams field paired with it on its line.
        Config.Builder conf = new Config.Builder();
        conf.setMultiSelect(true);
        conf.setShowCamera(params.enableImageFilter);
        conf.setEnableOriginal(true);
        conf.setEnablePreview(true);
        conf.setShowGif(params.enableImageSticker);
        conf.setUnusedToggle(false);
        conf.setEnableCrop(params.enableImageEdit);
        conf.setShowVideo(params.enableImageTag);
        conf.setEnableSticker(params.enableImageCut);
        conf.setEnableFilter(params.enableImageGoods);
        conf.setMaxCount(maxCount);
        conf.setTitle(params.bizScene);
        conf.setTagHint(params.bizType);
        conf.setImageQuality(6);
        Config config = conf.build();
        // Replaces any earlier config; setConfig also turns single-image mode on when the built
        // grid span is 1.
        Pissarro.getInstance().setConfig(config);

        Environment environment = Environment.getInstance();
        environment.setStatistic(new UTStatistic());
        environment.setDownloader(new TBDownloader());
    }

}
