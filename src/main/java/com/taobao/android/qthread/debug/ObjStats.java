/*
 * Tallies starts and ends of objects per class name, plus overall totals, with the map guarded by
 * one static lock; Debug feeds it from constructors through recordObjStart.
 */
package com.taobao.android.qthread.debug;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class ObjStats {
    private static ReentrantLock lock = new ReentrantLock();
    private static volatile long startTotal;
    private static volatile long endTotal;
    private static Map<String, InfoObj> objs = new HashMap<>();

    static void recordStart(String obj) {
        if (obj == null) {
            return;
        }

        try {
            startTotal++;
            lock.lock();
            InfoObj infoObj = objs.get(obj);
            if (infoObj == null) {
                // A new entry starts at count 1, which is this first start.
                infoObj = new InfoObj(obj, 1);
            } else {
                infoObj.recordStart();
            }
            objs.put(obj, infoObj);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    static void recordEnd(String obj) {
        if (obj == null) {
            return;
        }

        try {
            endTotal++;
            lock.lock();
            InfoObj infoObj = objs.get(obj);
            // Ends for a name never started count in endTotal but not per name.
            if (infoObj != null) {
                infoObj.recordEnd();
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }
}
