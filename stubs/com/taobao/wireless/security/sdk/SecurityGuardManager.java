// Stand-in for the security guard SDK: its static data store reads app keys and extra data from a local preferences file.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SecurityGuardManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        // Values come only from this private preferences file, which starts empty, so an index or
        // key never written gives null; the real SDK reads them from its bundled security image.
        final SharedPreferences store = context.getSharedPreferences("security_guard_static_data", Context.MODE_PRIVATE);
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return store.getString("app_key_" + index, null);
            }

            @Override
            public String getExtraData(String key) {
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
                store.edit().remove(key).commit();
            }
        };
    }

    /** AES/CBC with a random IV placed before the data, Base64; the AES key is derived from the given key. */
    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            // The mode argument is ignored: every call uses AES/CBC under the first 16 bytes of
            // the key string's SHA-256 digest, whereas the real SDK chooses the algorithm by mode
            // and looks the key up by name.
            @Override
            public String staticSafeEncrypt(int mode, String key, String data) {
                if (data == null) {
                    return null;
                }
                try {
                    byte[] iv = new byte[16];
                    new java.security.SecureRandom().nextBytes(iv);
                    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey(key), new javax.crypto.spec.IvParameterSpec(iv));
                    byte[] encrypted = cipher.doFinal(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    byte[] out = java.util.Arrays.copyOf(iv, iv.length + encrypted.length);
                    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
                    return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                if (data == null) {
                    return null;
                }
                try {
                    byte[] in = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
                    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey(key), new javax.crypto.spec.IvParameterSpec(in, 0, 16));
                    return new String(cipher.doFinal(in, 16, in.length - 16), java.nio.charset.StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    /** The static encryption under a key of this installation (kept in the app's preferences), so only this device reads the data back. */
    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        final SharedPreferences store = context.getSharedPreferences("security_guard_dynamic_key", Context.MODE_PRIVATE);
        String saved = store.getString("key", null);
        if (saved == null) {
            saved = java.util.UUID.randomUUID().toString();
            store.edit().putString("key", saved).apply();
        }
        final String deviceKey = saved;
        final IStaticDataEncryptComponent cipher = getStaticDataEncryptComp();
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) {
                return cipher.staticSafeEncrypt(16, deviceKey, data);
            }

            @Override
            public String dynamicDecrypt(String data) {
                return cipher.staticSafeDecrypt(16, deviceKey, data);
            }
        };
    }

    private static javax.crypto.spec.SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                .digest(String.valueOf(key).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(digest, 16), "AES");
    }
}
