// Stand-in for the Ariver embedded-view registration record: the view class a page embeds under a type name.
package com.alibaba.ariver.kernel.api.extension.registry;

public class EmbedViewMetaInfo {

    public final String viewClass;

    public EmbedViewMetaInfo(String viewClass) {
        this.viewClass = viewClass;
    }
}
