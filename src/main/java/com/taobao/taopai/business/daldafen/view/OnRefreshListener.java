package com.taobao.taopai.business.daldafen.view;

public interface OnRefreshListener {
    void onRefresh();
}
