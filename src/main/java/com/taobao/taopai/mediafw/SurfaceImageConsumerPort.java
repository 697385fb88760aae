/*
 * Consumer port with render hooks: a boolean check before rendering, then begin and end calls.
 */
package com.taobao.taopai.mediafw;

public interface SurfaceImageConsumerPort extends ConsumerPort {
    boolean onBeforeBeginRender();
    void onBeginRender();
    void onEndRender();
}
