/*
 * Keeps one instance per identity, created on first use and held in a static concurrent map.
 * cancel adds an id to a concurrent set and isCancel checks that set.
 */
package com.taobao.message.search.engine;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个账号的搜索任务：被取消的任务 id，搜索在各步之间查它以便提前结束。
 */
public class SearchTaskManager {

    private static final Map<String, SearchTaskManager> INSTANCES = new ConcurrentHashMap<>();

    private final Set<Integer> cancelledTasks = ConcurrentHashMap.newKeySet();

    public static SearchTaskManager getInstance(String identity) {
        SearchTaskManager manager = INSTANCES.get(identity);
        if (manager == null) {
            // Calling putIfAbsent and then reading the map again makes racing callers share
            // whichever instance was stored first.
            INSTANCES.putIfAbsent(identity, new SearchTaskManager());
            manager = INSTANCES.get(identity);
        }
        return manager;
    }

    public void cancel(int taskId) {
        cancelledTasks.add(taskId);
    }

    public boolean isCancel(int taskId) {
        return cancelledTasks.contains(taskId);
    }
}
