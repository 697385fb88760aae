/*
 * Bridge actions that open the Taopai shoot or image-edit pages inside TaopaiDelegateActivity and
 * send the page's result back to the JS caller. openTaopaiShoot and openTaopaiEdit each record the
 * calling activity and wrap the callback in a JSContextAdapter, build a page URL into the JSON
 * params, start the activity, then register a broadcast receiver that replies once to the caller.
 * On the normal edit path, each image is first saved into the app cache through a Checker
 * countdown, and the activity only starts once every image has succeeded or failed. The activity,
 * context, callback adapter, checker and receiver are shared fields that each new call overwrites.
 */
package com.taobao.android.unipublish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.unipublish.logging.Log;
import com.taobao.android.unipublish.model.EditParams;
import com.taobao.android.unipublish.network.AnetBaseListener;
import com.taobao.android.unipublish.network.imgsize.CdnSizeModel;
import com.taobao.android.unipublish.utils.JSContextAdapter;
import com.taobao.android.unipublish.utils.ToastUtil;
import com.taobao.android.unipublish.utils.UPViewUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class TaopaiShootAriverExtension implements BridgeExtension {

    public static final String KEY_PAGE_URL = "pageUrl";
    public static final String KEY_DOWNGRADE = "edit_load_image_enable";

    /**
     * Set again by every bridge call; the async callbacks below read these fields, so a newer call
     * redirects their output.
     */
    private Context appContext;
    private Activity activity;
    /**
     * Holds the one pending reply; the receiver sets it to null after answering so the caller is
     * answered once.
     */
    private JSContextAdapter jsContext;
    /**
     * Kept so a later registration can unregister the previous receiver before adding a new one.
     */
    private BroadcastReceiver resultReceiver = null;
    /**
     * Replaced on each downloadElements call; download callbacks read this field, not a captured
     * copy.
     */
    private Checker completionChecker;
    /**
     * 下载中的提示框。
     */
    private View resultView;


    /**
     * Removing the view from any current parent comes first because Android refuses to add a view
     * that already has a parent.
     */
    private void attachView(View view, Activity activity) {
        detachView(view, activity);
        ((ViewGroup)activity.getWindow().getDecorView()).addView(view);
    }
    /**
     * 进行资源下载，全部结束后打开编辑页。
     *
     * @return 没有可编辑的图片时返回 false
     */
    private boolean downloadElements(final JSONObject params, DownloadToken notify) {
        // 获取编辑的所有图片
        String additionalJsonString = params.getString("additional_edit_items");
        // The extra items arrive as a JSON string inside params and are parsed into EditParams; a
        // missing or empty list ends the call before any UI is shown.
        final EditParams additionalParams = JSON.parseObject(additionalJsonString, EditParams.class);
        if (additionalParams == null
                || additionalParams.elements == null
                || additionalParams.elements.size() == 0) {
            return false;
        }

        // The countdown starts at the element count, so every element must be marked done or
        // failed exactly once before onFinished runs.
        completionChecker = new Checker(additionalParams.elements.size()) {
            @Override
            public void onFinished() {
                detachView(resultView, activity);
                // No successful images means the edit page is not opened and no result receiver is
                // registered.
                if (doneCount == 0) {
                    ToastUtil.showToast(appContext, "选择的图片全部下载失败，请检查图片或稍后重试~");
                    return;
                }
                // Removing "start" both gives the elapsed time and keeps the timestamp out of the
                // params serialized into the intent below.
                Log.error("UniPublish", "download photo succeed, cost: " + String.valueOf(System.currentTimeMillis() - (long)params.remove("start")));
                Intent intent = new Intent(appContext, TaopaiDelegateActivity.class);
                // 移除下载失败的图片，从大到小移除以免下标错位
                ArrayList<Integer> sortedFailed = new ArrayList<>(failedIndices);
                // Removing in descending order keeps earlier positions valid: with failures [1,
                // 3], removing 1 first would shift the item at 3 to index 2.
                Collections.sort(sortedFailed, Collections.reverseOrder());
                for(int i : sortedFailed) {
                    additionalParams.elements.remove(i);
                }
                StringBuilder sb = new StringBuilder("选择的第");
                if (failedIndices.size() > 0) {
                    boolean first = true;
                    // Positions are listed 1-based in the order failures were reported, so
                    // failures at 3 then 1 read as "第4、2张".
                    for(int i : failedIndices) {
                        if (!first) {
                            sb.append("、");
                        }
                        first = false;
                        sb.append(i + 1);
                    }
                    sb.append("张图片下载失败，请检查图片或稍后重试~");
                    ToastUtil.showToast(appContext, sb.toString());
                }

                if (params != null) {
                    Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/imageedit.html");
                    Uri uri = builder.build();
                    params.put(KEY_PAGE_URL, uri.toString());
                    // Only the surviving elements, with their local fileUrl values filled in, are
                    // passed to the edit page.
                    params.put("elements", JSON.toJSONString(additionalParams.elements));
                    intent.putExtra("extra_key_json_object_params", params.toJSONString());
                }

                // The result is read from a broadcast, not from onActivityResult, which is why the
                // receiver is registered right after starting.
                activity.startActivityForResult(intent, 1000);

                registerResultReceiver();
            }
        };
// 显示下载的提示框
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showView();
            }
        });
        // 下载所有图片
        for (int i=0;i<additionalParams.elements.size();i++) {
            final EditParams.EditElement element = additionalParams.elements.get(i);
            if (element == null) {
                completionChecker.markFailed(i);
                continue;
            }
            // An element that already has a local file needs no download and counts as done at
            // once.
            if (!TextUtils.isEmpty(element.fileUrl)) {
                if (completionChecker != null) {
                    // download done
                    completionChecker.markDone();
                }
                continue;
            }
            // With neither a local file nor a CDN URL there is nothing to load, so the element
            // counts as failed.
            if (TextUtils.isEmpty(element.cdnUrl)) {
                completionChecker.markFailed(i);
                continue;
            }
            final int itemIndex = i;
            // The image size is fetched first so the image view can be sized before loading; the
            // load itself starts inside this response callback.
            requestCdnSize(element.cdnUrl, new AnetBaseListener() {
                @Override
                public void onBodyReceived(String bodyString) {
                    // 获取CDNImage的size
                    CdnSizeModel model = null;
                    try {
                        model = JSON.parseObject(bodyString, CdnSizeModel.class);
                    } catch (Throwable ex) {
                        Log.error("UniPublish", "http request cdn size model failed: " + element.cdnUrl);
                    }

                    int containerWidth = UPViewUtil.getScreenWidth(appContext);
                    int netImageW = 0;
                    int netImageH = 0;
                    // A response that cannot be parsed leaves model null, and the view falls back
                    // to a square as wide as the screen.
                    if (model != null) {
                        int width = model.width;
                        int height = model.height;
                        if (TextUtils.isEmpty(element.cdnUrl)) {
                            return;
                        }
                        // Width is capped at the screen width and height scaled to keep the aspect
                        // ratio: screen 1080, image 2000x1500 gives 1080 and 1500*1080/2000 = 810;
                        // image 800x600 keeps 800x600.
                        if (containerWidth > width) {
                            netImageW = width;
                        } else {
                            netImageW = containerWidth;
                        }
                        netImageH = (int) ((float) height * netImageW / width);
                    }

                    TUrlImageView imgView = new TUrlImageView(appContext);
                    if (model != null) {
                        ViewGroup.LayoutParams imgLP = new ViewGroup.LayoutParams(netImageW, netImageH);
                        imgView.setLayoutParams(imgLP);
                    } else {
                        ViewGroup.LayoutParams imgLP = new ViewGroup.LayoutParams(containerWidth, containerWidth);
                        imgView.setLayoutParams(imgLP);
                    }
                    ImageLoadFeature feature = imgView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (succPhenixEvent.c() == null || succPhenixEvent.f()) {
                                return true;
                            }
                            Bitmap bp = drawableToBitmap2(succPhenixEvent.c());

                            // An empty cache path returns before marking, so this element is never
                            // counted.
                            String cachePath = getCachePath(appContext);
                            if (TextUtils.isEmpty(cachePath)) {
                                return true;
                            }
                            // The file name is the current time in milliseconds, and the path is
                            // stored on the element before the write so the edit page receives it.
                            cachePath = cachePath + "/" + System.currentTimeMillis() + ".jpg";
                            element.fileUrl = cachePath;
                            saveBitmapToSDCard(bp, cachePath);
                            if (completionChecker != null) {
                                // download done
                                completionChecker.markDone();
                            }
                            return true;
                        }
                    });
                    feature.a(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            // The failure index is the loop position captured in itemIndex, so the
                            // toast and the removal refer to the original list order.
                            if (completionChecker != null) {
                                // download failed
                                completionChecker.markFailed(itemIndex);
                            }
                            Log.error("UniPublish", "download photo failed: " + failPhenixEvent.e() + "\nurl: " + element.cdnUrl);
                            return false;
                        }
                    });
                    feature.b(true);
                    feature.a(element.cdnUrl, "", true, true, new PhenixOptions());
                }
            });
        }
        return true;
    }

    /**
     * Listens for "unipublish_open_taopai_result" and replies to the stored callback with the map
     * from "extra_key_result_map".
     */
    private void registerResultReceiver() {
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("unipublish_open_taopai_result");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, Object> resultMap = new HashMap<>();
                // A receiver that fires after the reply was already sent does nothing.
                if (jsContext == null) {
                    return;
                }
                try {
                    resultMap = (HashMap<String, Object>) intent.getSerializableExtra("extra_key_result_map");
                } catch (Throwable ex) {
                    ex.toString();
                }
                Log.error("UniPublish", "get taopai result:" + JSON.toJSONString(resultMap));
                if (resultMap == null || resultMap.size() == 0) {
                    if (jsContext != null) {
                        jsContext.replySuccessMap(resultMap);
                    }
                    jsContext = null;
                }

                Object msgObject = resultMap == null ? null : resultMap.get("msg");
                // A non-empty String under "msg" makes the result a failure reply; otherwise the
                // map is sent as a success.
                if (msgObject != null && msgObject instanceof String && !TextUtils.isEmpty((String)msgObject)) {
                    if (jsContext != null) {
                        jsContext.replyFailure(resultMap);
                    }
                    jsContext = null;
                } else {
                    if (jsContext != null) {
                        jsContext.replySuccessMap(resultMap);
                    }
                    jsContext = null;
                }
                try {
                    // The receiver unregisters itself after the first broadcast it handles, so
                    // each registration serves one result.
                    activity.unregisterReceiver(this);
                } catch (Throwable ex) {
                    ex.toString();
                }
                // The field is cleared only if it still points to this receiver, so a newer
                // registration is not forgotten.
                if (resultReceiver == this) {
                    resultReceiver = null;
                }
            }
        };
        try {
            // Any receiver left by an earlier call is unregistered before the new one is stored,
            // so at most one stays tracked.
            if (resultReceiver != null) {
                try {
                    activity.unregisterReceiver(resultReceiver);
                } catch (Throwable ex) {
                    ex.toString();
                }
                resultReceiver = null;
            }
            // Context.RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the plain
            // overload.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, intentFiler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, intentFiler);
            }
            resultReceiver = receiver;
        } catch (Throwable ex) {
            ex.toString();
        }
    }

    /**
     * Opens the image edit page, either directly or after downloading the images in
     * "additional_edit_items".
     */
    @ActionFilter
    public void openTaopaiEdit(@BindingApiContext ApiContext apiContext,
                               @BindingRequest JSONObject params,
                               @BindingCallback BridgeCallback callback) {
        Log.error("UniPublish", "openTaopaiEdit, parmas" + params);

        appContext = apiContext.getAppContext();
        activity = apiContext.getActivity();

        jsContext = new JSContextAdapter(callback, apiContext);

        boolean isDegradeTPEditPage = false;
        DownloadToken notify = new DownloadToken();

        String editImageDegrade = params.getString(KEY_DOWNGRADE);
        // When the "edit_load_image_enable" check passes, the page opens at once with the elements
        // as given, with no download or loading view.
        if (editImageDegrade != null && "true".endsWith(editImageDegrade)) {
            isDegradeTPEditPage = true;
        }
        // The timestamp is read back in the checker's onFinished to log how long the downloads
        // took.
        params.put("start", System.currentTimeMillis());
        if (isDegradeTPEditPage) {
            String additionalJsonString = params.getString("additional_edit_items");
            final EditParams additionalParams = JSON.parseObject(additionalJsonString, EditParams.class);

            Intent intent = new Intent(appContext, TaopaiDelegateActivity.class);

            if (params != null) {
                Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/imageedit.html");
                Uri uri = builder.build();
                params.put(KEY_PAGE_URL, uri.toString());
                if (additionalParams != null) {
                    params.put("elements", JSON.toJSONString(additionalParams.elements));
                }
                intent.putExtra("extra_key_json_object_params", params.toJSONString());
            }

            activity.startActivityForResult(intent, 1000);

            registerResultReceiver();

        } else {
            // A false result means there were no elements; no page opens and the stored callback
            // gets no reply from this call.
            boolean success = downloadElements(params, notify);
            if (!success) {
                Log.error("UniPublish", "download photo failed");
                return;
            }

        }

    }

    /**
     * Opens the shoot page; "uni_sence" equal to "puzzle" picks the gallery page, any other value
     * the record page.
     */
    @ActionFilter
    public void openTaopaiShoot(@BindingApiContext ApiContext apiContext,
                                @BindingRequest JSONObject params,
                                @BindingCallback BridgeCallback callback) {
        appContext = apiContext.getAppContext();
        activity = apiContext.getActivity();

        jsContext = new JSContextAdapter(callback, apiContext);

        Intent intent = new Intent(appContext, TaopaiDelegateActivity.class);

        // With null params the activity still starts, but the intent carries no JSON extra.
        if (params != null) {
            String uniScene = params.getString("uni_sence");
            if (uniScene != null && "puzzle".equals(uniScene)) {
                Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/image_gallery.html");
                Uri uri = builder.build();
                params.put(KEY_PAGE_URL, uri.toString());
                intent.putExtra("extra_key_json_object_params", params.toJSONString());
            } else {
                Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/socialrecord.html");
                Uri uri = builder.build();
                params.put(KEY_PAGE_URL, uri.toString());
                intent.putExtra("extra_key_json_object_params", params.toJSONString());
            }
        }
        activity.startActivityForResult(intent, 1000);

        registerResultReceiver();
    }


    /**
     * Returns the "unipublish" folder under the app cache directory, creating that one level if
     * needed; "" means no usable folder.
     */
    public String getCachePath(Context context) {
        if (context == null || context.getCacheDir() == null) {
            return "";
        }
        String path = context.getCacheDir().getAbsolutePath() + "/unipublish";
        File f = new File(path);
        if (!f.exists()) {
            boolean mkResult = f.mkdir();
            if (!mkResult) {
                return "";
            }
        }
        return f.getAbsolutePath();
    }

    /**
     * The loading view is built once and reused, and it is reattached on each call.
     */
    private void showView() {
        if (resultView == null) {
            createView();
        }
        attachView(resultView, activity);
        resultView.setVisibility(View.VISIBLE);
    }

    /**
     * If the provider returns no wrapper, resultView stays null.
     */
    private void createView() {
        TPViewProvider viewProvider = new TPViewProvider();
        ViewWrapper viewWrapper = viewProvider.getLoadingViewWrapper();
        if (viewWrapper != null) {
            resultView = viewWrapper.getView(appContext);
        }
    }

    /**
     * Counts completions for one batch: each mark lowers remaining and checks for zero, failures
     * keep their index and successes raise doneCount.
     */
    public abstract class Checker {
        int doneCount = 0;
        int remaining;
        ArrayList<Integer> failedIndices = new ArrayList<>(8);

        public Checker(int count) {
            this.remaining = count;
        }

        public void markFailed(int imageIndex) {
            this.remaining -- ;
            this.failedIndices.add(imageIndex);
            checkFinished();
        }

        public void markDone() {
            this.remaining -- ;
            this.doneCount ++ ;
            checkFinished();
        }

        public void checkFinished() {
            // onFinished fires only when remaining equals exactly zero, so marking one element
            // twice would fire it early and skip the later zero.
            if (this.remaining == 0) {
                onFinished();
            }
        }

        public abstract void onFinished();
    }

    /**
     * The activity argument is not read; the view is removed from whatever ViewGroup holds it.
     */
    private void detachView(View view, Activity activity) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    /**
     * Turns an image URL into its metadata URL and sends it asynchronously, with the listener
     * receiving the body.
     */
    private void requestCdnSize(String sizeUrl, AnetBaseListener anetListener) {

        URL url;
        try {
            if (sizeUrl.startsWith("//")) {
                url = new URL("https:" + sizeUrl);
            } else if (sizeUrl.startsWith("http")) {
                url = new URL(sizeUrl);
            } else {
                url = new URL("https://" + sizeUrl);
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A URL that cannot be parsed sends no request, so the listener is never called.
            return;
        }

        sizeUrl = "https://" + url.getHost() + "/metadata" + url.getPath();
        DegradableNetwork degradableNetwork = new DegradableNetwork(appContext);
        RequestImpl request = new RequestImpl(sizeUrl);
        degradableNetwork.asyncSend(request, appContext, null, anetListener);

    }

    /**
     * The drawable must be a BitmapDrawable; any other type throws ClassCastException from the
     * cast.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Any existing file at the path is deleted first, and the bitmap is written as PNG whatever
     * extension the path has.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap,String path)  {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream bos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.close();
        } catch (Exception e) {
            // Write errors are logged but not returned, so the caller cannot tell whether the file
            // was written.
            Log.error("UniPublish", "saveBitmapToSDCard Error:" + "\n" + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    private class DownloadToken {

    }
}
