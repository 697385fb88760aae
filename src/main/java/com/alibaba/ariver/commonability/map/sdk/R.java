package com.alibaba.ariver.commonability.map.sdk;

public final class R {

    private R() {}

}
