package com.taobao.taopai.api.publish;

import io.reactivex.Observable;

/**
 * Uploads publications. A simple job emits its status on each change and completes when it ends.
 */
public interface PublishManager {

    Observable<? extends PublicationStatus> createSimpleJob(MutablePublication publication);

    void close();
}
