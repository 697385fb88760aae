/*
 * Hosts one TNode page in a fragment. onCreate ties the engine to the fragment and parses the
 * INTENT_URI argument into a ContainerDelegate, and onCreateView builds the two nested frames.
 * onViewCreated starts the delegate, which may first read initial data from storage asynchronously
 * and then asks the engine to render. Once rendering is done and the fragment is still added,
 * onRenderNode is called so the subclass can place the node. The render callback checks isAdded
 * because the fragment can be removed while rendering.
 */
package com.taobao.android.layoutmanager.container;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the container: renders the TNode layout that the "tnode" parameter of its
 * INTENT_URI argument names (with the page's other parameters and, under INIT_DATA_KEY, the data
 * kept in the engine's storage) and hands the root node to onRenderNode.
 */
public abstract class BaseContainerFragment extends Fragment {
    private ViewGroup contentView;
    private FrameLayout tNodeContainer;
    private ContainerDelegate containerDelegate;
    /**
     * One engine per fragment, created with the fragment and given the fragment as its container
     * in onCreate.
     */
    private final TNodeEngine engine = new TNodeEngine();

    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine.setContainer(this);
        Bundle args = getArguments();
        // A missing arguments bundle yields a null uri and a null key, giving a delegate with no
        // render url, so render logs an error and stops.
        Uri uri = args == null ? null : (Uri) args.getParcelable("INTENT_URI");
        containerDelegate = new ContainerDelegate(uri, args == null ? null : args.getString("INIT_DATA_KEY"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses change the view by overriding createContainerView; contentView is kept so
        // that onActivityFinish can fade it.
        contentView = createContainerView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting here rather than in onCreate means the views exist before the render callback
        // adds the node to tNodeContainer.
        containerDelegate.start();
    }

    /**
     * The fragment's view: a frame holding the frame the page renders into.
     */
    protected ViewGroup createContainerView() {
        FrameLayout root = new FrameLayout(getContext());
        tNodeContainer = new FrameLayout(getContext());
        root.addView(tNodeContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public ViewGroup getTNodeContainer() {
        return tNodeContainer;
    }

    public ContainerDelegate getContainerDelegate() {
        return containerDelegate;
    }

    public TNodeEngine getEngine() {
        return engine;
    }

    /**
     * The rendered page's root node, to be put into the container.
     */
    public abstract void onRenderNode(TNode node);

    /**
     * Pull down to close, when the layout url asks for it ("enablePullDown=true").
     */
    public boolean isEnabledPullDown() {
        // extras holds the tnode url's own parameters, so the flag must be on that url, e.g. a
        // tnode value ending in ?enablePullDown=TRUE returns true; an absent flag gives null and
        // false.
        return "true".equalsIgnoreCase(containerDelegate.extras.get("enablePullDown"));
    }

    /**
     * Fades the page out, then lets the activity finish.
     */
    public void onActivityFinish(final OnFinishListener listener) {
        // With no view yet there is nothing to fade, so the listener runs at once.
        if (contentView == null) {
            listener.onFinish();
            return;
        }
        // The listener runs only after the 200 ms fade to alpha 0 ends.
        contentView.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }).start();
    }

    /**
     * Reads the page's url: the layout url ("tnode", without its own parameters), the layout's
     * parameters (extras, "localPath" among them) and the page's other parameters.
     */
    public class ContainerDelegate {
        private String renderUrl;
        private String localPath;
        private final String initDataKey;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> extras = new HashMap<>();

        /**
         * A parameter named tnode fills renderUrl, extras and localPath; every other name goes
         * into params with its value.
         */
        ContainerDelegate(Uri uri, String initDataKey) {
            this.initDataKey = initDataKey;
            if (uri == null) {
                return;
            }
            for (String name : uri.getQueryParameterNames()) {
                if ("tnode".equals(name)) {
                    String url = uri.getQueryParameter(name);
                    // An empty tnode value is skipped, leaving renderUrl and localPath null unless
                    // another tnode parameter sets them.
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Uri tnodeUri = Uri.parse(url);
                    // The url is cut at its first '?', e.g. "a/b?x=1&localPath=p" gives renderUrl
                    // "a/b", extras {x=1, localPath=p} and localPath "p"; a '?' at index 0, or no
                    // '?', keeps the whole string.
                    int sp = url.indexOf('?');
                    renderUrl = sp > 0 ? url.substring(0, sp) : url;
                    for (String key : tnodeUri.getQueryParameterNames()) {
                        extras.put(key, tnodeUri.getQueryParameter(key));
                    }
                    localPath = extras.get("localPath");
                } else {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getRenderUrl() {
            return renderUrl;
        }

        void start() {
            // With no key there is no stored data to wait for, so rendering starts at once with
            // null init data.
            if (TextUtils.isEmpty(initDataKey)) {
                render(null);
                return;
            }
            AdapterFactory.getInstance().getStorage().getCache(initDataKey, new IStorage.OnGetListener() {
                @Override
                public void onGet(Object value) {
                    JSONObject initData = null;
                    // Stored data may be a JSONObject, used as is, or a JSON string, parsed here.
                    // Any other type, null, or unparsable text renders with null init data, and
                    // unparsable text also logs an error.
                    if (value instanceof JSONObject) {
                        initData = (JSONObject) value;
                    } else if (value instanceof String) {
                        try {
                            initData = JSON.parseObject((String) value);
                        } catch (Exception e) {
                            TNodeLog.error("initData is invalid json" + value);
                        }
                    }
                    render(initData);
                }
            });
        }

        private void render(Map initData) {
            // Either a render url or a local path is enough to render; with neither, nothing is
            // rendered and onRenderNode is never called.
            if (renderUrl == null && localPath == null) {
                TNodeLog.error("no tnode url");
                return;
            }
            // The page sees its own url as "url" and its non-tnode parameters as "query".
            JSONObject pageParams = new JSONObject();
            pageParams.put("url", renderUrl);
            pageParams.put("query", params);
            TNodeEngine.TNodeRenderContext.Builder builder = new TNodeEngine.TNodeRenderContext.Builder(getContext());
            builder.setUrl(renderUrl);
            if (!TextUtils.isEmpty(localPath)) {
                builder.setLocalPath(localPath);
            }
            builder.setParams(pageParams);
            builder.setInitData(initData);
            engine.render(builder.build(), new TNodeEngine.RenderCallback() {
                @Override
                public void onRenderComplete(TNode node) {
                    // A null node or a fragment no longer attached gets nothing, so onRenderNode
                    // may assume both a node and an attached fragment.
                    if (node != null && isAdded()) {
                        onRenderNode(node);
                    }
                }
            });
        }
    }
}
