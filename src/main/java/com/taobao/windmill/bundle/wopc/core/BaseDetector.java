/*
 * Contract to get a license string for a context and to handle post-auth work.
 */
package com.taobao.windmill.bundle.wopc.core;

public interface BaseDetector<T> {

    String getLicense(T context);

    void onAfterAuth(T context);

}
