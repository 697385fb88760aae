/*
 * Reads smart messages kept in a local table and, on request, checks one against its type's time
 * window before adding it to the message service, after which its row is deleted. Every database
 * read runs on a Coordinator background task through the DAO from DatabaseManager for the
 * identifier, and convert parses each row's stored JSON back into a Message. Type "2" rows are
 * scheduled and must have reached their start time, while type "3" rows must fall between their
 * start and end time. effectMessage records the MsgCodes it has submitted in a synchronized set
 * and calls removeMessage after a successful add. Registered listeners hear only that a push
 * arrived, not which messages.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.alibaba.fastjson.JSON;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.SmartMessageInfoPODao;
import com.taobao.message.db.model.SmartMessageInfoPO;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 智能消息
 * 消息入库后进行效标，效标成功后，消息加入消息服务
 * 分为两种，实时和定时
 */
public class SmartMessageServiceFacade implements ISmartMessageServiceFacade {

    private static final String TAG = "SmartMessageServiceFacade";
    /**
     * Smart type value for real-time rows, whose start and end time both bound when they may take
     * effect.
     */
    public  static final String SMART_TYPE_DAI = "3";
    /**
     * Smart type value for scheduled rows, which may take effect once their start time is reached
     * and are sent stamped with that start time.
     */
    public  static final String SMART_TYPE_SCHEDULE = "2";
    /**
     * MsgCodes already handed to addSmartMessage and not failed; checked and filled under the
     * facade's lock so one code is submitted at most once per facade, judged by MsgCode equality.
     */
    private Set<MsgCode> mEffectCodeSet;
    /**
     * Created on the first addEventListener; until then it stays null, which onPushArriveMessage
     * treats as having no listeners.
     */
    private List<EventListener> mListeners;
    /**
     * Selects the database through DatabaseManager and, together with a row's data source type,
     * the MessageMgr instance.
     */
    private String mIdentifier;
    /**
     * 开关
     *
     */
    public static volatile boolean sDemote;

    /**
     * The effect set is wrapped with Collections.synchronizedSet because the add callback's
     * onError removes entries outside the facade's lock.
     */
    public SmartMessageServiceFacade(String identifier) {
        this.mIdentifier = identifier;
        mEffectCodeSet = Collections.synchronizedSet(new HashSet<MsgCode>());
    }

    /**
     * Returns null after logging ccode, message id and client id, both when the stored original
     * message is absent and when JSON parsing throws; callers drop or pass on that null.
     */
    private Message convert(SmartMessageInfoPO smartMessageInfoPO) {
        Message message;
        if (smartMessageInfoPO.getOrginMessage() != null) {
            try {
                message = JSON.parseObject(smartMessageInfoPO.getOrginMessage(), Message.class);
                return message;
            } catch (Exception e) {
                MessageLog.e(TAG, "convertMessageFail|" + smartMessageInfoPO.getOrginMessage());
            }
        }
        MessageLog.e(TAG, "orginMessage null|" + smartMessageInfoPO.getCcode() + "|" + smartMessageInfoPO.getMsgId() + "|" + smartMessageInfoPO.getClientId());
        return null;
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        // Guards the lazy creation and the add together so two concurrent registrations cannot
        // each create a list and lose a listener.
        synchronized (this){
            if(mListeners == null){
                mListeners = new ArrayList<EventListener>();
            }
            mListeners.add(eventListener);
        }
    }

    @Override
    public void clearInvalidMessage() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void effectMessage(final String ccode, final MsgCode msgCode, final DataCallback<Boolean> callback) {
        // The static sDemote switch affects every facade at once: with a callback it reports
        // "demote" synchronously without queuing work, and with no callback the call just returns.
        if (sDemote) {
            if (callback != null) {
                if (msgCode != null && msgCode.getMessageId() != null) {
                    MessageLog.e(TAG, "effectMessage|demote|" + msgCode.getMessageId());
                }
                callback.onError("demote", "demote", null);
            }
            return;
        }
        if (msgCode != null && msgCode.getMessageId() != null) {
            MessageLog.e(TAG, "effectMessage|" + msgCode.getMessageId());
        }
        // All lookups and checks below run on the background task, so apart from the demote path
        // the callback fires from that task or later.
        Coordinator.doBackGroundTask(new BaseRunnable() {

            @Override
            public void execute() {
                QueryBuilder<SmartMessageInfoPO> qb = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao().queryBuilder();
                // Builds the row lookup from the Ccode and MsgId properties with this call's ccode
                // and message id; msgCode must be non-null here because its message id is read
                // unconditionally.
                qb.a(SmartMessageInfoPODao.Properties.Ccode.a(ccode), new WhereCondition[]{SmartMessageInfoPODao.Properties.MsgId.a(msgCode.getMessageId())});
                qb.a(1);
                SmartMessageInfoPO smartMessageInfoPO = qb.a().d();
                // A missing row ends the call with NOT_FIND_MESSAGE before any time checks.
                if (smartMessageInfoPO == null) {
                    String msg = "not findMessage|" + msgCode.getMessageId();
                    MessageLog.e("BaseRunnable", msg);
                    if (callback != null) {
                        callback.onError("NOT_FIND_MESSAGE", msg, null);
                    }
                    return;
                }
                // Conversion happens before the waits; a null result is only acted on further
                // down, where it leads to the data exception error.
                Message message = convert(smartMessageInfoPO);
                // Waits for server time sync with up to three 2000 ms sleeps, so about 6 seconds
                // at most; an interrupt only ends that sleep early and still uses up an attempt.
                int retryCount = 3;
                while (!TimeStamp.isSyncTimeFinished() && retryCount > 0) {
                    retryCount--;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checked again after the loop because the final sleep can end without sync; the
                // windows below compare against TimeStamp's synced time, so an unsynced clock
                // fails as timeError.
                if (!TimeStamp.isSyncTimeFinished()) {
                    String msg = "time sync timeout.";
                    MessageLog.e("BaseRunnable", msg);
                    if (callback != null) {
                        callback.onError("timeError", msg, null);
                    }
                    return;
                }

                long currentTime = TimeStamp.getCurrentTimeStamp();
                // Worked example with start 1000 and end 2000: at current time 2500 a scheduled
                // row passes because only its start is checked, a real-time row fails for being
                // past its end, and at 500 both fail.
                if (SMART_TYPE_SCHEDULE.equals(smartMessageInfoPO.getSmartType())) {
                    //定时
                    if (currentTime < smartMessageInfoPO.getStartTime()) {
                        String msg = "time check error|2|"+msgCode.getMessageId();
                        MessageLog.e("BaseRunnable", msg);
                        if (callback != null) {
                            callback.onError("TIME_CHECK_ERROR", "time check error", null);
                        }
                        return;
                    }
                } else if (SMART_TYPE_DAI.equals(smartMessageInfoPO.getSmartType())) {
                    //实时
                    if (currentTime < smartMessageInfoPO.getStartTime() || currentTime > smartMessageInfoPO.getEndTime()) {
                        String msg = "time check error|3|"+msgCode.getMessageId();
                        MessageLog.e("BaseRunnable", msg);
                        if (callback != null) {
                            callback.onError("TIME_CHECK_ERROR", "time check error", null);
                        }
                        return;
                    }
                } else {
                    // Any other smart type, including null, fails as notSupport.
                    String msg = "not support type";
                    MessageLog.e("BaseRunnable", msg);
                    if (callback != null) {
                        callback.onError("notSupport", "not support type", null);
                    }
                    return;
                }

                // Subclasses can override isDemote to refuse a type at a given synced time; the
                // base version returns false.
                if (isDemote(smartMessageInfoPO.getSmartType(), currentTime)) {
                    String msg = "demote|"+smartMessageInfoPO.getSmartType();
                    MessageLog.e("BaseRunnable", msg);
                    if (callback != null) {
                        callback.onError("notSupport", "demote", null);
                    }

                }

                // Requires both a parsed message and a data source type, since the latter picks
                // the MessageMgr instance; otherwise the call fails with data exception, and the
                // message carries the type.
                if (message != null && smartMessageInfoPO.getDataSourceType() != null) {
                    MessageLog.e("BaseRunnable", "effect|" + message.getCode().toString());
                    // Scheduled messages take their row's start time as send time, while real-time
                    // ones take the synced current time.
                    if (SMART_TYPE_SCHEDULE.equals(smartMessageInfoPO.getSmartType())) {
                        message.setSendTime(smartMessageInfoPO.getStartTime());
                    } else {
                        message.setSendTime(currentTime);
                    }
                    // Drops the smartMessageType ext entry and clears the view map before the
                    // message is added.
                    if (message.getExt() != null) {
                        message.getExt().remove("smartMessageType");
                    }
                    if (message.getViewMap() != null) {
                        message.getViewMap().clear();
                    }
                    // When getMessageService returns null nothing further happens and the callback
                    // is not called.
                    MessageService messageService = MessageMgr.getInstance(mIdentifier, smartMessageInfoPO.getDataSourceType()).getMessageService();
                    if (messageService != null) {
                        // The contains-then-add runs under the facade's lock so concurrent effect
                        // calls for one MsgCode submit it once; a call skipped as a duplicate gets
                        // no callback.
                        synchronized (SmartMessageServiceFacade.this) {
                            if (!mEffectCodeSet.contains(msgCode)) {
                                mEffectCodeSet.add(msgCode);
                                messageService.addSmartMessage(Collections.singletonList(message), null, new DataCallback<List<Message>>() {
                                    @Override
                                    public void onData(List<Message> messageList) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // Success deletes the stored row through removeMessage
                                        // with no callback and then reports true and completes;
                                        // the deletion is queued as its own background task, so
                                        // the callback can run before the row is gone.
                                        MessageLog.e("BaseRunnable", "effectMessage|success|" + ccode + "|" + msgCode.getMessageId() + "|"+msgCode.getClientId());
                                        removeMessage(ccode, msgCode, null);
                                        if (callback != null) {
                                            callback.onData(true);
                                            callback.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(String code, String info, Object extra) {
                                        // Removing the code on failure lets a later effectMessage
                                        // call submit the same message again.
                                        mEffectCodeSet.remove(msgCode);
                                        MessageLog.e("BaseRunnable", "effectMessage|error|" + ccode + "|" + msgCode.getMessageId() + "|"+msgCode.getClientId()+"|" + code + "|" + info);
                                        if (callback != null) {
                                            callback.onError(code, info, extra);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    String msg = "effectMessage|error|" + ccode + "|" + msgCode.getMessageId() + "|"+msgCode.getClientId()+"|" + smartMessageInfoPO.getDataSourceType();
                    MessageLog.e("BaseRunnable", msg);
                    if (callback != null) {
                        callback.onError("data exception", msg, null);
                    }
                }

            }
        });
    }

    /**
     * Called after the time-window checks with the row's smart type and the synced current time.
     */
    protected boolean isDemote(String type, long currentTime) {
        return false;
    }

    @Override
    public void listCandidateDAIMessage(final long currentTime, final int count, final DataCallback<List<Message>> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {


            @Override
            public void execute() {
                QueryBuilder<SmartMessageInfoPO> qb = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao().queryBuilder();
                // Query conditions are the real-time type plus StartTime and EndTime conditions
                // built from currentTime, with count also passed to the builder.
                qb.a(SmartMessageInfoPODao.Properties.SmartType.a(SMART_TYPE_DAI), new WhereCondition[]{SmartMessageInfoPODao.Properties.StartTime.d(currentTime), SmartMessageInfoPODao.Properties.EndTime.b(currentTime)});
                qb.a(count);
                List<SmartMessageInfoPO> messageInfoPOS = qb.a().c();
                // onData is sent only when rows came back, but onComplete always follows, so an
                // empty result is just onComplete; rows that fail to convert are dropped, and
                // callback is used without a null check, so one must be given.
                if (messageInfoPOS != null && !messageInfoPOS.isEmpty()) {
                    List<Message> messageList = new ArrayList<Message>();
                    for (SmartMessageInfoPO smartMessageInfoPO : messageInfoPOS) {
                        Message message = convert(smartMessageInfoPO);
                        if (message != null) {
                            messageList.add(message);
                        }
                    }
                    if(Env.isDebug()){
                        MessageLog.e("BaseRunnable", "listCandidateDAIMessage|" + messageList.size());
                    }
                    callback.onData(messageList);
                }
                callback.onComplete();
            }
        });

    }

    @Override
    public void listCandidateScheduleMessage(final long startTime, final long endTime, final int count, final DataCallback<List<Message>> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {

            @Override
            public void execute() {
                QueryBuilder<SmartMessageInfoPO> qb = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao().queryBuilder();
                // Same flow as listCandidateDAIMessage for scheduled rows, with startTime given to
                // the StartTime condition and endTime to the EndTime condition.
                qb.a(SmartMessageInfoPODao.Properties.SmartType.a(SMART_TYPE_SCHEDULE), new WhereCondition[]{SmartMessageInfoPODao.Properties.StartTime.b(startTime), SmartMessageInfoPODao.Properties.EndTime.d(endTime)});
                qb.a(count);
                List<SmartMessageInfoPO> messageInfoPOS = qb.a().c();
                if (messageInfoPOS != null && !messageInfoPOS.isEmpty()) {
                    List<Message> messageList = new ArrayList<Message>();
                    for (SmartMessageInfoPO smartMessageInfoPO : messageInfoPOS) {
                        Message message = convert(smartMessageInfoPO);
                        if (message != null) {
                            messageList.add(message);
                        }
                    }
                    if(Env.isDebug()){
                        MessageLog.e("BaseRunnable", "listCandidateScheduleMessage|" + messageList.size());
                    }
                    callback.onData(messageList);
                }
                callback.onComplete();
            }
        });
    }

    @Override
    public void nextScheduleMessage(final MsgCode cursor, final DataCallback<Message> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
                SmartMessageInfoPO smartMessageInfoPO = null;
                // With a cursor, first finds the scheduled row for its message id; with no cursor
                // or no such row the next branch takes the first scheduled row ordered by
                // StartTime, otherwise a second StartTime-ordered query is built around that row's
                // message id.
                if (cursor != null) {
                    QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                    qb.a(SmartMessageInfoPODao.Properties.SmartType.a(SMART_TYPE_SCHEDULE), new WhereCondition[]{SmartMessageInfoPODao.Properties.MsgId.a(cursor.getMessageId())});
                    qb.a(1);
                    smartMessageInfoPO = qb.a().d();
                }
                SmartMessageInfoPO newly = null;
                if (smartMessageInfoPO == null) {
                    QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                    qb.a(SmartMessageInfoPODao.Properties.SmartType.a(SMART_TYPE_SCHEDULE), new WhereCondition[0]);
                    qb.a(new Property[]{SmartMessageInfoPODao.Properties.StartTime});
                    qb.a(1);
                    newly = qb.a().d();
                } else {
                    QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                    qb.a(SmartMessageInfoPODao.Properties.SmartType.a(SMART_TYPE_SCHEDULE), new WhereCondition[]{SmartMessageInfoPODao.Properties.MsgId.f(smartMessageInfoPO.getMsgId())});
                    qb.a(new Property[]{SmartMessageInfoPODao.Properties.StartTime});
                    qb.a(1);
                    newly = qb.a().d();
                }
                if (newly != null) {
                    Message message = convert(newly);
                    // convert may return null, so the debug log line only runs for a parsed
                    // message.
                    if(Env.isDebug() && message != null){
                        MessageLog.e("BaseRunnable", "nextScheduleMessage|" + message.getCode().getMessageId());
                    }
                    // onData receives null when the found row cannot be converted; when no row is
                    // found only onComplete is called, and callback must be non-null.
                    callback.onData(message);
                }
                callback.onComplete();
            }
        });
    }

    @Override
    public void onPushArriveMessage(List<Message> messageList) {
        // A null list is ignored, but an empty non-null list still notifies.
        if (messageList == null) {
            return;
        }
        MessageLog.e(TAG, "onPushArriveMessage|" + messageList.size());
        if (mListeners != null) {
            // Each listener gets a fresh smartMessageArrive event with "push" and no data, once
            // per call whatever the list size.
            for (EventListener listener : mListeners) {
                listener.onEvent(Event.obtain("smartMessageArrive", "push", null));
            }
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        synchronized (this) {
            if (mListeners != null) {
                mListeners.remove(eventListener);
            }
        }
    }

    @Override
    public void removeMessage(final String ccode, final MsgCode msgCode, final DataCallback<Boolean> callback) {
        // Deletes the row found by ccode and message id if there is one; a missing row is not
        // treated as an error, so the success log and callback run either way.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("BaseRunnable", "removeMessage|" + ccode + "|" + msgCode.getMessageId());
                SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
                QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                qb.a(SmartMessageInfoPODao.Properties.Ccode.a(ccode), new WhereCondition[]{SmartMessageInfoPODao.Properties.MsgId.a(msgCode.getMessageId())});
                qb.a(1);
                SmartMessageInfoPO smartMessageInfoPO = qb.a().d();
                if (smartMessageInfoPO != null) {
                    smartMessageInfoPODao.delete(smartMessageInfoPO);
                }
                MessageLog.e("BaseRunnable", "removeMessage success|" + ccode + "|" + msgCode.getMessageId());
                if (callback != null) {
                    callback.onData(true);
                    callback.onComplete();
                }
            }
        });
    }

}
