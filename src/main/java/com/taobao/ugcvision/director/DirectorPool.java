/*
 * Caches one TimelineDirector per script string. getDirector builds and stores a director on the
 * first request and returns that same instance afterwards. releaseDirector drops it and reports
 * whether one was cached. Both methods lock the class.
 */
package com.taobao.ugcvision.director;

import java.util.HashMap;
import java.util.Map;

public final class DirectorPool {

    private static Map<String, IHardDirector> pools = new HashMap<>();

    public static synchronized IHardDirector getDirector(String script) {
        IHardDirector curDirector = pools.get(script);
        if (curDirector == null) {
            curDirector = new TimelineDirector(script);
            pools.put(script, curDirector);
        }
        return curDirector;
    }

    public static synchronized boolean releaseDirector(String script) {
        return pools.remove(script) != null;
    }
}
