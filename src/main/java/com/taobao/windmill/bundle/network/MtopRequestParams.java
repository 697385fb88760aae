package com.taobao.windmill.bundle.network;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters of one mtop call: its data as string pairs, and whether it needs a signed-in
 * session and an ecode.
 */
public abstract class MtopRequestParams implements Serializable {
    public boolean needLogin;
    public boolean needEncode;

    public abstract Map<String, String> toMap();
}
