package com.taobao.taopai.material.request.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taopai.material.stat.MaterialUtHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One material request over mtop. request() answers from the cached result of the same request
 * when the params allow it and one can be read (a business without a cache path has none);
 * otherwise it asks the network, whose results the business may keep with saveCache. Every
 * outcome is counted in the material statistics under the business's type.
 */
public abstract class BaseMaterialBusiness<T> implements IRemoteBaseListener {

    protected final BaseMaterialParams baseParams;

    public BaseMaterialBusiness(BaseMaterialParams params) {
        this.baseParams = params;
    }

    public void request() {
        if (baseParams.isUseCache()) {
            T cached = readCache();
            if (cached != null) {
                MaterialUtHelper.reportCacheHit(getType(), getType());
                deliverResult(cached);
                return;
            }
        }
        requestNet();
    }

    private T readCache() {
        String path = getCachePath();
        if (TextUtils.isEmpty(path) || !new File(path).isAbsolute() || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return parseCachedItem(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    protected void saveCache(T data) {
        String path = getCachePath();
        if (TextUtils.isEmpty(path) || !new File(path).isAbsolute() || data == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // an unwritable cache only means the next request goes to the network
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        MaterialUtHelper.reportNetHit(getType(), getType());
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        MaterialUtHelper.reportFailure(getType(), getType(), response == null ? "" : response.getRetCode());
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        MaterialUtHelper.reportFailure(getType(), getType(), response == null ? "" : response.getRetCode());
    }

    /** The file the result of this very request is kept in; null, empty or relative (no cache directory yet): not cached. */
    protected abstract String getCachePath();

    /** The request's name in the material statistics. */
    protected abstract String getType();

    protected abstract T parseCachedItem(String text);

    protected abstract void deliverResult(T result);

    public abstract void requestNet();

    public abstract void cancel();
}
