package com.taobao.android.dxcontainer;

/**
 * What a container asks of the list view it gets: the biz type it is for.
 */
public class DXContainerRecyclerViewOption {
    public final String bizType;

    public DXContainerRecyclerViewOption(String bizType) {
        this.bizType = bizType;
    }
}
