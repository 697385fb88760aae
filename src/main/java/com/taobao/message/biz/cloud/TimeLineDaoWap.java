/*
 * Stores a conversation's time line as one JSON string in a MessageTimeLinePO row, through the
 * database session kept for the identifier. updateTimeLine takes a flat list of alternating
 * big/small entries, encodes each valid pair as an object under "timeline", and writes the row
 * with insertOrReplace. queryAllTimeInfo decodes that string back into the flat list, with a big
 * entry then a small entry for each pair. Both methods stop early when there is no session.
 */
package com.taobao.message.biz.cloud;

import com.taobao.message.datasdk.orm.dao.MessageTimeLinePODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.MessageTimeLinePO;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeLineDaoWap {
    private static final String KEY_TIME_LINE = "timeline";
    private static final String KEY_BIG_TIME = "bigTime";
    private static final String KEY_SMALL_TIME = "smallTime";
    private String mIdentifier;

    public TimeLineDaoWap(String identifier) {
        this.mIdentifier = identifier;
    }

    /**
     * Returns null when there is no session or no stored row. If parsing fails, the exception is
     * caught and the list holds whatever entries were added before the failure; a missing
     * "timeline" key gives an empty list.
     */
    public List<TimeLineInfo> queryAllTimeInfo(String conversationId){
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return null;
        }
        MessageTimeLinePO messageTimeLine = getMessageTimeLine(conversationId);
        List<TimeLineInfo> timeLineInfos = null;
        if(messageTimeLine != null){
            timeLineInfos = new ArrayList<TimeLineInfo>();
            try {

                JSONObject timeJson = new JSONObject(messageTimeLine.getTimeLine());
                MessageLog.e("CloudMessageLoadManager", "-----getTimeInfos--- " + timeJson);
                if (timeJson != null) {
                    JSONArray timeLineArrays = timeJson.optJSONArray(KEY_TIME_LINE);
                    for (int j = 0; j < timeLineArrays.length(); j++) {
                        JSONObject timeLineJson = timeLineArrays.getJSONObject(j);
                        // Each stored object yields two entries. A missing key reads as 0 through
                        // optLong.
                        timeLineInfos.add(new TimeLineInfo(timeLineJson.optLong(KEY_BIG_TIME), TimeLineInfo.BIG_TIME));
                        timeLineInfos.add(new TimeLineInfo(timeLineJson.optLong(KEY_SMALL_TIME), TimeLineInfo.SMALL_TIME));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeLineInfos;
    }

    /**
     * Stores the (big time, small time) pairs of the list as the conversation's time line.
     * @param conversationId
     * @param list
     */
    public void updateTimeLine(String conversationId,List<TimeLineInfo> list){
        // Entries are stored as pairs, so an odd-sized list is ignored and nothing is written.
        if(list == null || list.size() % 2 != 0){
            return;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return;
        }
        String netTimeJson = "";
        try {
            JSONObject timeLineJson = new JSONObject();
            JSONArray json_array = new JSONArray();
            int index = 0;
            // Even i walks the pairs (0,1), (2,3) and so on. A pair is written only when it is big
            // then small; any other pair is dropped and index keeps the array dense. For example,
            // [big 500, small 300, small 200, big 100] stores only {500, 300}.
            for (int i = 0; i < list.size() - 1; i++) {
                if(i%2 == 0){
                    JSONObject no_object = new JSONObject();
                    if(list.get(i).isBigTimeType()){
                        no_object.put(KEY_BIG_TIME,list.get(i).getTime());
                        if(!list.get(i+1).isBigTimeType()){
                            no_object.put(KEY_SMALL_TIME,list.get(i + 1).getTime());
                            json_array.put(index, no_object);
                            index++;
                        }
                    }
                }
            }
            timeLineJson.put(KEY_TIME_LINE,json_array);
            netTimeJson = timeLineJson.toString();
        } catch (Exception e) {
            // The row is still written below, with netTimeJson left at its initial value.
            e.printStackTrace();
        }

        MessageTimeLinePO originTimeLine = getMessageTimeLine(conversationId);
        MessageTimeLinePO updateTimeLine = new MessageTimeLinePO(conversationId,netTimeJson);

        // Reusing the existing id makes insertOrReplace overwrite that row instead of adding a
        // second row for the same conversation.
        if(originTimeLine != null){
            updateTimeLine.setId(originTimeLine.getId());
        }
        DatabaseManager.getInstance(mIdentifier).getSession().getMessageTimeLinePODao().insertOrReplace(updateTimeLine);
    }


    /**
     * Queries the time-line DAO with a condition on the ConversationId property, and callers treat
     * the result as that conversation's row or null. The session is dereferenced directly, so
     * callers check it first.
     */
    private MessageTimeLinePO getMessageTimeLine(String conversationId){
        QueryBuilder<MessageTimeLinePO> where = DatabaseManager.getInstance(mIdentifier).getSession().getMessageTimeLinePODao().queryBuilder();
        where.a(MessageTimeLinePODao.Properties.ConversationId.a((Object) conversationId));
        return where.e();
    }

}
