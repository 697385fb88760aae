package com.taobao.alimama.component.item;

/**
 * shop tag component
 */
public class ComponentShopTag extends CommonComponent{
}
