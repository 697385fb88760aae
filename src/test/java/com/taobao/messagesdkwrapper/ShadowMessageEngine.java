// Stand-in (test side, Robolectric shadows) for the native message engine (the "aim" library, not in this build): library load, managers, profile and relation services, the config manager.
package com.taobao.messagesdkwrapper;

import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigBiz;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigHost;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationCursor;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native message engine under Robolectric (as ShadowStageEngine is for taopai's
 * stage): the engine's libraries are not loaded (WrapperLoader), each manager gets its own non-zero
 * handle and binding a service succeeds; the profile service holds no profiles (there is no profile
 * server) and the relation service keeps the relations added to it in memory; what needs the server
 * or model fields no caller fills (profile updates, relation updates, cursors, search) ends with
 * error "-1"; the config manager binds its config object, whose domains init at once, and holds no config
 * (the app's host gives it no open point to fetch one from), so a lookup ends with no data. They are listed in robolectric.properties, as every login runs the messaging start.
 */
public class ShadowMessageEngine {

    /**
     * One counter is shared by every manager shadow, so handles stay unique across manager kinds.
     * Starting at 1 keeps them non-zero: the first manager created gets 1, the next 2, and so on.
     * Nothing here resets the counter between tests.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /**
     * Creating the manager returns a fresh handle, and init, uninit and destroy do nothing, so its
     * whole lifecycle runs without keeping any state.
     */
    @Implements(MessageSDKBizMgr.class)
    public static class ShadowMessageSDKBizMgr {

        @Implementation
        protected long createMessageBizMgrObject() {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected void initMessageSDK(long nativeInstance, IHostApplication host) {
        }

        @Implementation
        protected void unInitMessageSDK(long nativeInstance) {
        }

        @Implementation
        protected void destroy(long nativeInstance) {
        }
    }

    /**
     * Both bind calls report success, so callers go on to use ProfileService and RelationService,
     * whose shadows below give the answers.
     */
    @Implements(ProfileMgr.class)
    public static class ShadowProfileMgr {
        @Implementation
        protected long createProfileMgrObject(String identifier, int type) {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected void initProfileMgr(long nativeObject, IProfileHost profileHost) {
        }

        @Implementation
        protected boolean bindProfileBiz(long nativeObject, ProfileService profileService) {
            return true;
        }

        @Implementation
        protected boolean bindRelationBiz(long nativeObject, RelationService relationService) {
            return true;
        }

        @Implementation
        protected void unInitProfileMgr(long nativeObject) {
        }

        @Implementation
        protected void destroy(long nativeObject) {
        }
    }

    /**
     * Global and custom managers draw from the same counter. The identifier and server type are
     * ignored.
     */
    @Implements(ConfigMgr.class)
    public static class ShadowConfigMgr {
        @Implementation
        protected long createGlobalConfigMgrObject() {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected long createCustomConfigMgrObject(String identifier, String serverType) {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected boolean bindConfigBiz(long nativeObject, ConfigBiz configBiz) {
            return true;
        }

        @Implementation
        protected void initConfigMgr(long nativeObject, IConfigHost host) {
        }

        @Implementation
        protected void unInitConfigMgr(long nativeObject) {
        }

        @Implementation
        protected void destroy(long nativeObject) {
        }
    }

    @Implements(ConfigBiz.class)
    public static class ShadowConfigBiz {
        /**
         * Only onComplete is called, never onData, so a caller sees the lookup finish with no
         * config. A null callback is skipped.
         */
        @Implementation
        protected void getConfig(long nativeObject, String id, String key, int fetchStrategy, Map<String, Object> params,
                                 DataCallback<BizConfigInfo> callback) {
            if (callback != null) {
                callback.onComplete();
            }
        }

        /**
         * Answers TRUE for any domain list, even null or empty, with data first and then
         * completion.
         */
        @Implementation
        protected void initDomain(long nativeObject, List<String> domains, Map<String, Object> params, DataCallback<Boolean> callback) {
            answer(callback, Boolean.TRUE);
        }
    }

    @Implements(WrapperLoader.class)
    public static class ShadowWrapperLoader {
        /**
         * An empty static initializer keeps WrapperLoader's own class setup, including its library
         * loading, from running when the class is first used.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /**
     * The error code that fail passes to onError for every unsupported call.
     */
    private static final String NOT_SUPPORTED = "-1";

    /**
     * Sends the data and then the completion, in that order. A null callback makes this a no-op.
     */
    private static <T> void answer(DataCallback<T> callback, T data) {
        if (callback != null) {
            callback.onData(data);
            callback.onComplete();
        }
    }

    /**
     * Reports only onError, for example code "-1" with "updateProfile needs the message server"
     * and a null third argument. onComplete is not called afterwards.
     */
    private static void fail(DataCallback<?> callback, String what) {
        if (callback != null) {
            callback.onError(NOT_SUPPORTED, what + " needs the message server", null);
        }
    }

    @Implements(ProfileService.class)
    public static class ShadowProfileService {
        /**
         * Answers an empty list whatever the params or strategy, so every profile lookup finds
         * nothing.
         */
        @Implementation
        protected void listProfile(long nativeObject, List<ProfileParam> params, int strategy, DataCallback<List<Profile>> callback) {
            answer(callback, Collections.<Profile>emptyList());
        }

        @Implementation
        protected void updateProfile(long nativeObject, List<ProfileUpdateData> updates, DataCallback<List<ProfileUpdateData>> callback) {
            fail(callback, "updateProfile");
        }

        @Implementation
        protected void destroy(long nativeObject) {
        }
    }

    /**
     * Robolectric gives each RelationService object its own shadow, so each service has its own
     * relations list. The synchronized methods keep listing, adding and deleting on one service
     * from interleaving.
     */
    @Implements(RelationService.class)
    public static class ShadowRelationService {
        private final List<Relation> relations = new ArrayList<>();
        /**
         * Injected by Robolectric as the shadowed service, so addRelations can call its
         * onRelationAdd.
         */
        @RealObject
        private RelationService service;

        /**
         * A null param never matches. The relation's target must be non-null and equal to the
         * param's, and a null biz type in the param matches any type. Example: a param for target
         * "t1" with no type matches t1 relations of every type, while one with type "x" matches
         * only t1 relations of type "x".
         */
        private static boolean matches(Relation relation, RelationParam param) {
            return param != null && relation.getTarget() != null && relation.getTarget().equals(param.getTarget())
                    && (param.getBizType() == null || param.getBizType().equals(relation.getBizType()));
        }

        /**
         * A null or empty type list returns every stored relation; otherwise only relations whose
         * biz type is in the list. The answer is always a new list.
         */
        @Implementation
        protected synchronized void listAllRelations(long nativeObject, List<String> typeList, int strategy, DataCallback<List<Relation>> callback) {
            List<Relation> found = new ArrayList<>();
            for (Relation relation : relations) {
                if (typeList == null || typeList.isEmpty() || typeList.contains(relation.getBizType())) {
                    found.add(relation);
                }
            }
            answer(callback, found);
        }

        @Implementation
        protected void listRelationsByCursor(long nativeObject, RelationCursor cursor, int strategy, DataCallback<RelationResult> callback) {
            // Cursor paging always fails through fail, so callers get the "-1" error and no
            // result.
            fail(callback, "listRelationsByCursor");
        }

        /**
         * The break adds each stored relation at most once, even if several params match it.
         * Results keep stored order, and null params give an empty list.
         */
        @Implementation
        protected synchronized void listRelationsByRelationParams(long nativeObject, List<RelationParam> params, int strategy, DataCallback<List<Relation>> callback) {
            List<Relation> found = new ArrayList<>();
            for (Relation relation : relations) {
                for (RelationParam param : params == null ? Collections.<RelationParam>emptyList() : params) {
                    if (matches(relation, param)) {
                        found.add(relation);
                        break;
                    }
                }
            }
            answer(callback, found);
        }

        /**
         * Relations are appended without any check for duplicates, so adding the same one twice
         * stores it twice. A null list skips both the append and the listener call, but still
         * answers TRUE.
         */
        @Implementation
        protected synchronized void addRelations(long nativeObject, List<Relation> added, DataCallback<Boolean> callback) {
            if (added != null) {
                relations.addAll(added);
                // as the engine does, the service's listeners hear what was added
                ReflectionHelpers.callInstanceMethod(service, "onRelationAdd", ReflectionHelpers.ClassParameter.from(List.class, added));
            }
            answer(callback, Boolean.TRUE);
        }

        @Implementation
        protected synchronized void deleteRelations(long nativeObject, List<Relation> deleted, DataCallback<Boolean> callback) {
            // Each relation becomes a param for its target and biz type. A relation with a null
            // biz type therefore becomes a wildcard and deletes every relation with that target.
            List<RelationParam> params = new ArrayList<>();
            for (Relation relation : deleted == null ? Collections.<Relation>emptyList() : deleted) {
                RelationParam param = new RelationParam(relation.getTarget());
                param.setBizType(relation.getBizType());
                params.add(param);
            }
            // Calls the sibling shadow method directly. Java's reentrant lock on this shadow is
            // already held, so there is no deadlock.
            deleteRelationsByParams(nativeObject, params, callback);
        }

        /**
         * Removes every stored relation that matches any param. Answers true if at least one was
         * removed, and false for no match or for null or empty params.
         */
        @Implementation
        protected synchronized void deleteRelationsByParams(long nativeObject, List<RelationParam> params, DataCallback<Boolean> callback) {
            boolean removed = false;
            for (Iterator<Relation> it = relations.iterator(); it.hasNext(); ) {
                Relation relation = it.next();
                for (RelationParam param : params == null ? Collections.<RelationParam>emptyList() : params) {
                    if (matches(relation, param)) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the list.
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
            answer(callback, removed);
        }

        @Implementation
        protected void updateRelation(long nativeObject, List<RelationUpdateData> updates, DataCallback<List<RelationUpdateData>> callback) {
            fail(callback, "updateRelation");
        }

        @Implementation
        protected void searchRelation(long nativeObject, SearchRelationRule rule, Map<String, Object> cursor,
                                      DataCallback<List<SearchResultItem<SearchRelation>>> callback) {
            fail(callback, "searchRelation");
        }

        @Implementation
        protected void destroy(long nativeObject) {
        }
    }
}
