/*
 * Exposes JS bridge actions to follow a mini program, to unfollow it and to query its follow
 * status. Each of these runs on the network executor and delegates to the IFollowProxy obtained
 * from RVProxy, with the page's App wrapped in TriverAppWrapper. Results come back through an
 * IFollowListener. Success becomes a bridge response; a failure becomes an error response that
 * uses the proxy's code when it parses as an integer and 5 otherwise. Two UI-thread actions for a
 * follow bar reply success and do nothing more.
 */
package com.alibaba.triver.kit.alibaba.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.utils.CommonUtils;

public class AliMiniProgramBridgeExtension implements BridgeExtension {

    /**
     * PARAM_TEXT names the bound parameter of showFollowBar, and PARAM_IS_FOLLOWED is the key
     * under which the status check returns its boolean.
     */
    private static final String PARAM_TEXT = "text";
    private static final String PARAM_IS_FOLLOWED = "isFollowed";

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void unFollowMiniProgram(@BindingNode(Page.class) final Page page,
                                    @BindingApiContext ApiContext apiContext,
                                    @BindingCallback final BridgeCallback bridgeCallback) {
        // A page with no App gets UNKNOWN_ERROR and the method returns, because the proxy call
        // below wraps page.getApp().
        if (page.getApp() == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        TriverTitleBar titleBar = null;
        // A title bar is handed to the proxy only when the page context holds a TriverTitleBar.
        // Any other title bar type, or a missing context, leaves iTitleBar null and the proxy is
        // called without one.
        if (page != null && page.getPageContext() != null && page.getPageContext().getTitleBar() instanceof TriverTitleBar) {
            titleBar = (TriverTitleBar) page.getPageContext().getTitleBar();
        }
        ITitleBar iTitleBar = titleBar != null ? titleBar.getTitleBar() : null;
        RVProxy.get(IFollowProxy.class).unFollow(new TriverAppWrapper(page.getApp()), iTitleBar, new IFollowProxy.IFollowListener() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                try {
                    if (bridgeCallback != null) {
                        // The code is parsed from the proxy's string, so "1001" gives error 1001
                        // with the message. A non-numeric code such as "FAIL", or a null code,
                        // makes parseInt throw NumberFormatException, and the catch sends code 5
                        // instead.
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(Integer.parseInt(errorCode), errorMsg));
                    }
                } catch (NumberFormatException exception) {
                    if (bridgeCallback != null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, errorMsg));
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                // Whatever object the proxy reports on success is dropped; the caller only
                // receives SUCCESS.
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            }
        });
    }

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void followMiniProgram(@BindingNode(Page.class) final Page page,
                                  @BindingApiContext ApiContext apiContext,
                                  @BindingCallback final BridgeCallback bridgeCallback) {
        if (page.getApp() == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        TriverTitleBar titleBar = null;
        if (page != null && page.getPageContext() != null && page.getPageContext().getTitleBar() instanceof TriverTitleBar) {
            titleBar = (TriverTitleBar) page.getPageContext().getTitleBar();
        }
        ITitleBar iTitleBar = titleBar != null ? titleBar.getTitleBar() : null;
        // "ori_url" is read only when start params exist and is null otherwise. getSpm turns it
        // into the value passed to doFollow, together with the calling activity.
        String scheme = page.getApp().getStartParams() != null ? page.getApp().getStartParams().getString("ori_url") : null;
        RVProxy.get(IFollowProxy.class).doFollow(new TriverAppWrapper(page.getApp()), CommonUtils.getSpm(apiContext.getActivity(), scheme), iTitleBar, new IFollowProxy.IFollowListener() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                try {
                    if (bridgeCallback != null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(Integer.parseInt(errorCode), errorMsg));
                    }
                } catch (NumberFormatException exception) {
                    if (bridgeCallback != null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, errorMsg));
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            }
        });
    }

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void checkMiniProgramFollowStatus(@BindingNode(Page.class) final Page page,
                                             @BindingApiContext ApiContext apiContext,
                                             @BindingCallback final BridgeCallback bridgeCallback) {
        if (page.getApp() == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // The listener is typed to Boolean, so onSuccess gets the follow state directly and
        // returns it as the value of the isFollowed key.
        RVProxy.get(IFollowProxy.class).checkFollowStatus(new TriverAppWrapper(page.getApp()), new IFollowProxy.IFollowListener<Boolean>() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                try {
                    if (bridgeCallback != null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(Integer.parseInt(errorCode), errorMsg));
                    }
                } catch (NumberFormatException exception) {
                    if (bridgeCallback != null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, errorMsg));
                    }
                }
            }

            @Override
            public void onSuccess(Boolean isFollowed) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newValue(PARAM_IS_FOLLOWED, isFollowed));
                }
            }
        });
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void showFollowBar(@BindingParam(PARAM_TEXT) String text,
                              @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext,
                              @BindingCallback BridgeCallback bridgeCallback) {
        // This replies SUCCESS without reading the text, the page or the context; hideFollowBar
        // below does the same.
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void hideFollowBar(@BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext,
                              @BindingCallback BridgeCallback bridgeCallback) {
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @Override
    public Permission permit() {
        // Returning null attaches no Permission to these actions.
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

}
