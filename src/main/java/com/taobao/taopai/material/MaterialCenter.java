/*
 * Each request method wraps its params and listener in a business and passes it to start. Start
 * records the business before calling request(), so destroy can reach it. The latest search is
 * also kept apart, so cancelSearch can stop it alone. init is static and must run first: params
 * objects copy the default business line and scene when they are created. Before init the cache
 * directory is "", so cache paths are relative and the base business skips caching.
 */
package com.taobao.taopai.material;

import android.content.Context;

import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialParams;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListBusiness;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListBusiness;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclist.MusicSearchBusiness;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveBusiness;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListBusiness;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicreport.MusicReportBusiness;
import com.taobao.taopai.material.request.musicreport.MusicReportParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveBusiness;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlBusiness;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the material requests of one page: each call starts one request (answered from the
 * cache where its params allow), and destroy cancels those still running. init sets, once per
 * process, the business line and scene every request carries and the cache directory.
 */
public class MaterialCenter {

    /**
     * Grows with every call and is emptied only by destroy; businesses that have already finished
     * stay in it until then.
     */
    private final List<BaseMaterialBusiness<?>> businesses = new ArrayList<>();
    /**
     * Only the latest search; an earlier search is no longer reachable here but is still in
     * businesses, so destroy still cancels it.
     */
    private MusicSearchBusiness searchBusiness;

    /**
     * Params built before this call keep a null business line and scene, since BaseMaterialParams
     * reads the defaults in its field initializers.
     */
    public static void init(Context context, String bizLine, String bizScene) {
        PathConfig.init(context.getApplicationContext());
        BaseMaterialParams.setDefaults(bizLine, bizScene);
    }

    /**
     * The generic return type hands back the concrete business, which searchMusicList needs to
     * store without a cast.
     */
    private <B extends BaseMaterialBusiness<?>> B start(B business) {
        businesses.add(business);
        business.request();
        return business;
    }

    public void requestMusicUrl(MusicUrlParams params, IMusicUrlListener listener) {
        start(new MusicUrlBusiness(params, listener));
    }

    public void loveMusic(MusicLoveParams params, IMusicLoveListener listener) {
        start(new MusicLoveBusiness(params, listener));
    }

    public void unLoveMusic(MusicUnLoveParams params, IMusicUnLoveListener listener) {
        start(new MusicUnLoveBusiness(params, listener));
    }

    public void requestMusicLoveList(MusicLoveListParams params, IMusicLoveListListener listener) {
        start(new MusicLoveListBusiness(params, listener));
    }

    public void requestMusicList(MusicListParams params, IMusicListListener listener) {
        start(new MusicListBusiness(params, listener));
    }

    public void searchMusicList(MusicListParams params, IMusicListListener listener) {
        // A new search replaces the reference without cancelling the search it replaces.
        searchBusiness = start(new MusicSearchBusiness(params, listener));
    }

    public void cancelSearch() {
        if (searchBusiness != null) {
            // Cleared after cancelling, so a second cancelSearch does nothing.
            searchBusiness.cancel();
            searchBusiness = null;
        }
    }

    public void requestMusicTypeList(MusicTypeListParams params, IMusicTypeListListener listener) {
        start(new MusicTypeListBusiness(params, listener));
    }

    public void reportMusic(MusicReportParams params) {
        // A report has no listener; it is still tracked so destroy can cancel it.
        start(new MusicReportBusiness(params));
    }

    public void destroy() {
        for (BaseMaterialBusiness<?> business : businesses) {
            business.cancel();
        }
        // Clearing lets the same instance start new requests after destroy without cancelling the
        // old ones again.
        businesses.clear();
        searchBusiness = null;
    }
}
