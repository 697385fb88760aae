// Stand-in for the security guard SDK (open API): static keys and a private store in local preferences, encryption with AES keyed by the named key; no other secured components.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security component of the open platform: app keys from a local preferences file, a
 * persistent string store, and AES encryption (CBC, an IV derived from the data before it, Base64) whose key
 * is derived from the app key and the auth code.
 */
public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;

    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (sInstance == null) {
            if (context == null) {
                throw new SecException("no context", 123);
            }
            sInstance = new SecurityGuardManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        final SharedPreferences store = mContext.getSharedPreferences("security_guard_static_data", Context.MODE_PRIVATE);
        return new IStaticDataStoreComponent() {
            // The authCode argument is ignored here and the key is read from the app's
            // preferences, whereas the SDK reads its app keys from the secured image file built
            // into the app, which the auth code selects.
            @Override
            public String getAppKeyByIndex(int index, String authCode) {
                return store.getString("app_key_" + index, null);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final SharedPreferences store = mContext.getSharedPreferences("security_guard_dynamic_data", Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public String getString(String key) {
                return store.getString(key, null);
            }

            @Override
            public int putString(String key, String value) {
                return store.edit().putString(key, value).commit() ? 1 : 0;
            }

            @Override
            public void removeString(String key) {
                store.edit().remove(key).commit();
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            // The mode argument is ignored here and AES/CBC is always used, whereas in the SDK the
            // mode picks the algorithm. Here the key name and auth code are hashed into the AES
            // key itself, while the SDK looks the named key up in its secured image.
            @Override
            public String staticSafeEncrypt(int mode, String key, String data, String authCode) throws SecException {
                try {
                    // static encryption: the same data gives the same text (callers key lookups by it)
                    byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                            .digest((key + "/" + authCode + "/" + data).getBytes(StandardCharsets.UTF_8)), 16);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey(key, authCode), new IvParameterSpec(iv));
                    byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                    byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
                    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
                    return Base64.encodeToString(out, Base64.NO_WRAP);
                } catch (Exception e) {
                    throw new SecException("encrypt failed: " + e.getMessage(), 601);
                }
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data, String authCode) throws SecException {
                try {
                    byte[] in = Base64.decode(data, Base64.NO_WRAP);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey(key, authCode), new IvParameterSpec(in, 0, 16));
                    return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new SecException("decrypt failed: " + e.getMessage(), 602);
                }
            }
        };
    }

    private static SecretKeySpec secretKey(String key, String authCode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((String.valueOf(key) + "/" + String.valueOf(authCode)).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
