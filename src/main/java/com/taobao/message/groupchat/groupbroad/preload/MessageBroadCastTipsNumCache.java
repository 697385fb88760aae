/*
 * A process-wide singleton map from message id to a tips marker. The broadcast tips processor uses
 * its size to cap how many messages get flagged. init reads a JSON copy of the map from shared
 * preferences under BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM on a worker thread and
 * swaps it in. store writes the map back under that key on a worker thread. Both store and
 * hasStored treat a non-empty loaded string in cache as meaning a copy is already saved.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MessageBroadCastTipsNumCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MessageBroadCastTipsNumCache instance = new MessageBroadCastTipsNumCache();
    private static final String TAG = "MessageBroadCastTipsNumCache>>>>>>>";
    private boolean open = true;
    /**
     * Holds the raw JSON string that init read from preferences; it stays null or empty until init
     * finds a saved copy.
     */
    private String cache;

    /**
     * Keys are message ids; values are the markers passed to put or the values parsed back from
     * JSON.
     */
    private ConcurrentHashMap messageBroadCastTipsNumCache;

    private MessageBroadCastTipsNumCache() {
        messageBroadCastTipsNumCache = new ConcurrentHashMap();
    }

    public static MessageBroadCastTipsNumCache getInstance() {
        return instance;
    }

    public Object get(String messageid) {
        return messageBroadCastTipsNumCache.get(messageid);
    }

    public void put(String messageid, String tipsnum) {
        messageBroadCastTipsNumCache.put(messageid, tipsnum);
    }

    public int getSize() {
        return messageBroadCastTipsNumCache.size();
    }

    public synchronized boolean hasStored() {
        return !TextUtils.isEmpty(cache);
    }

    //需要在异步线程执行，用于初始化
    public void init() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                cache = SharedPreferencesUtil.getStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM);
                MessageLog.d("BaseRunnable", "injectDependencies====>>>>>>cache==" + cache);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        // A parse failure only logs and keeps the current map. On success the map
                        // reference is replaced, so entries put into the earlier map before this
                        // line runs are not carried over.
                        messageBroadCastTipsNumCache = JSON.parseObject(cache, ConcurrentHashMap.class);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable", MessageLog.getStackTrace(e));
                    }
                }
            }
        });
    }

    public void open(boolean open) {
        this.open = open;
    }

    public void put(String cacheContent) {
    }

    public void store() {
        // A non-empty cache means init loaded a saved copy, so no write is made.
        if (!TextUtils.isEmpty(cache)) {
            MessageLog.e(TAG, "store cancle cause cache is \n" + cache);
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // An empty map is not written, so an earlier saved copy is never replaced by an
                // empty object.
                if (null != messageBroadCastTipsNumCache && !messageBroadCastTipsNumCache.isEmpty()) {
                    String ntDDataS = JSON.toJSONString(messageBroadCastTipsNumCache);
                    SharedPreferencesUtil.addStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM, ntDDataS);
                    MessageLog.d("BaseRunnable", "KEY_SP_NUM" + " stored!!" + ">>>>>>>>" + ntDDataS);
                    return;
                }

            }
        });
    }
}
