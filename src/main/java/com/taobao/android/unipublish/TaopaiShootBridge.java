/*
 * Exposes a JS bridge module that lets a page open a shooting page or an image-edit page hosted by
 * TaopaiDelegateActivity and get that page's result back. Each bridge call stores its invoke
 * context, context and activity in fields, launches the delegate activity with the call's JSON
 * params plus a fixed pageUrl, then calls setBroadcastReceiver so the result broadcast becomes one
 * success or failure reply. For editing, unless the downgrade flag is set, downloadPhotos first
 * shows a loading view and turns every CDN image into a cached local file. A Checker counts the
 * finished elements, and after the last one it drops the failed elements, shows a toast and
 * launches the edit page.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.unipublish.logging.Log;
import com.taobao.android.unipublish.logging.adapter.TLogLogger;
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
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.WMLModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaopaiShootBridge extends JSBridge {

    public static final String PLUGIN_NAME = "TaoPaiWVPlugin";

    public static final String KEY_PAGE_URL = "pageUrl";
    public static final String KEY_DOWNGRADE = "edit_load_image_enable";

    public static final String TAG = "TaopaiShootBridge";
    private static final String ACTION = "openRecord";
    private static final String UNI_PUBLISH_DIR_NAME = "/unipublish";

    /**
     * Set by each bridge call and nulled by the receiver after its first reply, so a result can
     * answer a call only once.
     */
    private JSContextAdapter jsInvokeContext;
    private Context context;
    /**
     * Only replaced when the call's context is an Activity; otherwise the value from an earlier
     * call is kept and used to start activities and register receivers.
     */
    private Activity activity;
    private View loadingView;
    /**
     * The one receiver still waiting for a result; setBroadcastReceiver unregisters it before
     * registering a new one, so only the most recent call gets the reply.
     */
    private BroadcastReceiver lastReceiver = null;

    /**
     * Replaced on each download run; the asynchronous image callbacks reach it through this field
     * rather than through a captured local.
     */
    private Checker editDownloadChecker;

    public TaopaiShootBridge() {
        // The logger is set on the shared Log class, so every new bridge instance sets it again.
        Log.setLogger(new TLogLogger());
    }

    /**
     * Carries no state; openTaopaiEdit creates one and passes it into downloadPhotos.
     */
    private class EmptyToken {

    }

    @JSBridgeMethod(uiThread = true)
    public void openTaopaiShoot(JSONObject object, JSInvokeContext invokeContext) {
        Log.error("UniPublish", "openTaopaiShoot, parmas" + object);
        this.jsInvokeContext = new JSContextAdapter(invokeContext);
        this.context = invokeContext.getContext();
        if (this.context != null && this.context instanceof Activity) {
            this.activity = (Activity)this.context;
        }
        Intent intent = new Intent(this.context, TaopaiDelegateActivity.class);
        if (object != null) {
            // Any pageUrl the caller sent is overwritten with the shooting page, and the whole
            // object then goes to the activity as one JSON string.
            object.put(KEY_PAGE_URL, new Uri.Builder().scheme("http").authority("h5.app.example")
                .path("/taopai/socialrecord.html").build().toString());
            intent.putExtra("extra_key_json_object_params", object.toJSONString());
        }
        this.activity.startActivity(intent);
        // The receiver is registered after startActivity, but before any result can come back,
        // because the result is only broadcast later by the delegate flow.
        setBroadcastReceiver();
    }

    public void register() {
        // Registers this class under the module name "taopai", so page calls to openTaopaiShoot
        // and openTaopaiEdit get routed here.
        WMLModuleManager.registerModule("taopai", TaopaiShootBridge.class, false);
    }

    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("unipublish_open_taopai_result");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The empty map is the fallback if the cast below throws, and the reply then goes
                // out as a success with no data.
                HashMap<String, Object> map = new HashMap<String, Object>();

                if (jsInvokeContext == null) {
                    return;
                }
                try {
                    map = (HashMap<String, Object>)intent.getSerializableExtra("extra_key_result_map");
                } catch (Throwable e) {
                    e.toString();
                }
                Log.error("UniPublish", "get taopai result:" + JSON.toJSONString(map));
                if (map != null && map.size() != 0) {
                    Object msgObj = map.get("msg");
                    // A result counts as a failure only when "msg" is a non-empty String. A
                    // missing, non-String or empty msg, as well as an empty map, is sent as a
                    // success.
                    if (msgObj == null || !(msgObj instanceof String) || TextUtils.isEmpty((String)msgObj)) {
                        if (jsInvokeContext != null) {
                            jsInvokeContext.replySuccessMap(map);
                        }
                        jsInvokeContext = null;
                    } else {
                        if (jsInvokeContext != null) {
                            jsInvokeContext.replyFailure(map);
                        }
                        jsInvokeContext = null;
                    }
                } else {
                    if (jsInvokeContext != null) {
                        jsInvokeContext.replySuccessMap(map);
                    }
                    jsInvokeContext = null;
                }

                try {
                    // Unregisters itself after one result, so each registration handles exactly
                    // one broadcast. The lastReceiver check keeps a newer receiver from being
                    // cleared by mistake.
                    activity.unregisterReceiver(this);
                } catch (Throwable e) {
                    e.toString();
                }
                if (lastReceiver == this) {
                    lastReceiver = null;
                }
            }
        };
        try {
            if (lastReceiver != null) {
                try {
                    activity.unregisterReceiver(lastReceiver);
                } catch (Throwable e) {
                    e.toString();
                }
                lastReceiver = null;
            }
            // From Android 13 a receiver registered at runtime must state whether it is exported.
            // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(broadcastReceiver, filter);
            }
            lastReceiver = broadcastReceiver;
        } catch (Throwable e) {
            e.toString();
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void openTaopaiEdit(JSONObject object, JSInvokeContext invokeContext) {
        Log.error("UniPublish", "openTaopaiEdit, parmas" + object);
        this.jsInvokeContext = new JSContextAdapter(invokeContext);
        this.context = invokeContext.getContext();
        EmptyToken token = new EmptyToken();
        if (this.context != null && this.context instanceof Activity) {
            this.activity = (Activity)this.context;
        }
        // downgrade
        String downgradeKeyValue = object.getString(KEY_DOWNGRADE);
        // The downgrade path skips downloading and passes the elements straight to the edit page.
        // The default path needs every image to be a local file first.
        boolean isDowngrade = false;
        if (downgradeKeyValue != null) {
            // This is a suffix test on the literal, so "true" or "rue" turn the downgrade on,
            // while "false" or "TRUE" do not.
            isDowngrade = "true".endsWith(downgradeKeyValue) ? true : false;
        }
        // Records when the call started. onAllDone removes this key to log how long the download
        // took, and that also keeps it out of the params it sends on.
        object.put("start", System.currentTimeMillis());
        if (isDowngrade) {
            String paraStr = object.getString("additional_edit_items");
            final EditParams params = JSON.parseObject(paraStr, EditParams.class);
            Intent intent = new Intent(this.context, TaopaiDelegateActivity.class);
            if (object != null) {
                object.put(KEY_PAGE_URL, new Uri.Builder().scheme("http").authority("h5.app.example")
                    .path("/taopai/imageedit.html").build().toString());
                if (params != null) {
                    object.put("elements", JSON.toJSONString(params.elements));
                }
                intent.putExtra("extra_key_json_object_params", object.toJSONString());
            }
            this.activity.startActivity(intent);
            setBroadcastReceiver();
        } else if (!downloadPhotos(object, token)) {
            Log.error("UniPublish", "download photo failed");
        }
    }

    /**
     * Returns true as soon as the downloads have started; the real outcome arrives later through
     * the Checker's onAllDone.
     */
    private boolean downloadPhotos(final JSONObject object, EmptyToken token) {
        final String paraStr = object.getString("additional_edit_items");
        final EditParams params = JSON.parseObject(paraStr, EditParams.class);
        boolean downloadable = false;
        if (params != null && params.elements != null && params.elements.size() != 0) {
            downloadable = true;
        } else {
            return false;
        }
        // The Checker starts with one slot per element, so every element must be marked exactly
        // once for onAllDone to run.
        editDownloadChecker = new Checker(params.elements.size()) {
            @Override
            public void onAllDone() {
                removeFromDecor(loadingView, activity);
                // When every element failed, the loading view is removed and a toast is shown. The
                // edit page does not open, and no receiver is registered.
                if (successCount == 0) {
                    ToastUtil.showToast(context, "选择的图片全部下载失败，请检查图片或稍后重试~");
                    return;
                }
                Log.error("UniPublish", "download photo succeed, cost: " + String.valueOf(
                    System.currentTimeMillis() - (long)object.remove("start")));
                Intent intent = new Intent(context, TaopaiDelegateActivity.class);
                // remove from the highest index down so earlier removals do not shift later ones
                ArrayList<Integer> sortedIndexes = new ArrayList<Integer>(failedIndexes);
                Collections.sort(sortedIndexes, Collections.<Integer>reverseOrder());
                for (Integer index : sortedIndexes) {
                    params.elements.remove((int)index);
                }
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("选择的第");
                if (failedIndexes.size() > 0) {
                    boolean first = true;
                    // failedIndexes keeps the order in which failures were marked, which can
                    // differ from list order for async loads. Each index is shown one-based, so
                    // failures at 0 and 2 read as picture 1 and picture 3.
                    for (Integer index : failedIndexes) {
                        if (!first) {
                            errorMsg.append("、");
                        }
                        first = false;
                        errorMsg.append(index + 1);
                    }
                    errorMsg.append("张图片下载失败，请检查图片或稍后重试~");
                    ToastUtil.showToast(context, errorMsg.toString());
                }
                if (object != null) {
                    object.put(KEY_PAGE_URL, new Uri.Builder().scheme("http").authority("h5.app.example")
                        .path("/taopai/imageedit.html").build().toString());
                    object.put("elements", JSON.toJSONString(params.elements));
                    intent.putExtra("extra_key_json_object_params", object.toJSONString());
                }
                activity.startActivity(intent);
                setBroadcastReceiver();
            }
        };
        // The loading view must go up before the loop. When every element is local or invalid,
        // onAllDone runs inside the loop and removes it; showing it afterwards would leave it on
        // screen.
        showLoading();
        for (int index=0; index<params.elements.size(); ++index) {
            final EditParams.EditElement element = params.elements.get(index);
            if (element == null) {
                if (editDownloadChecker != null) {
                    editDownloadChecker.markFailed(index);
                }
                continue;
            }
            // An element that already has a local fileUrl succeeds at once. One with only a cdnUrl
            // is loaded asynchronously, and one with neither is marked failed under its own index.
            if (!TextUtils.isEmpty(element.fileUrl)) {
                if (editDownloadChecker != null) {
                    editDownloadChecker.markSucceeded();
                }
            } else if (!TextUtils.isEmpty(element.cdnUrl)) {
                // idx keeps this element's position, so a failure can still be reported by its
                // original index after other elements are removed.
                final int idx = index;
                getSizeModel(element.cdnUrl, new AnetBaseListener() {
                    @Override
                    public void onBodyReceived(final String result) {
                        CdnSizeModel sizeModel = null;
                        try {
                            sizeModel = JSON.parseObject(result, CdnSizeModel.class);
                        } catch (Throwable throwable) {
                            Log.error("UniPublish", "http request cdn size model failed: "+ element.cdnUrl);
                        }
                        int screenWidth = UPViewUtil.getScreenWidth(context);
                        int imageWidth = 0;
                        int imageHeight = 0;
                        // If the metadata body can't be parsed, sizeModel stays null and the view
                        // falls back to a square as wide as the screen.
                        if (sizeModel != null) {
                            int originWidth = sizeModel.width;
                            int originHeight = sizeModel.height;
                            if (TextUtils.isEmpty(element.cdnUrl)) {
                                return;
                            }
                            // The width is capped at the screen and the height scaled to keep the
                            // aspect ratio: a 2000x1500 image on a 1080-wide screen gives
                            // 1080x810, and an 800x600 image stays 800x600.
                            if (screenWidth > originWidth) {
                                imageWidth = originWidth;
                            } else {
                                imageWidth = screenWidth;
                            }
                            imageHeight = (int)((float)originHeight * imageWidth / originWidth);
                        }
                        final int width = imageWidth;
                        final int height = imageHeight;
                        // The view is never attached to any layout; it only serves as the loader
                        // for this URL, sized by the layout params computed above.
                        TUrlImageView feature = new TUrlImageView(context);
                        ViewGroup.LayoutParams layoutParams;
                        if (sizeModel != null) {
                            layoutParams = new ViewGroup.LayoutParams(width, height);
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(screenWidth, screenWidth);
                        }
                        feature.setLayoutParams(layoutParams);
                        ImageLoadFeature loadFeature = feature.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                if (succPhenixEvent.c() != null && !succPhenixEvent.f()) {
                                    Bitmap bitmap = drawableToBitmap2(succPhenixEvent.c());
                                    String filePath = getCachePath(context);
                                    if (TextUtils.isEmpty(filePath)) {
                                        return true;
                                    }
                                    // The file name comes from the current time in milliseconds.
                                    // fileUrl is set before writing, so the elements JSON sent to
                                    // the edit page holds the local path.
                                    filePath = filePath + "/" + System.currentTimeMillis() + ".jpg";
                                    element.fileUrl = filePath;
                                    saveBitmapToSDCard(bitmap, filePath);
                                    if (editDownloadChecker != null) {
                                        editDownloadChecker.markSucceeded();
                                    }
                                }
                                return true;
                            }
                        });
                        loadFeature.a(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                // A failed load counts this element as failed under idx, so
                                // onAllDone drops it and names it in the toast.
                                if (editDownloadChecker != null) {
                                    editDownloadChecker.markFailed(idx);
                                }
                                Log.error("UniPublish", "download photo failed: " + failPhenixEvent.e() + "\nurl: " + element.cdnUrl);
                                return false;
                            }
                        });
                        loadFeature.b(true);
                        loadFeature.a(element.cdnUrl,
                            "", true, true, new PhenixOptions());
                    }
                });
            } else if (editDownloadChecker != null) {
                editDownloadChecker.markFailed(index);
            }
        }
        return downloadable;
    }

    public static Bitmap drawableToBitmap2(Drawable drawable) {
        // Expects a BitmapDrawable; any other Drawable type throws ClassCastException here.
        return ((BitmapDrawable)drawable).getBitmap();
    }

    public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
        File file = new File(path);
        // An existing file at the path is deleted first, so the new image replaces it. PNG is
        // lossless, so the quality value of 100 has no effect.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Write errors are only logged. The caller has already recorded the path and marks the
            // element succeeded anyway.
            Log.error("UniPublish", "saveBitmapToSDCard Error:\n" + Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Returns a "unipublish" folder under the app cache directory and creates it if needed. It
     * returns an empty string when there is no cache directory or the folder can't be created.
     */
    public String getCachePath(Context context) {
        if (context != null && context.getCacheDir() != null) {
            File tmpDir = new File(context.getCacheDir().getAbsolutePath() + UNI_PUBLISH_DIR_NAME);
            if (!tmpDir.exists()) {
                boolean success = tmpDir.mkdir();
                if (!success) {
                    return "";
                }
            }
            return tmpDir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Picks a display size in the same way as the download path. With a 1080 screen and a
     * 2000x1500 source, it returns the URL with every _NxM token replaced by _1080x810, or with
     * _1080x810.jpg appended if there was none. A source no wider than the screen returns srcUrl
     * unchanged.
     */
    private String getFitScreenUrl(String srcUrl, int width, int height) {
        if (TextUtils.isEmpty(srcUrl)) {
            return "";
        }
        int screenWidth = UPViewUtil.getScreenWidth(context);
        int dstWidth = 0;
        int dstHeight = 0;
        if (screenWidth > width) {
            dstWidth = width;
        } else {
            dstWidth = screenWidth;
        }
        dstHeight = (int)(1.0f * height * dstWidth / width);
        if (dstWidth == width) {
            return srcUrl;
        }
        String sizeStr = "_" + dstWidth + "x" +dstHeight;
        String regEx = "_\\d+x\\d+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(srcUrl);
        String replaceStr = srcUrl.replaceAll("_\\d+x\\d+", sizeStr);
        if (!matcher.find()) {
            replaceStr += sizeStr + ".jpg";
        }
        return replaceStr;
    }


    private void getSizeModel(String url, AnetBaseListener listensr) {
        URL baseUrl = null;
        try {
            if (url.startsWith("//")) {
                baseUrl =  new URL( "https:" + url);
            } else if (url.startsWith("http")) {
                baseUrl =  new URL(url);
            } else {
                baseUrl =  new URL( "https://" + url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A URL that can't be parsed returns before any request, so the listener is never
            // called for it.
            return;
        }
        // The metadata request keeps only the host and path, with "/metadata" inserted in front of
        // the path, so any query string or port in the image URL is dropped.
        url = "https://" + baseUrl.getHost()  + "/metadata" + baseUrl.getPath();
        final anetwork.channel.Request request = new RequestImpl(url);
        // 发起请求
        final DegradableNetwork network = new DegradableNetwork(context);
        network.asyncSend(request, context, null, listensr);
    }

    private void initLoadingView() {
        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper wrapper = tpViewProvider.getLoadingViewWrapper();
        if (wrapper != null) {
            // loadingView stays null when the provider has no loading wrapper.
            loadingView = wrapper.getView(context);
        }
    }

    private void removeFromDecor(View view, Activity activity) {
        if (view == null || view.getParent() == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
        }
    }

    private void addToDecor(View view, Activity activity) {
        // Detaching the view first lets showLoading run again without adding a view that already
        // has a parent, which Android rejects with IllegalStateException.
        removeFromDecor(view, activity);
        ViewGroup viewGroup = (ViewGroup) (activity.getWindow().getDecorView());
        viewGroup.addView(view);
    }

    private void showLoading() {
        if (loadingView == null) {
            initLoadingView();
        }
        addToDecor(loadingView, activity);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Counts completions across synchronous and asynchronous callbacks. Each element must report
     * once, through markFailed or markSucceeded. With three elements, one local, one null and one
     * CDN, onAllDone runs when the CDN load finishes.
     */
    public abstract class Checker {
        int remaining;
        int successCount = 0;
        ArrayList<Integer> failedIndexes = new ArrayList<Integer>(8);

        public Checker(int max) {
            remaining = max;
        }

        public abstract void onAllDone();

        public void markFailed(int index) {
            remaining--;
            failedIndexes.add(index);

            checkCompletion();
        }

        public void markSucceeded() {
            remaining--;
            successCount++;

            checkCompletion();
        }

        public void checkCompletion() {
            // The test is an exact match on zero, so onAllDone runs once, on the call that uses up
            // the last slot.
            if (remaining == 0) {
                onAllDone();
            }
        }
    }
}
