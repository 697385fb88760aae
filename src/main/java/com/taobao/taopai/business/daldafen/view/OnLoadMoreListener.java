package com.taobao.taopai.business.daldafen.view;

public interface OnLoadMoreListener {
    void onLoadMore();
}
