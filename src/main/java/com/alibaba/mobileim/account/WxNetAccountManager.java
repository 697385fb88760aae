/*
 * Keeps process-wide, thread-safe lookups between user ids, identifiers and account objects,
 * shared through a lazily created singleton. The two save methods write the identifier mappings
 * separately, one direction each, while accounts are keyed by their own user id. removeAccount
 * clears an account together with both directions of its identifier mapping.
 */
package com.alibaba.mobileim.account;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.concurrent.ConcurrentHashMap;

public class WxNetAccountManager {

    private static final String TAG="WxNetAccountManager";
    /**
     * The identifier-to-userId and userId-to-identifier maps are filled independently, so a pair
     * saved in only one direction is found only by that direction's getter.
     */
    private ConcurrentHashMap<String,String> identifierUserIdMap = new ConcurrentHashMap<>(1);
    private ConcurrentHashMap<String,String> userIdIdentifierMap = new ConcurrentHashMap<>(1);
    private ConcurrentHashMap<String,WxNetAccount> userIdAccountMap =new ConcurrentHashMap<>(1);

    private static class WxNetAccountManagerHolder {
        static WxNetAccountManager instance = new WxNetAccountManager();
    }

    public static WxNetAccountManager getInstance(){
        return WxNetAccountManagerHolder.instance;
    }

    private WxNetAccountManager(){}

    /**
     * An identifier that was never saved is logged and gives an empty string, so callers see ""
     * rather than null for an unknown key.
     */
    public String getUserIdByIdentifier(String identifier){
        if(!identifierUserIdMap.containsKey(identifier)){
            WxLog.e(TAG,"请先注册identifier: "+identifier);
            return "";
        }
        return identifierUserIdMap.get(identifier);
    }

    public String getIdentifierByUserId(String userId){
        if(!userIdIdentifierMap.containsKey(userId)){
            WxLog.e(TAG,"请先登录userId: "+userId);
            return "";
        }
        return userIdIdentifierMap.get(userId);
    }

    public void saveUserIdForIdentifier(String userId,String identifier){
        WxLog.e(TAG,"saveUserIdForIdentifier: "+userId+"---"+identifier);
        identifierUserIdMap.put(identifier,userId);
    }

    public void saveIdentifierForUserId(String userId,String identifier){
        WxLog.e(TAG,"saveIdentifierForUserId: "+userId+"---"+identifier);
        userIdIdentifierMap.put(userId,identifier);
    }
    
    public void saveAccount(WxNetAccount account){
        userIdAccountMap.put(account.getUserId(),account);
    }

    public WxNetAccount getAccount(String userId){
        return userIdAccountMap.get(userId);
    }

    /**
     * An empty userId is ignored. The identifier entry is found through the removed account's
     * identifier, so if no account was stored for this userId, that entry stays.
     */
    public void removeAccount(String userId){
        if(TextUtils.isEmpty(userId)){
            return;
        }
        WxNetAccount account = userIdAccountMap.remove(userId);
        userIdIdentifierMap.remove(userId);
        if(account != null){
            identifierUserIdMap.remove(account.getIdentifier());
        }
    }
}
