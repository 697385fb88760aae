package com.alibaba.ariver.commonability.map.sdk.api;

public final class R {

    private R() {}

}
