/*
 * Fetches a page config by page name. It answers first from PageCache when that holds a JSON
 * string that parses to an object. Otherwise it sends an mtop request, caches the "data" object of
 * the answer as a JSON string and then returns it. Results go to the listener: onFetchSuccess with
 * the data, or onFetchFailure with the response's code.
 */
package com.taobao.android.layoutmanager.container;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Resolves a page:// short link into its page config (layout url, minversion, demotion url, login)
 * over mtop; a config once answered is kept in the page cache and answered from there.
 */
public class ShortLinkManager {
    private static final String API_NAME = "mtop.taobao.tnode.page.config";
    /**
     * A single shared instance; it holds no state of its own, since the cache lives in PageCache.
     */
    private static final ShortLinkManager instance = new ShortLinkManager();

    public static ShortLinkManager getInstance() {
        return instance;
    }

    public interface OnFetchListener {
        void onFetchSuccess(JSONObject data);

        void onFetchFailure(int retCode);
    }

    public void fetch(final String pageName, String querymap, final OnFetchListener listener) {
        Object cached = PageCache.getObject(pageName);
        // Only String entries count as a hit; a non-String entry, or one that parses to null,
        // falls through to the network.
        if (cached instanceof String) {
            JSONObject data = JSON.parseObject((String) cached);
            if (data != null) {
                listener.onFetchSuccess(data);
                return;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // API_NAME travels in the params map, and MtopContainerRequest builds the request from
        // that map.
        params.put("API_NAME", API_NAME);
        params.put("pageName", pageName);
        // querymap is sent only when it is given.
        if (querymap != null) {
            params.put("querymap", querymap);
        }
        MtopBusiness.build(Mtop.instance(TNodeEngine.getApplication()), MtopContainerRequest.buildRequest(params), null)
                .registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                        JSONObject data = null;
                        // Body bytes are read as UTF-8 JSON and only the "data" object is used;
                        // missing bytes, a null body or no "data" reports failure with the
                        // response code.
                        if (response.getBytedata() != null) {
                            JSONObject body = JSON.parseObject(new String(response.getBytedata(), java.nio.charset.StandardCharsets.UTF_8));
                            data = body == null ? null : body.getJSONObject("data");
                        }
                        if (data == null) {
                            listener.onFetchFailure(response.getResponseCode());
                            return;
                        }
                        // Caching as a string matches the String check at the top of fetch, so the
                        // next fetch of this page name returns without a request.
                        PageCache.putObject(pageName, data.toJSONString());
                        listener.onFetchSuccess(data);
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object context) {
                        // Business errors and system errors are both reported as failures with the
                        // response code.
                        listener.onFetchFailure(response.getResponseCode());
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object context) {
                        listener.onFetchFailure(response.getResponseCode());
                    }
                }).startRequest();
    }
}
