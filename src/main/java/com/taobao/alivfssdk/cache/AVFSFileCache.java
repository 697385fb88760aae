/*
 * Stores each entry as one file in dir, named by the lowercase hex MD5 of its key, so keys of any
 * length map to 32-character names. Serialized objects and raw streams share one write path: data
 * is copied to a .tmp file, renamed over the target, and then the folder is trimmed to the size
 * limit. Reads deserialize with the configured class loader first and fall back to default class
 * resolution. Public operations synchronize on the instance, and the callback overloads call the
 * synchronous versions and then report their result.
 */
package com.taobao.alivfssdk.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Entries as files named by the key's digest; objects are Java-serialized. With a size limit the
 * least recently written files go first.
 */
class AVFSFileCache implements IAVFSCache {
    private final File dir;
    private ClassLoader classLoader;
    /**
     * Byte limit for the whole folder; zero or a negative value turns trimming off.
     */
    private long limit;

    AVFSFileCache(File dir, ClassLoader classLoader, long limit) {
        this.dir = dir;
        this.classLoader = classLoader;
        this.limit = limit;
    }

    void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    void setLimit(long limit) {
        this.limit = limit;
    }

    private File fileFor(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each byte gives two lowercase hex digits; %x on a negative Byte prints its
                // unsigned value, so -1 gives ff.
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Object objectForKey(String key) {
        if (key == null) {
            return null;
        }
        File f = fileFor(key);
        // A missing key, or a name that is a folder, reads as null.
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The configured loader is tried first so that classes it knows can be read back;
                // names it cannot find fall through to default resolution.
                if (classLoader != null) {
                    try {
                        return Class.forName(desc.getName(), false, classLoader);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Unreadable, truncated or incompatible data reads as null, the same as a missing key.
            return null;
        }
    }

    @Override
    public synchronized boolean setObjectForKey(String key, Object value) {
        // Only Serializable values are stored; a null key or value returns false without touching
        // disk.
        if (key == null || !(value instanceof Serializable)) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object is serialized fully into memory first, so a failing writeObject leaves the
        // existing file untouched.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return false;
        }
        return write(key, new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Override
    public void setObjectForKey(String key, Object value, OnObjectSetCallback callback) {
        // The store runs on the caller's thread, so the callback fires before this method returns.
        boolean ok = setObjectForKey(key, value);
        if (callback != null) {
            callback.onObjectSetCallback(key, ok);
        }
    }

    @Override
    public synchronized boolean removeObjectForKey(String key) {
        // Returns false for a null key or when nothing was deleted, including when the file is
        // missing.
        return key != null && fileFor(key).delete();
    }

    @Override
    public void removeObjectForKey(String key, OnObjectRemoveCallback callback) {
        boolean ok = removeObjectForKey(key);
        if (callback != null) {
            callback.onObjectRemoveCallback(key, ok);
        }
    }

    @Override
    public synchronized boolean removeAllObject() {
        // Deletes every file in the folder, including any leftover .tmp file. The loop continues
        // past a failed delete, but ok turns false. A missing folder counts as success.
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        return ok;
    }

    @Override
    public void removeAllObject(OnAllObjectRemoveCallback callback) {
        boolean ok = removeAllObject();
        if (callback != null) {
            callback.onAllObjectRemoveCallback(ok);
        }
    }

    @Override
    public synchronized boolean setStreamForKey(String key, InputStream stream) {
        // Once copying starts, write closes the caller's stream.
        return key != null && stream != null && write(key, stream);
    }

    @Override
    public synchronized InputStream inputStreamForKey(String key) {
        if (key == null) {
            return null;
        }
        File f = fileFor(key);
        try {
            // The caller owns the returned stream and must close it.
            return f.isFile() ? new FileInputStream(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void close() {
    }

    private boolean write(String key, InputStream in) {
        // Creates the folder on first write; if it cannot be created, the write fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File f = fileFor(key);
        // Copying to a side file first keeps a half-copied stream from replacing the current
        // entry; a failed copy deletes the side file.
        File tmp = new File(dir, f.getName() + ".tmp");
        // try-with-resources closes both the source stream and the side file, on success or error.
        try (InputStream src = in; FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read signals the end of the stream.
            for (int n; (n = src.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        // If the rename fails, the side file is removed and the previous entry, if any, stays in
        // place.
        if (!tmp.renameTo(f)) {
            tmp.delete();
            return false;
        }
        // Trimming after each successful write keeps the folder within the limit. If the new file
        // alone exceeds the limit, it is removed too.
        trim();
        return true;
    }

    private void trim() {
        // Trimming is skipped entirely when no positive limit is set.
        if (limit <= 0) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        // Sums every file in the folder, counting any leftover .tmp file as well.
        for (File f : files) {
            total += f.length();
        }
        // Oldest modification time first. With a limit of 100 and files of 40, 50 and a new 30
        // bytes, the total of 120 exceeds it, so only the oldest 40-byte file goes, leaving 80.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > limit; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
