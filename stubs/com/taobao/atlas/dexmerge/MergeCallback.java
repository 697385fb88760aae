// Stand-in for the Atlas patch merger's callback: the merge result of each bundle.
package com.taobao.atlas.dexmerge;

public interface MergeCallback {

    void onMergeResult(boolean success, String bundleName);
}
