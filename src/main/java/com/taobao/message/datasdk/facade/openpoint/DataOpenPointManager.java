package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the data SDK's open point classes per channel type. An instance is made for each
 * request (no-argument constructor) and, for an IBaseSdkPoint, handed the account and channel type.
 */
public class DataOpenPointManager {

    private static final String TAG = "DataOpenPointManager";

    private static final DataOpenPointManager INSTANCE = new DataOpenPointManager();

    private final Map<String, List<Class<?>>> openPointClasses = new ConcurrentHashMap<>();

    public static DataOpenPointManager getInstance() {
        return INSTANCE;
    }

    public void registerOpenPoint(String channelType, Class<?> openPointClass) {
        List<Class<?>> classes = openPointClasses.get(channelType);
        if (classes == null) {
            synchronized (openPointClasses) {
                classes = openPointClasses.get(channelType);
                if (classes == null) {
                    classes = new CopyOnWriteArrayList<>();
                    openPointClasses.put(channelType, classes);
                }
            }
        }
        if (!classes.contains(openPointClass)) {
            classes.add(openPointClass);
        }
    }

    /**
     * New instances of the open points registered for the channel type that are of the given type,
     * or null when there is none.
     */
    public List<IBaseSdkPoint> getOpenPointInstance(String identifier, String channelType, Class<?> type) {
        List<Class<?>> classes = openPointClasses.get(channelType);
        if (classes == null) {
            return null;
        }
        List<IBaseSdkPoint> points = new ArrayList<>();
        for (Class<?> openPointClass : classes) {
            if (type.isAssignableFrom(openPointClass) && IBaseSdkPoint.class.isAssignableFrom(openPointClass)) {
                IBaseSdkPoint point = (IBaseSdkPoint) newInstance(openPointClass);
                if (point != null) {
                    point.onInitContext(new UserContext(identifier, channelType));
                    points.add(point);
                }
            }
        }
        return points.isEmpty() ? null : points;
    }

    /**
     * New instances of the init progress open points registered for any channel type; empty when
     * there is none.
     */
    public List<IInitProgressOpenPoint> getInitProgressOpenPointInstance() {
        List<IInitProgressOpenPoint> points = new ArrayList<>();
        for (List<Class<?>> classes : openPointClasses.values()) {
            for (Class<?> openPointClass : classes) {
                if (IInitProgressOpenPoint.class.isAssignableFrom(openPointClass)) {
                    Object point = newInstance(openPointClass);
                    if (point != null) {
                        points.add((IInitProgressOpenPoint) point);
                    }
                }
            }
        }
        return points;
    }

    private Object newInstance(Class<?> openPointClass) {
        try {
            return openPointClass.newInstance();
        } catch (Exception e) {
            MessageLog.e(TAG, "create open point " + openPointClass.getName() + " failed: " + e);
            return null;
        }
    }
}
