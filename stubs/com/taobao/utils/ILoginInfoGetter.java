// Stand-in for the ad SDK's hook through which an app hands in its signed-in user (the ad config keeps one).
package com.taobao.utils;

public interface ILoginInfoGetter {
}
