package com.taobao.taopai.container.edit.comprovider;

/**
 * Base of the supplies over the preview player of the video editor (see DefaultVideoSupply).
 */
public abstract class AbstractVideoSupply implements CompositorSupply {
}
