// Stand-in for the Ariver access controller contract: decides whether a node may use an action whose extension asks a Permission.
package com.alibaba.ariver.kernel.api.security;

import com.alibaba.ariver.kernel.api.node.Node;

public interface AccessController {

    boolean isGranted(Node node, String action, Permission permission);
}
