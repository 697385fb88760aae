/*
 * Runs the pre-pop server check in two steps. preparePopCheckRequest builds a PopCheckRequest from
 * a HuDongPopRequest's uuid and event and stores it under the PopLayer request.
 * startPopCheckRequest then sends it through TxpMtopHelper and reports the outcome to the
 * listener. An entry in the pending map lives from prepare until the reply arrives or
 * cancelPopCheckRequest removes it.
 */
package com.daldafen.lite.component.poplayer.preCheck;

import android.support.annotation.Nullable;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.daldafen.lite.core.net.mtop.TxpMtopHelper;
import com.daldafen.lite.core.net.mtop.UniCallback;
import com.daldafen.lite.core.net.mtop.UniError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弹出前的服务端校验：每个请求一次 mtop 调用，结果交回 PopLayer；取消的请求不再回调。
 */
public class MtopPopCheckHelper {
    private static final MtopPopCheckHelper sInstance = new MtopPopCheckHelper();

    private final TxpMtopHelper mMtopHelper = new TxpMtopHelper();
    /**
     * Keyed by the PopLayer request object itself, so the same instance must be passed to prepare,
     * start and cancel.
     */
    private final Map<PopRequest, PopCheckRequest> mPending = new ConcurrentHashMap<>();

    public static MtopPopCheckHelper getInstance() {
        return sInstance;
    }

    public void preparePopCheckRequest(PopRequest request) {
        if (!(request instanceof HuDongPopRequest)) {
            return;
        }
        PopCheckRequest checkRequest = new PopCheckRequest();
        checkRequest.uuid = HuDongPopRequest.getUUID(request);
        checkRequest.event = String.valueOf(((HuDongPopRequest) request).getEvent());
        mPending.put(request, checkRequest);
    }

    public boolean startPopCheckRequest(final PopRequest request, final IUserCheckRequestListener listener) {
        PopCheckRequest checkRequest = mPending.get(request);
        // Returns false without sending when prepare never stored this request (requests that are
        // not HuDongPopRequest are never stored) or PopLayer has no app; in that case the listener
        // is never called.
        if (checkRequest == null || PopLayer.getInstance() == null || PopLayer.getInstance().getApp() == null) {
            return false;
        }
        mMtopHelper.request(PopLayer.getInstance().getApp(), checkRequest, PopCheckResponse.class,
                new UniCallback<PopCheckResponse>() {
                    @Override
                    public void onCallback(@Nullable PopCheckResponse response, @Nullable UniError error) {
                        // Removing the entry here consumes it, so a reply that arrives after
                        // cancel, or a second reply, is ignored and the listener fires at most
                        // once.
                        if (mPending.remove(request) == null) {
                            return;
                        }
                        boolean shouldPop = error == null && response != null && response.getData() != null
                                && response.getData().shouldPop;
                        // Reason precedence: the error's text first, then the server's reason,
                        // then "noData" when the body or its data is missing.
                        String reason = error != null ? String.valueOf(error)
                                : response != null && response.getData() != null ? response.getData().reason : "noData";
                        listener.onFinished(shouldPop, reason, request);
                    }
                });
        return true;
    }

    public boolean cancelPopCheckRequest(PopRequest request) {
        return mPending.remove(request) != null;
    }

    /**
     * 强制 mock 下，所有校验都已结束。
     */
    public boolean doneConstraintMockRequest() {
        return PopLayerMockManager.instance().isConstraintMocking() && mPending.isEmpty();
    }
}
