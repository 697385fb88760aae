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

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            if (context == null) {
                throw new SecException("no context", 1);
            }
            instance = new SecurityGuardManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        final SharedPreferences store = context.getSharedPreferences("security_guard_static_data", Context.MODE_PRIVATE);
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) {
                return store.getString("app_key_" + index, null);
            }

            @Override
            public String getExtraData(String key, String authCode) {
                return store.getString(key, null);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final SharedPreferences store = context.getSharedPreferences("security_guard_dynamic_data", Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public String getString(String key) {
                return store.getString(key, null);
            }

            @Override
            public boolean putString(String key, String value) {
                return store.edit().putString(key, value).commit();
            }

            @Override
            public void removeString(String key) {
                store.edit().remove(key).apply();
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data) {
                return crypt(Cipher.ENCRYPT_MODE, key, data);
            }

            @Override
            public String staticSafeEncrypt(int mode, String key, String data, String authCode) {
                return crypt(Cipher.ENCRYPT_MODE, key, data);
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                return crypt(Cipher.DECRYPT_MODE, key, data);
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data, String authCode) {
                return crypt(Cipher.DECRYPT_MODE, key, data);
            }
        };
    }

    /** Other secured components are not available here. */
    public <T> T getInterface(Class<T> component) throws SecException {
        throw new SecException("component not available: " + (component == null ? null : component.getName()), 2);
    }

    private static String crypt(int op, String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(op, spec, new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            if (op == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
