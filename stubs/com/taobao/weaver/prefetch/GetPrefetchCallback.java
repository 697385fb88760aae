// Stand-in for the prefetch lookup callback.
package com.taobao.weaver.prefetch;

public interface GetPrefetchCallback {
    void onComplete(PrefetchDataResponse response);

    void onError(PrefetchDataResponse response);
}
