/*
 * Exposes e-commerce actions to mini-app pages as bridge calls and turns each call into a URL, a
 * network request or a proxy call. openCart, openDetail and openMessage build a web URL, tag it
 * with the calling app id and an optional hybrid flag, pass it to the router proxy and return a
 * response at once. subscribeMessage, favorShop, addToCart and collectGoods first show a confirm
 * dialog on the UI thread; the positive button starts a request whose listener turns the outcome
 * into a reply, and the negative button replies with error 11. The status checks, unFavorShop and
 * unCollectGoods send their request straight away, and confirmOrder hands the trade tokens to
 * IEBizProxy. No fields are kept, so each call stands alone and the final callback captured by the
 * anonymous listeners is the only link between a dialog, its request and the reply.
 */
package com.alibaba.triver.ebiz.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.request.subscribe.SubscribeMessageRequest;
import com.alibaba.triver.ebiz.request.UnfavorShopRequest;
import com.alibaba.triver.ebiz.request.UnfavorShopParams;
import com.alibaba.triver.ebiz.request.AddToCartRequest;
import com.alibaba.triver.ebiz.request.AddToCartParams;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedRequest;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedParams;
import com.alibaba.triver.ebiz.request.CheckShopFavoredRequest;
import com.alibaba.triver.ebiz.request.CheckShopFavoredParams;
import com.alibaba.triver.ebiz.request.CollectGoodsRequest;
import com.alibaba.triver.ebiz.request.CollectGoodsParams;
import com.alibaba.triver.ebiz.request.FavorShopRequest;
import com.alibaba.triver.ebiz.request.FavorShopParams;
import com.alibaba.triver.ebiz.request.UnCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.UnCollectGoodsParams;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

/**
 * 电商api
 */
public class EBizCapabilityBridgeExtension implements BridgeExtension {

    /**
     * 展示购物车
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openCart(@BindingParam("cartType") String cartType, @BindingParam("forceH5") boolean forceH5,
                                   @BindingApiContext ApiContext apiContext) {
        // A cartType of "tmall" selects the Tmall cart page, and any other value, including null,
        // falls back to the Taobao H5 cart. Both base URLs already carry a query, so the
        // parameters appended below follow it with '&'.
        Uri.Builder builder;
        if ("tmall".equals(cartType)) {
            builder = Uri.parse("https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver").buildUpon();
        } else {
            builder = Uri.parse("https://h5.m.taobao.com/awp/base/cart.htm?hasback=true&cartfrom=triver").buildUpon();
        }
        // Tags the URL with the calling app's id. appendQueryParameter percent-encodes the value,
        // so ids with reserved characters stay intact.
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        // hybrid=true is added only when forceH5 is set. Otherwise the parameter is left out
        // entirely rather than sent as false.
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        // When no router proxy is registered, the URL is never opened, yet the method still
        // returns SUCCESS. The caller therefore cannot tell from the response whether a page was
        // shown.
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), null, builder.build().toString(), null, null);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * 展示商品详情页
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openDetail(@BindingParam("itemId") String itemId, @BindingParam("forceH5") boolean forceH5,
                                     @BindingApiContext ApiContext apiContext) {
        // A null or empty itemId stops here with INVALID_PARAM before any URL is built.
        if (TextUtils.isEmpty(itemId)) {
            return BridgeResponse.INVALID_PARAM;
        }
        Uri.Builder builder = Uri.parse("https://detail.m.tmall.com/item.htm").buildUpon();
        builder.appendQueryParameter("id", itemId);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), null, builder.build().toString(), null, null);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * 进入聊天详情页
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openMessage(@BindingParam("sellerNick") String sellerNick, @BindingParam("params") JSONObject params,
                                      @BindingParam("forceH5") boolean forceH5, @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(sellerNick)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // The base chat URL fixes targetType and bizType. The seller is addressed by prefixing the
        // nick, so sellerNick "shopA" yields targetId=cntaobaoshopA.
        Uri.Builder builder = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?targetType=7&bizType=11001").buildUpon();
        builder.appendQueryParameter("targetId", "cntaobao" + sellerNick);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        // 附加参数
        if (params != null) {
            // Each extra entry is appended as text via getString. appendQueryParameter adds rather
            // than replaces, so a key already in the URL, such as targetType or fromAppId, would
            // appear twice.
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
        }
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), null, builder.build().toString(), null, null);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Asks the user whether to accept service notifications for a scene, then subscribes through a
     * network request. Unlike the open* methods, the answer goes back later through callback
     * rather than as a return value.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void subscribeMessage(@BindingParam("scene") final String scene, @BindingNode(Page.class) Page page,
                                 @BindingApiContext ApiContext apiContext,
                                 @BindingCallback final BridgeCallback callback) {
        // Without an activity no dialog can be built, so the call is refused with FORBIDDEN_ERROR.
        if (apiContext == null || apiContext.getActivity() == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // The app id is read now and held in a final local so the click handler, which runs later,
        // can use it.
        final String appId = apiContext.getAppId();
        // The dialog is built and shown directly, which needs the UI thread chosen by the
        // annotation. Only the two buttons send a reply; no cancel listener is set.
        new AlertDialog.Builder(apiContext.getActivity())
                .setMessage("是否接受服务通知？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is created only on the positive click. Its params bundle the
                        // captured app id and the scene.
                        SubscribeMessageRequest.SubscribeMessageParams params
                                = new SubscribeMessageRequest.SubscribeMessageParams(appId, scene);
                        // execute() starts the request. Both outcomes arrive through this
                        // listener, which forwards them to its own helper methods.
                        new SubscribeMessageRequest(params, new CommonListener<JSONObject, JSONObject>() {
                            @Override
                            public void onFailure(String s, String s1, JSONObject jsonObject) {
                                handleFailure(s, s1, jsonObject);
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                handleSuccess(jsonObject);
                            }

                            // Success needs a nested "data" object, and that object becomes the
                            // response body. A null payload or a missing "data" object becomes
                            // error 10.
                            public void handleSuccess(JSONObject data) {
                                if (data == null || data.getJSONObject("data") == null) {
                                    callback.sendBridgeResponse(BridgeResponse.newError(10, "数据解析错误"));
                                    return;
                                }
                                BridgeResponse response = new BridgeResponse(data.getJSONObject("data"));
                                callback.sendBridgeResponse(response);
                            }

                            public void handleFailure(String error, String message, JSONObject data) {
                                // A failure reports error 10 with the server message and adds the
                                // raw error code under errorCode. It then merges the server's
                                // "data" fields on top, so a field named errorCode there would
                                // replace it.
                                BridgeResponse response = BridgeResponse.newError(10, message);
                                response.get().put("errorCode", error);
                                if (data != null && data.getJSONObject("data") != null) {
                                    response.get().putAll(data.getJSONObject("data"));
                                }
                                callback.sendBridgeResponse(response);
                            }
                        }).execute();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sends error 11, and no request is made.
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 关注店铺
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void favorShop(@BindingParam("id") final String id, @BindingNode(Page.class) Page page,
                          @BindingCallback final BridgeCallback callback) {
        // id must be non-empty. The check runs before the dialog, so a bad call never prompts the
        // user.
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The dialog uses the page's activity rather than ApiContext, so page must be bound to a
        // page with a live activity.
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否关注该店铺？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request params hold only the shop id captured from the call.
                        FavorShopParams favorShopParams = new FavorShopParams(id);
                        new FavorShopRequest(favorShopParams, new CommonListener<String, String>() {

                            @Override
                            public void onFailure(String error, String message, String data) {
                                handleFailure(error, message, data);
                            }

                            @Override
                            public void onSuccess(String data) {
                                handleSuccess(data);
                            }

                            // Any non-null body counts as success, and its contents are not
                            // inspected. A null body becomes error 5.
                            public void handleSuccess(String data) {
                                if (data != null) {
                                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                }
                            }

                            public void handleFailure(String error, String message, String data) {

                                // Failures are sent as a plain JSON object, not a BridgeResponse
                                // error. message is copied into both message and errorMessage, and
                                // error carries the server code, e.g.
                                // {"message":"m","errorMessage":"m","error":"E1"}.
                                if (callback != null) {
                                    JSONObject errorObj = new JSONObject();
                                    errorObj.put("message", message);
                                    errorObj.put("errorMessage", message);
                                    errorObj.put("error", error);
                                    callback.sendJSONResponse(errorObj);
                                }
                            }
                        }).execute();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * 加入购物车
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void addToCart(@BindingParam("itemIds") final String itemIds, @BindingParam("exts") final String exts, @BindingNode(Page.class) Page page,
                          @BindingCallback final BridgeCallback callback) {
        // itemIds arrives as one string, and only emptiness is checked here, not its format.
        if (TextUtils.isEmpty(itemIds)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否确认加入到购物车？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // exts may be null and is set on the params as received, alongside the
                        // item ids.
                        AddToCartParams params = new AddToCartParams();
                        params.ext = exts;
                        params.itemIds = itemIds;
                        new AddToCartRequest(params, new CommonListener<String, String>() {

                            @Override
                            public void onFailure(String error, String message, String data) {
                                handleFailure(error, message, data);
                            }

                            @Override
                            public void onSuccess(String data) {
                                handleSuccess(data);
                            }

                            public void handleSuccess(String data) {
                                if (data != null) {
                                    // Unlike favorShop, success is reported as a named value
                                    // success=true instead of the shared SUCCESS constant. A null
                                    // body still gives error 5.
                                    callback.sendBridgeResponse(new BridgeResponse.NamedValue("success", true));
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                }
                            }

                            public void handleFailure(String error, String message, String data) {
                                if (callback != null) {
                                    JSONObject errorObj = new JSONObject();
                                    errorObj.put("message", message);
                                    errorObj.put("errorMessage", message);
                                    errorObj.put("error", error);
                                    callback.sendJSONResponse(errorObj);
                                }
                            }
                        }).execute();

                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }

                    }
                })
                .create()
                .show();
    }

    /**
     * 收藏商品
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void collectGoods(@BindingParam("id") final String id, @BindingNode(Page.class) Page page,
                             @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // The prompt appears only after the id check passes. The collect request itself is created
        // inside the positive click.
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否收藏该商品？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CollectGoodsParams collectGoodsParams = new CollectGoodsParams(id);
                        new CollectGoodsRequest(collectGoodsParams, new CommonListener<Boolean, Boolean>() {
                            @Override
                            public void onFailure(String error, String message, Boolean data) {
                                handleFailure(error, message, data);
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                handleSuccess(data);
                            }

                            public void handleSuccess(Boolean data) {
                                if (callback != null) {
                                    // The result has three outcomes: true gives SUCCESS, false
                                    // gives UNKNOWN_ERROR, and a null body gives error 5.
                                    if (data != null && data) {
                                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                    } else if (data != null) {
                                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                                    } else {
                                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                    }
                                }


                            }

                            public void handleFailure(String error, String message, Boolean data) {
                                if (callback != null) {
                                    JSONObject errorObj = new JSONObject();
                                    errorObj.put("message", message);
                                    errorObj.put("errorMessage", message);
                                    errorObj.put("error", error);
                                    callback.sendJSONResponse(errorObj);
                                }
                            }
                        }).execute();

                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }

                    }
                })
                .create()
                .show();
    }


    /**
     * 是否关注店铺
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkShopFavoredStatus(@BindingParam("id") final String id, @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback callback) {
        // The request is sent at once with no confirmation dialog, and id is forwarded as given.
        CheckShopFavoredParams checkShopFavoredParams = new CheckShopFavoredParams(id);
        new CheckShopFavoredRequest(checkShopFavoredParams, new CommonListener<Boolean, Boolean>() {
            @Override
            public void onFailure(String error, String message, Boolean data) {
                handleFailure(error, message, data);
            }

            @Override
            public void onSuccess(Boolean data) {
                handleSuccess(data);
            }

            public void handleSuccess(Boolean data) {
                if (callback != null) {
                    if (data != null) {
                        // The reply echoes the id with isFavor set from the boolean, e.g.
                        // {"id":"42","isFavor":true}. A null result instead yields error 5.
                        if (data) {
                            JSONObject returnStatus = new JSONObject();
                            returnStatus.put("id", id);
                            returnStatus.put("isFavor", true);
                            callback.sendJSONResponse(returnStatus);
                        } else {
                            JSONObject returnStatus = new JSONObject();
                            returnStatus.put("id", id);
                            returnStatus.put("isFavor", false);
                            callback.sendJSONResponse(returnStatus);
                        }
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }

            }

            public void handleFailure(String error, String message, Boolean data) {
                if (callback != null) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("message", message);
                    errorObj.put("errorMessage", message);
                    errorObj.put("error", error);
                    callback.sendJSONResponse(errorObj);
                }
            }
        }).execute();
    }


    /**
     * 是否收藏商品
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkGoodsCollectedStatus(@BindingParam("id") final String id, @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback callback) {
        // A null or empty id is rejected with INVALID_PARAM before any request is made.
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        CheckGoodsCollectedParams checkGoodsCollectedParams = new CheckGoodsCollectedParams(id);
        new CheckGoodsCollectedRequest(checkGoodsCollectedParams, new CommonListener<Boolean, Boolean>() {

            @Override
            public void onFailure(String error, String message, Boolean data) {
                handleFailure(error, message, data);
            }

            @Override
            public void onSuccess(Boolean data) {
                handleSuccess(data);
            }

            public void handleSuccess(Boolean data) {
                if (callback != null) {
                    if (data != null) {
                        // This follows the same shape as the shop check, but the flag is named
                        // isCollect, e.g. {"id":"42","isCollect":false}.
                        if (data) {
                            JSONObject returnStatus = new JSONObject();
                            returnStatus.put("id", id);
                            returnStatus.put("isCollect", true);
                            callback.sendJSONResponse(returnStatus);

                        } else {
                            JSONObject returnStatus = new JSONObject();
                            returnStatus.put("id", id);
                            returnStatus.put("isCollect", false);
                            callback.sendJSONResponse(returnStatus);

                        }
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }

            }

            public void handleFailure(String error, String message, Boolean data) {
                if (callback != null) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("message", message);
                    errorObj.put("errorMessage", message);
                    errorObj.put("error", error);
                    callback.sendJSONResponse(errorObj);
                }
            }
        })
                .execute();
    }


    /**
     * 取消关注店铺
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unFavorShop(@BindingParam("id") final String id, @BindingNode(Page.class) Page page,
                            @BindingCallback final BridgeCallback callback) {
        // Removal runs without a confirmation dialog, straight after the id check.
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        UnfavorShopParams unfavorShopParams = new UnfavorShopParams(id);
        // Failures go through the same plain JSON error object that favorShop uses.
        new UnfavorShopRequest(unfavorShopParams, new CommonListener<String, String>() {
            @Override
            public void onFailure(String error, String message, String data) {
                handleFailure(error, message, data);
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            // Any non-null body is success, and null becomes error 5, as in favorShop.
            public void handleSuccess(String data) {
                if (data != null) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                }
            }

            public void handleFailure(String error, String message, String data) {
                if (callback != null) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("message", message);
                    errorObj.put("errorMessage", message);
                    errorObj.put("error", error);
                    callback.sendJSONResponse(errorObj);
                }
            }
        }).execute();

    }


    /**
     * 取消收藏商品
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unCollectGoods(@BindingParam("id") final String id, @BindingNode(Page.class) Page page,
                               @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        UnCollectGoodsParams unCollectGoodsParams = new UnCollectGoodsParams(id);
        // The server answers with a Boolean, so the success path below has three outcomes, not
        // two.
        new UnCollectGoodsRequest(unCollectGoodsParams, new CommonListener<Boolean, Boolean>() {
            @Override
            public void onFailure(String error, String message, Boolean data) {
                handleFailure(error, message, data);
            }

            @Override
            public void onSuccess(Boolean data) {
                handleSuccess(data);
            }

            public void handleSuccess(Boolean data) {
                if (callback != null) {
                    // This mirrors collectGoods: a false result maps to UNKNOWN_ERROR rather than
                    // a parse error.
                    if (data != null && data) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    } else if (data != null) {
                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }

            }

            public void handleFailure(String error, String message, Boolean data) {
                if (callback != null) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("message", message);
                    errorObj.put("errorMessage", message);
                    errorObj.put("error", error);
                    callback.sendJSONResponse(errorObj);
                }
            }
        }).execute();
    }

    /**
     * Hands order confirmation to the registered IEBizProxy. The two trade tokens travel inside
     * the customization JSON, which is serialized to a string.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void confirmOrder(@BindingParam("tradeExToken") final String tradeExToken,
                             @BindingParam("tradeToken") final String tradeToken,
                             @BindingParam("customization") JSONObject customization,
                             @BindingApiContext ApiContext apiContext,
                             @BindingCallback final BridgeCallback callback) {
        // Both tokens are required. If either is null or empty, the call ends with INVALID_PARAM
        // before customization is touched.
        if (TextUtils.isEmpty(tradeExToken) || TextUtils.isEmpty(tradeToken)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // A missing customization is replaced by one holding an empty pic array, so in that case
        // the proxy always receives a pic key.
        if (customization == null) {
            customization = new JSONObject();
            customization.put("pic", new JSONArray());
        }
        // The tokens are written into the same object, overwriting any tradeExToken or tradeToken
        // already there. A caller-supplied object is modified in place.
        customization.put("tradeExToken", tradeExToken);
        customization.put("tradeToken", tradeToken);

        // Example: with no customization and tokens "e1" and "t1", params is JSON text holding pic
        // as [], tradeExToken "e1" and tradeToken "t1".
        String params = customization.toString();

        // The proxy is looked up on every call, and a null result takes the else branch below.
        IEBizProxy bizProxy = ExtensionPoint.as(IEBizProxy.class).create();

        if (bizProxy != null) {
            // The proxy's result is reduced to SUCCESS, or to error 3 with its message. The data
            // objects and errorCode it reports are not forwarded to the page.
            bizProxy.confirmOrder(apiContext.getActivity(), null, params, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }

                @Override
                public void onFail(String errorCode, String errorMessage, JSONObject data) {
                    callback.sendBridgeResponse(BridgeResponse.newError(3, errorMessage));
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "IRouterProxy is null"));
        }
    }

    @Override
    public Permission permit() {
        // Returns null, so this extension supplies no Permission of its own.
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
