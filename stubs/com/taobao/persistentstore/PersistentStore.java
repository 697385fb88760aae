// Stand-in for the persistent key-value store SDK: each key's bytes are kept in a file of the app's private files.
package com.taobao.persistentstore;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * In this stub, each key's bytes are kept in one file under persistentstore in the app's files
 * directory, named by the key's URL-safe Base64, and get and put share one lock.
 */
public class PersistentStore {

    private static PersistentStore instance;

    private final File dir;

    private PersistentStore(Context context) {
        dir = new File(context.getFilesDir(), "persistentstore");
    }

    public static synchronized PersistentStore getInstance(Context context) {
        if (instance == null || !instance.dir.getPath().startsWith(context.getFilesDir().getPath())) {
            instance = new PersistentStore(context);
        }
        return instance;
    }

    private File fileOf(String key) {
        return new File(dir, Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    /** The bytes kept under key, or null when none are. */
    public synchronized byte[] get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean put(String key, byte[] value) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
