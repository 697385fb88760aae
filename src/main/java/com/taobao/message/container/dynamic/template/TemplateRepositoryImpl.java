/*
 * Fetches templates keyed by TemplateStuff.unique(), reading a per-type memory cache first and
 * falling back to a remote TemplateDataSource. getTemplate emits the cached copy when one exists.
 * When the entry is missing or expired, it resumes with getTemplateFromRemote, which caches the
 * result with a TTL. Remote calls are shared and throttled: recordTask, request and popTask work
 * under the mRecordMap lock on a map of waiting listeners per key, a count of calls in flight and
 * a queue of waiting targets. This keeps at most MAX_LINE calls running at once and lets identical
 * keys share one call.
 */
package com.taobao.message.container.dynamic.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.DependenciesRepository;
import com.taobao.message.container.common.template.TemplateDataSource;
import com.taobao.message.container.common.template.TemplateDataSource.TaskListener;
import com.taobao.message.container.common.template.TemplateRepository;
import com.taobao.message.container.common.template.TemplateStuff;
import com.taobao.message.kit.cache.Cache;
import com.taobao.message.kit.cache.CacheConfig;
import com.taobao.message.kit.cache.CacheManager;
import com.taobao.message.kit.cache.MemCacheObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TemplateRepositoryImpl implements TemplateRepository {

    public static final String CONFIG_GROUP_TEMPLATE_INVALIDATE_TIME = "group_template_invalidate_time";

    private static final String TAG = "TemplateRepository";
    private static final int MAX_LINE = 5;
    /**
     * The product 24*60*60*1000 is one day counted in milliseconds. It serves both as the cache
     * group's expiry and as the last-resort TTL.
     */
    private static final long EXPIRE = 24*60*60*1000;
    private int activeRequestCount = 0;
    /**
     * Maps each unique key to the listeners waiting on a remote call that has already started or
     * is queued for that key. A key's presence marks its call as outstanding.
     */
    private final Map<String, List<TaskListener>> mRecordMap = new HashMap<>();
    /**
     * Holds targets waiting for a free slot once activeRequestCount reaches MAX_LINE. popTask
     * serves them first in, first out.
     */
    private Queue<TemplateStuff> mTasks = new LinkedList<>();

    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull String id, @NonNull String type) {
        TemplateStuff target = new TemplateStuff(id, type);
        return getTemplate(target , 0);
    }

    /**
     * 先读缓存，缓存不存在或已失效时从远程获取
     * */
    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull TemplateStuff target,int mode) {
        // A subscriber can receive two values. For an expired entry, the stale copy (state 1) is
        // emitted first; then the error switches to the remote source, which emits either the
        // fresh template or an empty TemplateStuff.
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateStuff> subscriber) {
                Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(target.type);
                MemCacheObject<TemplateStuff> content = cache.getIgnoreState(target.unique());
                // A missing entry raises an error instead of completing empty, because the error
                // is what triggers onErrorResumeNext and the remote load.
                if (content==null||content.getContent()==null) {
                    subscriber.onError(new Exception("cache not existed"));
                    return;
                }
                boolean invalid = isCacheInvalid(target,cache,content);
                if (invalid){
                    // 标记为已过期
                    content.getContent().setState(1);
                }
                subscriber.onNext(content.getContent());
                if (invalid){
                    subscriber.onError(new Exception("cache invalid"));
                }else {
                    subscriber.onComplete();
                }

            }
        }).subscribeOn(Schedulers.a()).onErrorResumeNext(getTemplateFromRemote(target));
    }

    @Nullable
    public TemplateStuff getTemplateFromMemoryByUnique(String stuffUnique, String type) {
        Cache<String,MemCacheObject<TemplateStuff>> cache = openCache(type);
        MemCacheObject<TemplateStuff> cacheObject = cache.getIgnoreState(stuffUnique);
        // getIgnoreState returns an entry whatever its state, so this can return an expired
        // template. It returns null only when nothing is cached under the key.
        return ((cacheObject != null) ? cacheObject.getContent() : null);
    }

    /**
     * @param target
     * @param cache
     * @param content
     * <p>
     * 判断缓存是否失效,
     */
    protected boolean isCacheInvalid(@NonNull TemplateStuff target, Cache<String, MemCacheObject<TemplateStuff>> cache, MemCacheObject<TemplateStuff> content) {
        // This method is protected so subclasses can apply a different rule. The base rule leaves
        // the decision to the cache, using the entry's creation time and its TTL.
        return cache.isTimeInvalid(content.created(), content.getTTL());
    }

    public Cache<String, MemCacheObject<TemplateStuff>> openCache(@NonNull String type) {
        CacheManager cacheManager = CacheManager.getInstance();
        // Runs on every call, before loadCache, so the template group and the per-type cache are
        // set up before loading.
        cacheManager.initGroup("template", 0, 20, EXPIRE);
        int cacheType = CacheConfig.mGroupContentDefaultTypeMap.get("template");
        int maxSizeOfCache = CacheConfig.mGroupContentDefaultMaxSizeMap.get("template");
        cacheManager.createIfNotExist(type, "template", cacheType, maxSizeOfCache, EXPIRE);
        Cache<String, MemCacheObject<TemplateStuff>> cache = cacheManager.loadCache(type, "template");
        return cache;
    }

    private Observable<TemplateStuff> getTemplateFromRemote(@NonNull final TemplateStuff target) {
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateStuff> subscriber) {
                // Registers a listener instead of calling the source directly. If the key is
                // already outstanding, this subscription just waits for that call's result.
                recordTask(target, new TaskListener<String>() {
                    @Override
                    public void onFinish(String resultCode, String result, long ttl) {
                        // popTask runs first, so the slot is freed and the next queued target is
                        // started before this result is handled. The listeners that joined this
                        // key then receive the same code, data and TTL. For those joined
                        // listeners, popTask finds the key already removed and returns null.
                        notifyTask(popTask(target),resultCode,result,ttl);
                        if ("SUCCESS".equals(resultCode)) {
                            // The data is set on the target object itself, and that same object is
                            // cached and emitted.
                            target.setTemplateData(result);
                            Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(target.type);
                            if (cache!=null) {
                                cacheTemplateStuff(cache, target, result, ttl);
                                cache.commit();
                                //强制提交
                                CacheManager.getInstance().commit();
                            }
                            subscriber.onNext(target);
                            subscriber.onComplete();
                        } else {
                            // onErrorReturn turns this error into a new TemplateStuff holding only
                            // id and type, so a remote failure reaches downstream as a value, not
                            // an error.
                            subscriber.onError(new Exception("fail" + resultCode));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.a()).onErrorReturn(new Function<Throwable, TemplateStuff>() {
            @Override
            public TemplateStuff apply(Throwable throwable) throws Exception {
                return new TemplateStuff(target.id,target.type);
            }
        });
    }



    /**
     * 缓存Template
     * @param cache
     * @param target
     * @param templateResult
     */
    private void cacheTemplateStuff(Cache<String, MemCacheObject<TemplateStuff>> cache, TemplateStuff target, String templateResult, long fallbackTTL) {
        // The object is put into the cache before modifiedTime and TTL are filled in. Both are set
        // afterwards on the same target and targetObject references.
        MemCacheObject<TemplateStuff> targetObject = new MemCacheObject<>(target);
        cache.put(target.unique(), targetObject);
        long serverTTL = -1;
        if (!TextUtils.isEmpty(templateResult)){
            // Parse failures are swallowed, so a result that is not JSON just leaves serverTTL at
            // -1.
            try {
                JSONObject result = JSON.parseObject(templateResult);
                String modifiedTime = result.getString("modifiedTime");//从后端拿到的修改时间更新至TemplateStuff实例
                if (!TextUtils.isEmpty(modifiedTime)) {
                    target.modifiedTime = modifiedTime;
                }
                //设置远程返回的缓存时间
                String ttl = result.getString("ttl");
                if (!TextUtils.isEmpty(ttl)) {
                    serverTTL = Long.parseLong(ttl);
                }
            } catch (Exception e) {
            }
        }
        // TTL precedence is the server's "ttl" if non-negative, then fallbackTTL if non-negative,
        // then EXPIRE. For example, ttl "0" yields 0, and a missing ttl with a fallback of -1
        // yields 86,400,000.
        if (serverTTL>=0){
            targetObject.setTTL(serverTTL);
        }else if (fallbackTTL>=0){
            targetObject.setTTL(fallbackTTL);
        }else {
            targetObject.setTTL(EXPIRE);
        }
    }



    private void notifyTask(List<TaskListener> toNotifyList, String resultCode, String result, long ttl) {
        // A null list means no other listener joined, or the key had already been popped.
        if (toNotifyList == null) {
            return;
        }
        for (TaskListener listener : toNotifyList){
            listener.onFinish(resultCode,result,ttl);
        }
    }


    /**
     * 移除响应的任务，具体的listener从本地记录中获取
     *
     * @param target 目前的模版
     */
    private List<TaskListener> popTask(@NonNull TemplateStuff target) {
        synchronized (mRecordMap) {
            String identifier = target.unique();
            // A null list means the key was already popped, for example by the first listener of a
            // shared call. In that case the count and the queue stay untouched.
            List<TaskListener> toNotifyList = mRecordMap.remove(identifier);
            if (toNotifyList == null) {
                return null;
            }
            // This guard keeps the count from going below zero.
            if (activeRequestCount > 0) {
                activeRequestCount--;
            }
            TemplateStuff next = mTasks.poll();
            if (next != null) {
                List<TaskListener> listeners = mRecordMap.get(next.unique());
                // Index 0 holds the listener that request stored when it queued this target.
                // Listeners that joined later were appended after it and stay in the list, to be
                // notified when this call finishes.
                TaskListener taskListener = listeners == null ? null : listeners.remove(0);
                request(next, taskListener);
            }
            return toNotifyList;
        }
    }

    private void recordTask(@NonNull TemplateStuff target, TaskListener listener) {
        synchronized (mRecordMap){
            String unique = target.unique();
            // The first caller creates the list and makes the call, passing its own listener
            // straight to the source instead of storing it. Later callers for the same key only
            // join the list.
            if (mRecordMap.containsKey(unique)) {
                mRecordMap.get(unique).add(listener);
            } else {
                // The list must exist before request runs, because a queued request stores its
                // listener in it.
                mRecordMap.put(unique,new ArrayList<TaskListener>());
                request(target, listener);
            }
        }
    }


    private void request(TemplateStuff target, TaskListener listener) {
        // Example: with five calls in flight, a sixth distinct key is queued. When one call
        // finishes, popTask drops the count to four and request starts the sixth, raising the
        // count back to five.
        if (activeRequestCount < MAX_LINE) {
            TemplateDataSource remote = DependenciesRepository.getInstance().getRepository(TemplateDataSource.class);
            remote.getTemplateFromRemote(target, listener);
            activeRequestCount++;
        } else {
            // 排队时保留该任务的 listener，出队时从列表首位取回
            List<TaskListener> pending = mRecordMap.get(target.unique());
            if (pending != null) {
                pending.add(0, listener);
            }
            mTasks.add(target);
        }
    }

    /**
     * @param url Template url
     * @param modifyTime Template modifyTime
     * */
    private static String withVersion(@NonNull String url, @NonNull String modifyTime) {
        // Joins the parts with ":4:". For example, url "a" and modifyTime "123" give "a:4:123".
        return url.concat(":4:").concat(modifyTime);
    }
}
