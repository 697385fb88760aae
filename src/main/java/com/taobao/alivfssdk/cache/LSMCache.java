/*
 * Keeps cache entries as raw bytes in an LSDB log-structured store. open sets up the store, and
 * the stream methods write, read, size and delete entries through the one shared database handle.
 * A key with a subKey is joined into a single string key, "key-subKey". extendsKeysForKey finds
 * every subKey of a key by scanning a key range built from that joined form. keySet walks the
 * whole store. close releases the handle.
 */
package com.taobao.alivfssdk.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ali.protodb.lsdb.Iterator;
import com.ali.protodb.lsdb.Key;
import com.ali.protodb.lsdb.LSDB;
import com.ali.protodb.lsdb.LSDBConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements IAVFSCache over one LSDB instance and keeps no in-memory state of its own apart from
 * that handle.
 */
public class LSMCache implements IAVFSCache {
    /**
     * The only store this class touches, used for every insert, read, size lookup, delete and key
     * scan, and released by close().
     */
    private final LSDB database;

    /**
     * Writes the WAL size and time-to-live into an LSDBConfig before LSDB.open, because the store
     * takes its settings when it is opened. The handle it returns goes straight into the private
     * constructor.
     */
    public static LSMCache open(String path, int walSize, long timeToLive) {
        LSDBConfig config = new LSDBConfig();
        config.setWalSize(walSize);
        config.setTimeToLive(timeToLive);

        LSDB lsdb = LSDB.open(path, config);
        return new LSMCache(lsdb);
    }

    /**
     * Private, so callers can only get an instance through open().
     */
    private LSMCache(LSDB db) {
        this.database = db;
    }

    @Override
    public boolean containObjectForKey(@NonNull String key) {
        return false;
    }

    @Override
    public boolean containObjectForKey(@NonNull String key, int option) {
        return false;
    }

    @Override
    public boolean containObjectForKey(@NonNull String key, String subKey) {
        return false;
    }

    @Override
    public boolean containObjectForKey(@NonNull String key, String subKey, int option) {
        return false;
    }

    @Override
    public void containObjectForKey(@NonNull String key, OnObjectContainedCallback callback) {

    }

    @Override
    public void containObjectForKey(@NonNull String key, String subKey, OnObjectContainedCallback2 callback) {

    }

    @Override
    public boolean setObjectForKey(@NonNull String key, Object object) {
        return false;
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, Object object, int option) {
        return false;
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, String subKey, Object object) {
        return false;
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, String subKey, Object object, int option) {
        return false;
    }

    @Override
    public void setObjectForKey(@NonNull String key, Object object, OnObjectSetCallback callback) {

    }

    @Override
    public void setObjectForKey(@NonNull String key, Object object, int option, OnObjectSetCallback callback) {

    }

    @Override
    public void setObjectForKey(@NonNull String key, String subKey, Object object, OnObjectSetCallback2 callback) {

    }

    @Override
    public void setObjectForKey(@NonNull String key, String subKey, Object object, int option, OnObjectSetCallback2 callback) {

    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key, Class<T> clazz) {
        return null;
    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key, int option) {
        return null;
    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key, String subKey) {
        return null;
    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key, String subKey, Class<T> clazz) {
        return null;
    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key, String subKey, Class<T> clazz, int option) {
        return null;
    }

    @Override
    @Nullable
    public <T> T objectForKey(@NonNull String key) {
        return null;
    }

    @Override
    public <T> void objectForKey(@NonNull String key, Class<T> clazz, OnObjectGetCallback<T> callback) {

    }

    @Override
    public <T> void objectForKey(@NonNull String key,String subKey, Class<T> clazz, OnObjectGetCallback2<T> callback) {

    }

    @Override
    public boolean removeAllObject() {
        return false;
    }

    @Override
    public void removeAllObject(OnAllObjectRemoveCallback callback) {

    }

    @Override
    public void removeObjectForKey(@NonNull String key, OnObjectRemoveCallback callback) {

    }

    @Override
    public void removeObjectForKey(@NonNull String key, String subKey, OnObjectRemoveCallback2 callback) {

    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull InputStream stream) {
        // Stores the stream under the bare key, which is a different entry from any key-subKey
        // entry written under the same key.
        return database.insertStream(new Key(key), stream);
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull InputStream stream, int option) {
        return false;
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, String subKey, @NonNull InputStream stream) {

        // The pair is turned into one string key, so the store has no separate notion of
        // sub-entries.
        return database.insertStream(new Key(compositeKey(key, subKey)), stream);

    }
    @Override
    public boolean setStreamForKey(@NonNull String key, String subKey, @NonNull InputStream stream, int option) {
        return false;
    }

    @Override
    public void setStreamForKey(@NonNull String key, @NonNull InputStream stream, OnStreamSetCallback callback) {

    }

    @Override
    public void setStreamForKey(@NonNull String key, @NonNull InputStream stream, int option, OnStreamSetCallback callback) {

    }

    @Override
    public void setStreamForKey(@NonNull String key, String subKey, @NonNull InputStream stream, OnStreamSetCallback2 callback) {

    }

    @Override
    public void setStreamForKey(@NonNull String key, String subKey, @NonNull InputStream stream, int option, OnStreamSetCallback2 callback) {

    }

    @Nullable
    @Override
    public InputStream inputStreamForKey(@NonNull String key) {
        // getBinary loads the whole value into memory, and the stream wraps that array. A missing
        // entry, reported as null, comes back to the caller as null rather than as an empty
        // stream.
        byte[] b = database.getBinary(new Key(key));
        if (b != null) {
            return new ByteArrayInputStream(b);
        }
        return null;
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key, String subKey) {
        // Same lookup as the single-key form, applied to the joined "key-subKey" string.
        byte[] b = database.getBinary(new Key(compositeKey(key, subKey)));
        if (b != null) {
            return new ByteArrayInputStream(b);
        }
        return null;
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key, String subKey, int option) {
        return null;
    }

    /**
     * For example, key "img" with subKey "42" becomes "img-42". A bare key "img-42" therefore
     * addresses the same entry as the pair ("img", "42").
     */
    private String compositeKey(String key, String subKey) {
        return key + '-' + subKey;
    }

    /**
     * Start of the key range for extendsKeysForKey: "img" gives "img-", which sorts before every
     * joined key under "img".
     */
    private String prefixKey(String key) {
        return key + '-';
    }

    // '.' sorts right after '-', so this closes the range of keys beginning with prefixKey(key)
    private String upperBound(String key) {
        return key + '.';
    }

    @Override
    public void inputStreamForKey(@NonNull final String key, final IAVFSCache.OnStreamGetCallback callback) {

    }

    @Override
    public void inputStreamForKey(@NonNull String key, String subKey, OnStreamGetCallback2 callback) {

    }


    @Override
    public long lengthForKey(String key) {
        // Returns whatever size the store reports for the bare key, with no conversion.
        return database.getDataSize(new Key(key));
    }

    @Override
    public long lengthForKey(String key, String subKey) {
        // Size of the entry stored under the joined "key-subKey" string.
        return database.getDataSize(new Key(compositeKey(key, subKey)));
    }

    @Override
    public long lengthForKey(String key, String subKey, int option) {
        return 0;
    }

    @Override
    public List<String> extendsKeysForKey(@NonNull final String key) {
        // For key "img" the scan runs between "img-" and "img.", so it reaches "img-1" and
        // "img-abc". The bare "img" sorts before "img-" and falls outside the range. The strings
        // returned are full stored keys such as "img-1", not the bare subKeys. If the store gives
        // no iterator, the method returns null, not an empty list.
        Iterator iterator = database.keyIterator(new Key(prefixKey(key)), new Key(upperBound(key)));
        if (iterator != null) {
            List<String> keys = new ArrayList<>();
            Key k = null;
            // Keeps calling next() until it returns null, which marks the end of the range.
            while ((k = iterator.next()) != null) {
                keys.add(k.getStringKey());
            }
            return keys;
        }
        return null;
    }

    @Override
    public  List<String> extendsKeysForKey(@NonNull final String key, final int option) {
        return new ArrayList<>();
    }

    @Override
    public void clearMemCache() {

    }

    @Override
    public boolean removeObjectForKey(@NonNull final String key) {
        // Deletes only the entry under the bare key, so joined "key-subKey" entries stay in the
        // store.
        return database.delete(new Key(key));
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key, String subKey) {
        // Deletes the entry under the joined string that setStreamForKey(key, subKey, stream)
        // wrote.
        return database.delete(new Key(compositeKey(key, subKey)));
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key, String subKey, int option) {
        return false;
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key, int option) {
        return false;
    }

    @Override
    public void close() throws IOException {
        // Closes the shared handle that all the other methods use, so it should be the last call
        // on this instance.
        database.close();
    }

    @Override
    public Set<String> keySet() {
        // Iterates over every key in the store, including joined "key-subKey" keys. A null
        // iterator yields an empty set, whereas extendsKeysForKey returns null in that case. A
        // HashSet keeps no sort order.
        Iterator iterator = database.keyIterator();
        Set<String> keys = new HashSet<>();
        if (iterator != null) {
            Key k = null;
            while ((k = iterator.next()) != null) {
                keys.add(k.getStringKey());
            }
        }
        return keys;
    }
}
