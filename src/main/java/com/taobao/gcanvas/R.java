package com.taobao.gcanvas;

public final class R {
    private R() {
    }
}
