/*
 * A cache kept as files in a "TNODE_STORAGE" folder under the app cache directory. Each key maps
 * to a file named by its MD5 hash, and the value is written with Java serialization, so cached
 * objects must be Serializable. Reads and writes both run on AsyncTask background threads. Reads
 * return their result only through the listener variant of getCache; the synchronous variant
 * throws.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.os.AsyncTask;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.util.MD5Utils;
import com.taobao.tao.flexbox.layoutmanager.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用本地文件作为缓存，注意，缓存的对象必须可以序列化
 */
public class DefaultStorage implements IStorage {

    private File storageDir;

    public DefaultStorage() {
        // The folder is resolved through TNodeEngine's context, so construction needs that context
        // to be available.
        storageDir = new File(StorageUtils.getCacheDir(TNodeEngine.getContext()), "TNODE_STORAGE");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }

    @Override
    public boolean putCache(final String key, final Object value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Hashing turns any key into a valid file name; the same key always maps to the
                // same file, so a later put replaces the earlier value.
                File file = new File(storageDir, MD5Utils.md5(key));
                ObjectOutputStream objOut = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    objOut = new ObjectOutputStream(new FileOutputStream(file));
                    // A value that is not Serializable makes writeObject throw
                    // NotSerializableException, an IOException, which is caught and printed here.
                    objOut.writeObject(value);
                    objOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (objOut != null) {
                        try {
                            objOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.execute();
        // Returns false right after scheduling the write, before the background work runs, so the
        // result says nothing about whether the write succeeded.
        return false;
    }

    @Override
    public Object getCache(String key) {
        // Callers must use the listener overload below.
        throw new UnsupportedOperationException("not support sync getcache, use async version");
    }

    @Override
    public void getCache(final String key, final IStorage.OnGetListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // A missing file, or any error while opening or deserialising it, leads to null
                // being returned.
                File file = new File(storageDir, MD5Utils.md5(key));
                if (file.exists()) {
                    ObjectInputStream objIn = null;
                    try {
                        objIn = new ObjectInputStream(new FileInputStream(file));
                        Object obj = objIn.readObject();
                        return obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (objIn != null) {
                            try {
                                objIn.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                listener.onGet(result);
            }
        }.execute();
    }
}
