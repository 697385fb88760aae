package com.taobao.message.container.common.component.support;

import java.io.Serializable;

/**
 * Settings given to a component by id from the page config: filled into its ComponentInfo where
 * that leaves them empty.
 */
public class ComponentConfigurableInfo implements Serializable {

    public String bizData;

    public String props;

    public String extensions;

    public String exclusiveExtensions;

    public String actions;
}
