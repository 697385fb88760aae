/*
 * Loads images for a canvas session and writes canvas bytes to temporary files, reporting every
 * finished load or save through the caller's callback. loadImage first finds the owning Page. It
 * takes the Page from the extra parameter map under h5pageReference, and otherwise from the
 * H5_PAGE_REF attribute reached through the session id. It then routes the path by its prefix to
 * one of three loaders, each of which reports a bitmap result on success and goes through
 * triggerLoadImageFail otherwise. saveToTempFilePath finds the page through the sessionId entry
 * and writes under the app's install path in a gcanvas folder.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.H5FileUtil;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadParams;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSession;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSessionManager;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.triver_render.utils.ResourceUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

public class ImagePluginImpl implements TinyImagePlugin {

    //gcanvas的临时文件目录
    private final String TMP_FILE_FOLDER = "gcanvas";

    private final String TINY_RESOURCE = "https://resource";

    //保存文件失败
    public final int WRITE_TO_FILE_FAIL = 13;

    /**
     * Returns the Page stored under H5_PAGE_REF in the attribute map of the session for this id,
     * or null when no session comes back or the key is absent; the cast assumes a Page was stored
     * there.
     */
    private Page getPageRefFromTinySession(String sessionId) {
        TinyCanvasSession session = TinyCanvasSessionManager.a().a(sessionId);
        if ( session != null ) {
            Map<String, Object> attributes = session.a();
            if (attributes.containsKey("H5_PAGE_REF")){
                return (Page)attributes.get("H5_PAGE_REF");
            }
        }
        return null;
    }

    @Override
    public void loadImage(TinyImageLoadParams params, TinyImagePlugin.ImageLoadCallback callback) {
        TinyLogUtils.b(String.format("ImagePluginImpl loadImage:path=%s,session=%s,extParam=%s" , params.b, params.a , params.c));
        String path = params.b;
        Page h5Page = null;
        Map<String, Object> extParams = params.c;
        // A page passed in the extra parameters takes priority; the session attribute is only
        // consulted when that entry is missing or holds null.
        if ( extParams != null && extParams.containsKey("h5pageReference") ) {
            h5Page = (Page) extParams.get("h5pageReference");
        } else {
            TinyLogUtils.a("extParams don't contains h5page");
        }

        if (h5Page == null) {
            TinyLogUtils.b("ImagePluginImpl loadImage:the session id " + params.a);
            h5Page = getPageRefFromTinySession(params.a);
        }

        // Without a page none of the loaders can run, so the request stops here after logging.
        if (h5Page == null){
            TinyLogUtils.a("ImagePluginImpl loadImage:page is null ");
            return ;
        }

        // A null or empty path still completes the callback, with a result built only from an
        // empty string.
        if ( !TextUtils.isEmpty(path) ) {
            loadImage(h5Page, path, callback);
        } else {
            TinyLogUtils.b("ImagePluginImpl loadImage fail:path is empty");
            if (callback != null) {
                callback.onLoadComplete(new TinyImageLoadResult(""));
            }
        }
    }

    private void loadImage(Page h5Page, String path, ImageLoadCallback callback) {
        if (path.startsWith("apml")) {
            loadAPFile(path, callback);
        } else if ((path.indexOf("http://") == 0 || path.indexOf("https://") == 0 || path.indexOf("data:") == 0) &&
                !(path.indexOf(TINY_RESOURCE) == 0)
        ) {
            //加载远程图片：http | https | data，但是过滤掉了resource的文件
            loadImageFromCDN(h5Page, path, callback);
        } else {
           loadTinyImage(h5Page, path, callback);
        }
    }

    /**
     * Converts the apml path to a file path and loads it through Phenix, answering the callback
     * from the success or failure listener attached below.
     */
    private void loadAPFile(String path, ImageLoadCallback callback) {
        String realPath = FileUtils.apUrlToFilePath(path);
        PhenixCreator creator = Phenix.n().b(realPath);
        creator.d(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // A success event is still treated as a failure unless event.c() is non-null,
                // event.f() is false and the bitmap taken from it is non-null.
                if (event.c() != null && !event.f()) {
                    Bitmap bitmap = event.c().getBitmap();
                    if (bitmap != null) {
                        TinyImageLoadResult imageLoadResult = new TinyImageLoadResult(path, bitmap);
                        callback.onLoadComplete(imageLoadResult);
                    } else {
                        triggerLoadImageFail(path, callback);
                    }
                } else {
                    triggerLoadImageFail(path, callback);
                }
                return false;
            }
        });
        creator.a(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                triggerLoadImageFail(path, callback);
                return false;
            }
        });
        creator.a();
    }

    /**
     * Passes the page's app and the path to ResourceUtils.loadImage; a null bitmap in its callback
     * is reported as a failure.
     */
    private void loadImageFromCDN(Page h5Page, final String path, final ImageLoadCallback callback) {
        ResourceUtils.loadImage(h5Page.getApp(), path, new ResourceUtils.ImageCallback() {
            @Override
            public void onFinish(Bitmap bitmap) {
                if ( bitmap != null ) {
                    TinyImageLoadResult loadResult = new TinyImageLoadResult(path, bitmap);
                    callback.onLoadComplete(loadResult);
                } else {
                    triggerLoadImageFail(path, callback);
                }
            }
        });
    }

    private void loadTinyImage(Page h5Page, String path, ImageLoadCallback callback) {
        Bitmap internalBitmap = null;
        if (path.indexOf(TINY_RESOURCE) == 0) {
            String filePath = FileUtils.apUrlToFilePath(path);
            File srcFile = new File(filePath);
            if (srcFile.exists()) {
                internalBitmap = BitmapFactory.decodeFile(filePath);
            }
        } else {
            internalBitmap = ResourceUtils.getInternalBitmap(h5Page.getApp(), path);
        }
        if (internalBitmap != null) {
            TinyImageLoadResult loadResult = new TinyImageLoadResult(path, internalBitmap);
            callback.onLoadComplete(loadResult);
        } else {
            triggerLoadImageFail(path, callback);
        }
    }

    /**
     * Failure results keep the requested path so the caller can tell which load failed.
     */
    private void triggerLoadImageFail(String path, ImageLoadCallback callback) {
        TinyImageLoadResult imageLoadResult = new TinyImageLoadResult(path);
        imageLoadResult.f = false;
        callback.onLoadComplete(imageLoadResult);
    }

    @Override
    public void saveToTempFilePath(Map<String, Object> params, ImageSaveCallback callback) {
        // Expects a byte[] under bytes and a String under sessionId; other types make these casts
        // throw ClassCastException.
        byte[] bytes = (byte[])params.get("bytes");
        // The name is the current time in milliseconds, so a clock value of 12345 produces the
        // file 12345.img.
        String fileName = String.valueOf(System.currentTimeMillis());
        String sessionId = (String)params.get("sessionId");

        Page page = getPageRefFromTinySession(sessionId);
        if (page == null) {
            TinyLogUtils.a("saveToTempFilePath page is null");
            return;
        }
        // The output folder sits under the install path that RVResourceManager gives for this
        // app's model and is created on first use.
        AppModel appModel = page.getApp().getData(AppModel.class);
        String appInstalledPath = RVProxy.get(RVResourceManager.class).getInstallPath(appModel);
        File outDir = new File(appInstalledPath, TMP_FILE_FOLDER);
        if ( !outDir.exists() ) {
            outDir.mkdir();
        }
        File outputFile = new File(outDir, fileName + ".img");
        // The result carries both an ap URL for the file and a path relative to the install
        // directory, so a caller can use either form.
        String apFile = FileUtils.filePathToApUrl(outputFile.getPath(), "image"); //ap文件协议
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        if ( H5FileUtil.copyToFile(inputStream, outputFile) ) {
            JSONObject result = new JSONObject();
            result.put("apFilePath", apFile);
            //tempFilePath的格式：gcanvas/xxx.img
            result.put("tempFilePath", TMP_FILE_FOLDER + "/" + outputFile.getName());
            callback.onSaveComplete(result);
        } else {
            JSONObject result = new JSONObject();
            result.put("error", WRITE_TO_FILE_FAIL);
            callback.onSaveComplete(result);
        }
    }
}
