// Stand-in for the avplayer video SDK: the cover shown over the player until the video starts.
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

import android.view.View;

public class DWFrontCover {
    private View frontCoverView;

    public void setFrontCoverView(View view) {
        this.frontCoverView = view;
    }

    public View getFrontCoverView() {
        return frontCoverView;
    }
}
