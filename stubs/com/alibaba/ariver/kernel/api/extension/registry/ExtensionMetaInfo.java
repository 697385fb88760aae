// Stand-in for the Ariver extension registration record: the implementation class name, the extension-point interfaces it serves and, optionally, the node type it is bound to.
package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.List;

public class ExtensionMetaInfo {

    public final String bundleName;
    public final String extensionClass;
    public final List<String> extensionPoints;
    public final Class<?> nodeType;

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> extensionPoints) {
        this(bundleName, extensionClass, extensionPoints, null);
    }

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> extensionPoints, Class<?> nodeType) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.extensionPoints = extensionPoints;
        this.nodeType = nodeType;
    }
}
