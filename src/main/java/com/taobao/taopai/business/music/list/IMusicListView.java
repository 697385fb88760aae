/*
 * View contract for a music list: it switches among loading, error, empty and content states,
 * starts or cancels exposure checks, and takes retry and scroll-to-bottom listeners.
 */
package com.taobao.taopai.business.music.list;

import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;

public interface IMusicListView {

    void showLoading();

    void showError();

    void showEmpty();

    void showContent();

    void checkExposure();

    void cancelCheckExposure();

    void setErrorRetryListener(IMusicErrorRetryListener listener);

    void setScrollToBottomListener(IMusicScrollToBottomListener listener);
}
