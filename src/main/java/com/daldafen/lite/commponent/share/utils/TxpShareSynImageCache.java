package com.daldafen.lite.commponent.share.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of image URLs; getImageUrls returns a copy of the list taken under the lock.
 */
public class TxpShareSynImageCache {
    private List<String> imageUrls = new ArrayList<>();

    private TxpShareSynImageCache() {
    }

    private static final TxpShareSynImageCache instance = new TxpShareSynImageCache();

    public static TxpShareSynImageCache getInstance() {
        return instance;
    }

    public synchronized void addImageUrl(String url){
        imageUrls.add(url);
    }

    public synchronized List<String> getImageUrls() {
        return new ArrayList<>(imageUrls);
    }

    public synchronized void clearImageUrls() {
        imageUrls.clear();
    }
}
