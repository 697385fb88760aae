// Stand-in for aliweex's weex page fragment: a weex instance renders the page url into the fragment's container (the weex stand-in runs no page script, so a page by url fails: see WXSDKInstance) and follows the fragment's lifecycle.
package com.alibaba.aliweex.bundle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * A weex page in a fragment: its instance renders the bundle url into the fragment's container and
 * follows the fragment's lifecycle; the render listener hears how it went.
 */
public class WeexPageFragment extends Fragment {
    private static final String ARG_URL = "arg_url";
    private static final String ARG_RENDER_URL = "arg_render_url";
    private static final String ARG_INIT_DATA = "arg_init_data";
    private static final String ARG_OPTIONS = "arg_options";

    private WXSDKInstance instance;
    private WXRenderListenerAdapter renderListener;

    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, String renderUrl, int containerId) {
        return newInstanceWithUrl(activity, clazz, url, renderUrl, null, null, containerId);
    }

    /** Adds a page fragment for the url into the container of the activity. */
    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, String renderUrl, HashMap<String, Object> options,
                                              String initData, int containerId) {
        WeexPageFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_RENDER_URL, renderUrl);
        args.putString(ARG_INIT_DATA, initData);
        if (options != null) {
            args.putSerializable(ARG_OPTIONS, options);
        }
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, clazz.getName())
                .commitAllowingStateLoss();
        return fragment;
    }

    public void setRenderListener(WXRenderListenerAdapter listener) {
        this.renderListener = listener;
    }

    public WXSDKInstance getWXSDKInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new RenderContainer(inflater.getContext());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString(ARG_URL);
        String renderUrl = args.getString(ARG_RENDER_URL);
        Map<String, Object> options = (Map<String, Object>) args.getSerializable(ARG_OPTIONS);
        if (options == null) {
            options = new HashMap<>();
        }
        options.put("bundleUrl", url);
        instance = new WXSDKInstance(view.getContext());
        instance.setRenderContainer((RenderContainer) view);
        instance.setBundleUrl(url);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance inst, View v) {
                if (renderListener != null) {
                    renderListener.onViewCreated(inst, v);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance inst, int width, int height) {
                if (renderListener != null) {
                    renderListener.onRenderSuccess(inst, width, height);
                    renderListener.a(inst, true, null, null);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance inst, int width, int height) {
                if (renderListener != null) {
                    renderListener.onRefreshSuccess(inst, width, height);
                }
            }

            @Override
            public void onException(WXSDKInstance inst, String errCode, String msg) {
                if (renderListener != null) {
                    renderListener.onException(inst, false, errCode, msg);
                    renderListener.a(inst, false, errCode, msg);
                }
            }
        });
        instance.onActivityCreate();
        instance.renderByUrl(url, renderUrl, options, args.getString(ARG_INIT_DATA), WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (instance != null) {
            instance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance != null) {
            instance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        if (instance != null) {
            instance.onActivityPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (instance != null) {
            instance.onActivityStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (instance != null) {
            instance.onActivityDestroy();
            instance.destroy();
            instance = null;
        }
        super.onDestroyView();
    }

    /**
     * The render callbacks a page's host can override; the exception callback with the template
     * flag passes on to the plain one, and a(...) tells the render's outcome in one call.
     */
    public static class WXRenderListenerAdapter implements IWXRenderListener {

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }

        public void onException(WXSDKInstance instance, boolean isTryLoadTemplate, String errCode, String msg) {
            onException(instance, errCode, msg);
        }

        /** the render finished, successfully or not */
        public void a(WXSDKInstance instance, boolean success, String errCode, String errMsg) {
        }
    }
}
