// Stand-in for the member SDK (com.ali.user): a gateway call of the member SDK (API name, version, parameters, ecode and session needs).
package com.ali.user.open.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A gateway call of the member SDK: API name (target), version, parameters, and whether it needs
 * an ecode and a signed-in session.
 */
public class RpcRequest {
    public String target;
    public String version;
    public Map<String, Object> params = new HashMap<>();
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}
