package com.taobao.message.kit.dataprovider;

/**
 * Description : Transmit List
 */
public interface ObservableTransmitList {

    /**
     * Transmit
     * @param fromIndex
     * @param toIndex
     */
    void removeRange(int fromIndex, int toIndex);
}
