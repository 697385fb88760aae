/*
 * Loads the logged-in user's favorite mini-app list, with synchronous and asynchronous overloads
 * that fill in defaults and delegate down to the four-argument forms. The shorter forms pass an
 * empty category tag and a page size of -1. Every overload checks login first: with no user
 * service or no login, sync calls return null and async calls hand null to the listener's
 * onFailure.
 */
package com.taobao.windmill.bundle.data;

import android.support.annotation.WorkerThread;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.favorlist.AsyncGetFavListClient;
import com.taobao.windmill.bundle.network.request.favorlist.FavListModel;
import com.taobao.windmill.bundle.network.request.favorlist.GetFavListClient;
import com.taobao.windmill.service.IWMLUserService;

public class AliWMLDataUtility {
    /**
     * Delegates with an empty category tag; a null listener gets no failure call.
     */
    public final static void asyncRequestFavorMiniAppList(int pageNo, MtopRequestListener<FavListModel> listener) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            asyncRequestFavorMiniAppList("", pageNo, listener);
        } else {
            if (listener != null){
                listener.onFailure(null);
            }
        }
    }

    /**
     * 同步调用：获取收藏小程序列表数据（不能在UI线程中调用）
     * @param pageNo  请求的页号
     */
    @WorkerThread
    public final static FavListModel syncRequestFavorMiniAppList(int pageNo) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // Delegates with an empty category tag.
            return syncRequestFavorMiniAppList("", pageNo);
        }
        return null;
    }

    /**
     * 同步调用：获取收藏小程序列表数据（不能在UI线程中调用）
     * @param topCat  小程序类目tag
     * @param pageNo  请求的页号
     */
    @WorkerThread
    public final static FavListModel syncRequestFavorMiniAppList(String topCat, int pageNo) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // Delegates with page size -1.
            return syncRequestFavorMiniAppList(topCat, pageNo, -1);
        }
        return null;
    }

    /**
     * 异步调用：获取收藏小程序列表数据
     * @param topCat  小程序类目tag
     * @param pageNo  请求的页号
     * @param listener  请求监听器
     */
    public final static void asyncRequestFavorMiniAppList(String topCat, int pageNo, MtopRequestListener<FavListModel> listener) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // Delegates with page size -1.
            asyncRequestFavorMiniAppList(topCat, pageNo,-1, listener);
        } else {
            if (listener != null){
                listener.onFailure(null);
            }
        }
    }


    /**
     * 同步调用：获取收藏小程序列表数据（不能在UI线程中调用）
     * @param topCat  小程序类目tag
     * @param pageNo  请求的页号
     * @param pageSize  一页的小程序数量
     */
    @WorkerThread
    public final static FavListModel syncRequestFavorMiniAppList(String topCat, int pageNo, int pageSize) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // The request carries the category tag, page number and page size exactly as given.
            GetFavListClient client = new GetFavListClient(topCat, pageNo, pageSize);
            // Blocks while the request runs, so it must stay off the UI thread. The response data is
            // returned without any check.
            return client.execute().data;
        }
        return null;
    }

    /**
     * 异步调用：获取收藏小程序列表数据
     * @param topCat  小程序类目tag
     * @param pageNo  请求的页号
     * @param pageSize  一页的小程序数量
     * @param listener  请求监听器
     */
    public final static void asyncRequestFavorMiniAppList(String topCat, int pageNo, int pageSize, MtopRequestListener<FavListModel> listener) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // Returns at once; the result or error reaches the listener through
            // AsyncGetFavListClient.
            new AsyncGetFavListClient(topCat, pageNo, pageSize, listener).executeAysnc();
        } else if (listener != null) {
            listener.onFailure(null);
        }
    }
}
