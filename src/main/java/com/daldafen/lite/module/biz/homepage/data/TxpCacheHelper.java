/*
 * Caches objects as JSON files under cache/txp_cache, one file per key, named by the key's MD5 in
 * hex. get and put queue their work on one single-thread executor shared by every instance. Cache
 * operations therefore run one at a time in submission order, and a get queued after a put of the
 * same key reads what that put wrote. Each outcome reaches the callback on the main thread through
 * deliver.
 */
package com.daldafen.lite.module.biz.homepage.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.daldafen.lite.core.net.mtop.UniCallback;
import com.daldafen.lite.core.net.mtop.UniError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口结果的磁盘缓存：每个键一个JSON文件（cache/txp_cache下），读写在后台线程，回调在主线程
 */
public class TxpCacheHelper {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final File dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TxpCacheHelper(Context context) {
        this.dir = new File(context.getCacheDir(), "txp_cache");
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so every name has 32 hex digits.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)) + ".json");
        } catch (Exception e) {
            // Used only if hashing throws. The hash can be negative, giving a name such as
            // -42.json.
            return new File(dir, String.valueOf(key.hashCode()) + ".json");
        }
    }

    public <T> void get(final String key, final Class<T> type, final UniCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                UniError error = null;
                File file = fileOf(key);
                if (!file.exists()) {
                    // A missing file is reported as an error with a null value, not as a success
                    // with null.
                    error = new UniError("cache_miss", key);
                } else {
                    // Any read or parse exception is reported as cache_broken with its message.
                    try (InputStream in = new FileInputStream(file)) {
                        // Sized by the file length. If fewer bytes arrive, only the bytes actually
                        // read are parsed.
                        byte[] bytes = new byte[(int) file.length()];
                        int read = 0;
                        while (read < bytes.length) {
                            int n = in.read(bytes, read, bytes.length - read);
                            if (n < 0) {
                                break;
                            }
                            read += n;
                        }
                        value = JSON.parseObject(new String(bytes, 0, read, StandardCharsets.UTF_8), type);
                    } catch (Exception e) {
                        error = new UniError("cache_broken", e.getMessage());
                    }
                }
                deliver(callback, value, error);
            }
        });
    }

    public void put(final String key, final Object value, final UniCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UniError error = null;
                // Makes the directory on demand. If that fails, opening the file fails and is
                // reported below.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(fileOf(key))) {
                    out.write(JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
                } catch (IOException | RuntimeException e) {
                    error = new UniError("cache_write", e.getMessage());
                }
                // A successful write hands the key back as the value.
                deliver(callback, error == null ? key : null, error);
            }
        });
    }

    private <T> void deliver(final UniCallback<T> callback, final T value, final UniError error) {
        // Without a callback, the result is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(value, error);
            }
        });
    }
}
