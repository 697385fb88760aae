package com.alibaba.ariver.commonability.beacon;

public final class R {

    private R() {

    }
}
