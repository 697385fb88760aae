package com.taobao.message.zhouyi.databinding.transfer;

public interface ITypeTransfer {
    /**
     * transfer field's value
     * @param value
     * @return
     */
     Object transfer(Object value);
}
