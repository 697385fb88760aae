/*
 * Registry of the containers shown on the capture page, reached through a singleton that the
 * holder class creates on first use. Construction always registers the two built-in containers at
 * the default order 100, and register appends entries in call order without checking for duplicate
 * names. getContainers hands out the live list, so callers see later registrations and can change
 * it.
 */
package com.taobao.taopai.container.base;

import com.taobao.taopai.business.unipublish.goodselect.GoodSelectContainer4Record;
import com.taobao.taopai.business.unipublish.guide.FreshGuideContainer4Record;

import java.util.ArrayList;
import java.util.List;

public class ContainerManager {

    private List<ContainerInfo> containers = new ArrayList<>();

    private static class InstanceHolder {
        public static ContainerManager instance = new ContainerManager();
    }

    public ContainerManager() {
        register("goods_weex", GoodSelectContainer4Record.class); // 拍摄页面收品入口
        register("onion_guide_weex", FreshGuideContainer4Record.class); // 拍摄页面引导拼图
    }

    public static ContainerManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register(final String containerName, final int atLevel, final Class containerClass) {
        ContainerInfo _info = new ContainerInfo(containerName, atLevel, containerClass);
        containers.add(_info);
    }

    public void register(final String containerName, final Class containerClass) {
        this.register(containerName, 100, containerClass);
    }

    public List<ContainerInfo> getContainers() {
        return containers;
    }

}
