/*
 * Keeps an inverted index from message topic to send time, so a caller can tell whether a given
 * send time is older than, equal to or newer than the latest one stored for that topic.
 * saveFromMessage turns messages that have a topic into index rows, folds their send times into an
 * in-memory map of the highest time per topic, then writes the rows to the database on a
 * background task. compareTopicLastTime first checks that map and otherwise queries the newest
 * stored row. Because the map is updated before the background write, a newly saved later time can
 * be seen even before its row reaches the database.
 */
package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.MessageTopicInvertedIndexPODao;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class NewMessageTopicManagerImpl implements NewMessageTopicManager {
    private String mIdentifier;
    /**
     * Highest send time seen per topic in this instance; stays null until the first save that has
     * any topic, and is created and updated only inside the synchronized block of saveFromMessage.
     */
    private Map<String, Long> mTopicCache;
    public NewMessageTopicManagerImpl(String identifier){
        this.mIdentifier = identifier;
    }
    @Override
    public int compareTopicLastTime(final String topic, long sendTime) {
        if(null != mTopicCache){
            Long cacheSendTime = mTopicCache.get(topic);
            if(null != cacheSendTime && cacheSendTime > sendTime){
                return 1;
            }
        }
        QueryBuilder<MessageTopicInvertedIndexPO> queryBuilder = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao().queryBuilder();
        queryBuilder.where(MessageTopicInvertedIndexPODao.Properties.Topic.eq(topic));
        // Sorting by SendTime descending and limiting to one row yields the single newest entry
        // for the topic, so unique() sees at most one result.
        queryBuilder.orderDesc(new Property[]{MessageTopicInvertedIndexPODao.Properties.SendTime});
        queryBuilder.limit(1);
        MessageTopicInvertedIndexPO messageTopicInvertedIndexPO = (MessageTopicInvertedIndexPO)queryBuilder.build().unique();
        if(null == messageTopicInvertedIndexPO){
            return -1;
        }else{
            if(messageTopicInvertedIndexPO.getSendTime() > sendTime){
                return 1;
            }else if(messageTopicInvertedIndexPO.getSendTime() == sendTime){
                return 0;
            }
            return -1;
        }
    }

    @Override
    public void saveFromMessage(List<Message> messages) {
        if(null == messages){
            return;
        }
        List<MessageTopicInvertedIndexPO> list = null;
        for(Message message : messages){
            MessageTopicInvertedIndexPO messageTopicInvertedIndexPO = new MessageTopicInvertedIndexPO();
            String topic = NewMessageTopicHelper.getTopic(message);
            if(!TextUtils.isEmpty(topic)){
                if(list == null){
                    list = new ArrayList<>(2);
                }
                messageTopicInvertedIndexPO.setTopic(topic);
                // When a message has no code, the row is still stored with its msgId left unset.
                if(message.getCode() != null) {
                    messageTopicInvertedIndexPO.setMsgId(message.getCode().getMessageId());
                }
                messageTopicInvertedIndexPO.setSendTime(message.getSendTime());
                list.add(messageTopicInvertedIndexPO);
            }
        }
        if(list == null){
            return;
        }
        // Locking keeps the lazy map creation and each read-compare-put step from interleaving
        // when saves run concurrently; otherwise an older time could overwrite a newer one.
        synchronized (this){
            if(null == mTopicCache){
                mTopicCache = new ConcurrentHashMap<>();
            }
            for(MessageTopicInvertedIndexPO messageTopicInvertedIndexPO : list){
                Long cacheSendTime = mTopicCache.get(messageTopicInvertedIndexPO.getTopic());
                if(null == cacheSendTime){
                    mTopicCache.put(messageTopicInvertedIndexPO.getTopic(), messageTopicInvertedIndexPO.getSendTime());
                }else{
                    // Only a strictly later time replaces the cached value, so the map keeps the
                    // maximum per topic, for example 300 stays when 250 arrives.
                    if(messageTopicInvertedIndexPO.getSendTime() > cacheSendTime){
                        mTopicCache.put(messageTopicInvertedIndexPO.getTopic(), messageTopicInvertedIndexPO.getSendTime());
                    }
                }
            }
        }
        final List<MessageTopicInvertedIndexPO> finalPoList = list;
        // The database write runs off the calling thread, so the call returns before rows are
        // stored.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                AbstractDao abstractDao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao();
                if (!finalPoList.isEmpty()) {
                    abstractDao.saveInTx(finalPoList);
                }
            }
        });
    }
}
