package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Completable;

/**
 * The directories that hold cached content: where a content goes, where its download and unpack
 * steps work, and the job that cleans up.
 */
public interface CacheStorage {

    File resolveContentPath(String prefix, String id, String url);

    File getTemporaryContentPath(File output, String purpose);

    Completable createMaintenanceJob();
}
