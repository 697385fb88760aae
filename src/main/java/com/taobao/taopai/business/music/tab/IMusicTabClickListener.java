/*
 * Callbacks for taps on the recommend tab and the like tab.
 */
package com.taobao.taopai.business.music.tab;

public interface IMusicTabClickListener {
    void onRecommendClick();

    void onLikeClick();
}
