package com.alibaba.ariver.commonability.core;

public final class R {
    private R() {
    }
}
