/*
 * Keeps a process-wide singleton that caches Profile objects in one LRU cache of up to 200 entries
 * per identity and bizType pair. Profiles are stored under a key built from the target id, type
 * and bizType. Lookups and removals rebuild the same key from a ProfileParam, so cached profiles
 * are found per parameter. A pair's cache is created on its first put and is never removed from
 * the map, only emptied.
 */
package com.taobao.message.datasdk.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileCacheManager {

    /**
     * This is the entry limit per cache, because sizeOf is not overridden and each entry counts as
     * 1.
     */
    private final int CACHE_SIZE = 200;

    /**
     * Keyed by identity concatenated with bizType, so "u1" and "3" give "u13"; a null bizType
     * appends "null".
     */
    private Map<String,LruCache<String,Profile>> mLruCacheList;

    /**
     * The holder idiom creates the instance when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static final ProfileCacheManager INSTANCE = new ProfileCacheManager();
    }

    private ProfileCacheManager(){
        mLruCacheList = new ConcurrentHashMap<>(3);
    }

    public static ProfileCacheManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public List<Profile> getProfileList(String identity,String bizType,List<ProfileParam> profileParamList){

        // Returns null when the parameter list or identity is null, and an empty list for a pair
        // with no cache yet.
        if(profileParamList!=null&&identity!=null){
            LruCache<String,Profile> profileLruCache = mLruCacheList.get(identity+bizType);
            List<Profile> profileList = new ArrayList<>();
            if(profileLruCache!=null){
                for(int i=0;i<profileParamList.size();i++){
                    Profile profile = profileLruCache.get(getCacheKey(profileParamList.get(i)));
                    // Misses are skipped, so the result can be shorter than the input and its
                    // indices need not match the parameters.
                    if(profile!=null){
                        profileList.add(profile);
                    }
                }
            }
            return  profileList;
        }else{
            return null;
        }
    }

    /**
     * Put Profile into cache
     * @param identity
     * @param bizType
     * @param profile
     */
    public void putProfile(String identity,String bizType,Profile profile){
        if(profile == null){
            return;
        }
        LruCache lruCache = mLruCacheList.get(identity+bizType);
        // A pair gets its cache only on its first put, so reads before that return empty results.
        if(lruCache==null){
            lruCache = new LruCache(CACHE_SIZE);
            mLruCacheList.put(identity+bizType,lruCache);
        }
        // A profile with the same key replaces the earlier entry; when the cache is full, the
        // least recently used entry is evicted.
        lruCache.put(getCacheKey(profile),profile);
    }

    /**
     * put a list of profile into the cache
     * @param identity identity
     * @param bizType bizType
     * @param profiles the profile list
     */
    public void putProfileList(String identity, String bizType, List<Profile> profiles){
        if(profiles == null){
            return;
        }
        LruCache lruCache = mLruCacheList.get(identity+bizType);
        if(lruCache==null){
            lruCache = new LruCache(CACHE_SIZE);
            mLruCacheList.put(identity+bizType,lruCache);
        }
        for(int i=0;i<profiles.size();i++){
            Profile profile = profiles.get(i);
            // Null elements are skipped, so one null does not stop the rest of the list from being
            // cached.
            if(profile!=null){
                lruCache.put(getCacheKey(profile),profile);
            }
        }
    }


    public void removeProfileList(String identity, String bizType, List<ProfileParam> profileParamList){
        LruCache<String,Profile> profileLruCache = mLruCacheList.get(identity+bizType);
        if(profileLruCache!=null){
            for(int i=0;i<profileParamList.size();i++){
                profileLruCache.remove(getCacheKey(profileParamList.get(i)));
            }
        }
    }

    public void clearAllUserProfile(String identity,String bizType) {
        LruCache<String,Profile> profileLruCache = mLruCacheList.get(identity+bizType);
        if(profileLruCache!=null) {
            // The cache is emptied but kept in the map, so later puts reuse it.
            profileLruCache.evictAll();
        }
    }

    /**
     * Like the Profile key, an empty bizType appends "-1" here. For example, target "42" with
     * type "3" and no bizType gives "423-1" in both, so such entries are found by parameter.
     */
    private String getCacheKey(ProfileParam profile){
        return cacheKey(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType());
    }

    /**
     * putProfile and putProfileList key entries with this method, so a Profile's account type must
     * match the target type used in ProfileParam lookups.
     */
    public String getCacheKey(Profile profile){
        return cacheKey(profile.getTargetId(), profile.getAccountType(), profile.getBizType());
    }

    /**
     * An empty type is left out, so target "42" with type "" and bizType "5" gives "425".
     */
    private static String cacheKey(String targetId, String type, String bizType){
        StringBuilder cacheKey = new StringBuilder();
        cacheKey.append(targetId);
        if(!TextUtils.isEmpty(type)){
            cacheKey.append(type);
        }
        if(!TextUtils.isEmpty(bizType)){
            cacheKey.append(bizType);
        }else{
            cacheKey.append("-1");
        }
        return  cacheKey.toString();
    }
}
