package com.taobao.tixel.api.media;

/**
 * Progress of a media job: the source, the id of the part in progress and the fraction done.
 */
public interface OnProgressCallback<T> {

    void onProgress(T source, int id, float progress);
}
