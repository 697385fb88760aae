/*
 * Registered container entry: a name, its display layer given by order (default 100), and its
 * class.
 */
package com.taobao.taopai.container.base;

public class ContainerInfo {
    public String name;
    public int order = 100;//表示容器按照第几层级显示
    public Class targetClass;

    public ContainerInfo(String name, int order, Class targetClass) {
        this.name = name;
        this.order = order;//表示在容器层级的第几层显示
        this.targetClass = targetClass;
    }
}
