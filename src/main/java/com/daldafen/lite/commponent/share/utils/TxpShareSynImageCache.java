package com.daldafen.lite.commponent.share.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of image URLs; getImageUrls returns the live list, so reading it outside the lock is
 * not synchronized.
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
        return imageUrls;
    }

    public synchronized void clearImageUrls() {
        imageUrls.clear();
    }
}
