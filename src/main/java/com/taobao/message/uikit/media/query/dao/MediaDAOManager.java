/*
 * Keeps a process-wide singleton that maps each MediaDAOType to its DAO, building a DAO lazily the
 * first time its type is asked for and handing the same object back on later calls.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * One DAO of each media query kind, made on first use with the application context.
 */
public class MediaDAOManager {

    private static final MediaDAOManager instance = new MediaDAOManager();

    private final Map<MediaDAOType, AbstractCommonTemplateDAO> daos = new EnumMap<>(MediaDAOType.class);

    private MediaDAOManager() {
    }

    public static MediaDAOManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same type at once cannot both build a DAO
     * and overwrite each other's entry in the map.
     */
    public synchronized AbstractCommonTemplateDAO getDAO(Context context, MediaDAOType type) {
        AbstractCommonTemplateDAO dao = daos.get(type);
        if (dao == null) {
            // The application context is held in preference because the DAO is cached for the life
            // of the process; the given context is used only when it has no application context.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            switch (type) {
                case MEDIA_ALL:
                    dao = new ImageDAO(appContext);
                    break;
                case VIDEO:
                    dao = new VideoDAO(appContext);
                    break;
                case IMAGEBUCKET:
                    dao = new ImageBucketDAO(appContext);
                    break;
                case VIDEOBUCKET:
                    dao = new VideoBucketDAO(appContext);
                    break;
                default:
                    // An unmapped type returns null and stores nothing, so a later call tries
                    // again.
                    return null;
            }
            daos.put(type, dao);
        }
        return dao;
    }
}
