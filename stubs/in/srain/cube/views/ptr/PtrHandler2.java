// Stand-in for the pull-to-refresh library with load-more (an ultra-ptr fork not served by Maven): what a PtrFrameLayout asks before a pull and tells when a refresh or a load-more begins.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
