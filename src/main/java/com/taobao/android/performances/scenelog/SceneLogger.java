/*
 * Holds a single SceneLogger, created on first access through the nested Holder class; the class
 * has no behavior of its own.
 */
package com.taobao.android.performances.scenelog;

public class SceneLogger {

    public static class Holder {
        public static final SceneLogger INSTANCE = new SceneLogger();
    }

}
