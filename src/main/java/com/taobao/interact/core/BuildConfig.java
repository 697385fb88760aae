package com.taobao.interact.core;

public final class BuildConfig {
}
