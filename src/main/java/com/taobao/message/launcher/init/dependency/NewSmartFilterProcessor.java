package com.taobao.message.launcher.init.dependency;

import android.support.v4.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.inter.impl.ISmartMessageServiceFacade;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.SmartMessageInfoPODao;
import com.taobao.message.db.model.SmartMessageInfoPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 业务卡片消息预处理
 */
public class NewSmartFilterProcessor {
    private static final String TAG = "NewSmartFilterProcessor";
    /**
     * 是否开启业务卡片，同步去重 开关
     */
    public static volatile boolean sSimpleUniqueFlag;
    /**
     * 是否开启业务卡片，异步写入 开关
     */
    public static volatile boolean sAsyncWriteFlag = false;


    /**
     * fix db if miss table
     */
    public static volatile boolean sFixDB = false;

    private String mIdentifier;
    private String mDataSourceType;

    public NewSmartFilterProcessor(final String identify, String dataSourceType) {
        this.mIdentifier = identify;
        this.mDataSourceType = dataSourceType;
    }

    /**
     * convert message to po
     */
    private SmartMessageInfoPO convert(Message message) {
        SmartMessageInfoPO smartMessageInfoPO = new SmartMessageInfoPO();
        smartMessageInfoPO.setMsgId(message.getCode().getMessageId());
        smartMessageInfoPO.setClientId(message.getCode().getClientId());
        smartMessageInfoPO.setCcode(message.getConversationCode());
        smartMessageInfoPO.setDataSourceType(mDataSourceType);
        smartMessageInfoPO.setOrginMessage(JSON.toJSONString(message));

        if (message.getExt() != null) {
            String messageType = ValueUtil.getString(message.getExt(), "smartMessageType");
            smartMessageInfoPO.setSmartType(messageType);
            if ("2".equals(messageType)) {
                long scheduleTime = ValueUtil.getLong(message.getExt(), "smartMessageScheduleTime");
                smartMessageInfoPO.setStartTime(scheduleTime);
                smartMessageInfoPO.setEndTime(scheduleTime);
            } else if ("3".equals(messageType)) {
                long startTime = ValueUtil.getLong(message.getExt(), "smartMessageStartTime");
                long endTime = ValueUtil.getLong(message.getExt(), "smartMessageEndTime");
                smartMessageInfoPO.setStartTime(startTime);
                smartMessageInfoPO.setEndTime(endTime);
            }
        }
        return smartMessageInfoPO;
    }

    /**
     * if smart message should filter
     */
    public static boolean isFilter(Message message) {
        final String messageType = ValueUtil.getString(message.getExt(), "smartMessageType");
        if (TextUtils.equals(messageType, "2")) {
            //定时到达
            long currentTime = TimeStamp.getCurrentTimeStamp();
            long scheduleTime = ValueUtil.getLong(message.getExt(), "smartMessageScheduleTime");
            if (currentTime < scheduleTime) {
                return true;
            }
        } else if (TextUtils.equals(messageType, "3")) {
            //按时间段到达
            return true;
        }
        return false;
    }

    /**
     * save db
     */
    private boolean saveDB(List<Message> list) {

        long start = TimeStamp.getCurrentTimeStamp();
        try {
            AbstractDao dao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
            List<SmartMessageInfoPO> poList = new ArrayList<>(list.size());
            List<String> codeIdList = new ArrayList<>();
            for (Message message : list) {
                if (message.getViewMap() != null) {
                    message.getViewMap().clear();
                }
                SmartMessageInfoPO po = convert(message);
                poList.add(po);
                codeIdList.add(message.getCode().getMessageId());
            }
            List<SmartMessageInfoPO> saveList = poList;
            if (sSimpleUniqueFlag) {
                // skip messages that are already stored
                QueryBuilder queryBuilder = dao.queryBuilder();
                queryBuilder.where(SmartMessageInfoPODao.Properties.MsgId.in(codeIdList), new WhereCondition[0]);
                List<SmartMessageInfoPO> existList = queryBuilder.list();
                if (existList != null && !existList.isEmpty()) {
                    Set<String> mIDSet = new HashSet<>(existList.size());
                    for (SmartMessageInfoPO po : existList) {
                        mIDSet.add(po.getMsgId());
                    }
                    List<SmartMessageInfoPO> afterFindList = new ArrayList<>();
                    for (SmartMessageInfoPO po : poList) {
                        if (mIDSet.contains(po.getMsgId())) {
                            continue;
                        }
                        afterFindList.add(po);
                    }
                    saveList = afterFindList;
                }
            }
            dao.insertOrReplaceInTx(saveList);
            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;
            for (Message message : list) {
                if (message.getCode() != null && message.getCode().getMessageId() != null) {
                    if (index > 0) {
                        stringBuilder.append('^');
                    }
                    stringBuilder.append(message.getCode().getMessageId());
                    index++;
                    if (index > 10) {
                        index = 0;
                        TBS.Ext.commitEvent("Page_Extend", 19999, "User_TBMSGMessage_SmartMsgReceive", null, null,
                                "receiveTime=" + System.currentTimeMillis(), "messageIds=" + stringBuilder.toString());
                        stringBuilder = new StringBuilder();
                    }
                }
            }
            if (index > 0) {
                TBS.Ext.commitEvent("Page_Extend", 19999, "User_TBMSGMessage_SmartMsgReceive", null, null,
                        "receiveTime=" + System.currentTimeMillis(), "messageIds=" + stringBuilder.toString());
            }
            if (Env.isDebug()) {
                MessageLog.e(TAG, "smartMessage saveDb size:" + poList.size());
            }
        } catch (Exception e) {
            MessageLog.e("NewSmartFilterProcessorMessageLink.", "smartMessage insertOrReplaceInTx exception" + e.getMessage());
            return false;
        }
        MessageLog.e(TAG, "insertOrReplaceCostTime = " + (TimeStamp.getCurrentTimeStamp() - start));
        return true;
    }

    /**
     * handle new message
     */
    public Pair<Set<MsgCode>, Boolean> handleSmartMessage(List<Message> messageList) {

        Set<MsgCode> msgCodeSet = null;
        boolean result = true;
        List<Message> filterMessageList = null;

        for (Message message : messageList) {
            if (isFilter(message)) {
                if (msgCodeSet == null) {
                    msgCodeSet = new HashSet<>();
                }
                msgCodeSet.add(message.getCode());
                if (filterMessageList == null) {
                    filterMessageList = new ArrayList<>();
                }
                filterMessageList.add(message);
            }
        }


        if (filterMessageList != null && !filterMessageList.isEmpty()) {
            if (!sAsyncWriteFlag) {
                result = saveDB(filterMessageList);
                if (result) {
                    ISmartMessageServiceFacade iSmartMessageServiceFacade = GlobalContainer.getInstance().get(ISmartMessageServiceFacade.class);
                    if (iSmartMessageServiceFacade != null) {
                        iSmartMessageServiceFacade.onPushArriveMessage(filterMessageList);
                    }
                }
            } else {
                //默认关闭异步
                final List<Message> finalFilterMessageList = filterMessageList;
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        boolean insertResult = saveDB(finalFilterMessageList);
                        if (insertResult) {
                            ISmartMessageServiceFacade iSmartMessageServiceFacade = GlobalContainer.getInstance().get(ISmartMessageServiceFacade.class);
                            if (iSmartMessageServiceFacade != null) {
                                iSmartMessageServiceFacade.onPushArriveMessage(finalFilterMessageList);
                            }
                        }
                    }
                });
            }
        }
        return new Pair<>(msgCodeSet, result);
    }
}
