// Stand-in for the Phenix image loader's scheduler settings: shared thread pool and separate decoding.
package com.taobao.phenix.compat;

/**
 * How the image loader schedules its work: whether it shares the app's thread pool and whether
 * decoding runs apart from network loading. The loader keeps the settings for its scheduler.
 */
public class TBScheduler4Phenix {
    private static volatile boolean useSharedPool;
    private static volatile boolean separateDecode;

    public static void a(boolean sharedPool, boolean decodeApart) {
        useSharedPool = sharedPool;
        separateDecode = decodeApart;
    }
}
