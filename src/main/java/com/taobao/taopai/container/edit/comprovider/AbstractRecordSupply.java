package com.taobao.taopai.container.edit.comprovider;

/**
 * Base of the supplies over the recorder of the record page (see DefaultRecordSupply).
 */
public abstract class AbstractRecordSupply implements CompositorSupply {
}
