package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.ResourceView;

/**
 * Supplies the compositor with data that goes along with each frame (such as detection results);
 * the compositor draws only once the data of the frame is ready.
 */
public interface DataHost {

    boolean isReady();

    ResourceView getResourceView();
}
