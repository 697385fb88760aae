/*
 * Keeps a conversation's covered time ranges, stored through TimeLineDaoWap as alternating
 * big/small entries. After sorting by time descending, each even index holds a range's big end and
 * the next index holds its small end. checkTimeInTimeLine loads and sorts the entries and finds
 * the pair that contains a time. mergeTimeLine inserts a new pair, removes the entries it absorbs
 * or joins, and saves the result.
 */
package com.taobao.message.biz.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeLinePresenter {

    private TimeLineDaoWap timeLineModel;
    private String mConversationId;


    public TimeLinePresenter(String identifier, String conversationId) {
        timeLineModel = new TimeLineDaoWap(identifier);
        mConversationId = conversationId;
    }


    /**
     * The loaded entries are returned sorted whether or not a match is found; isInTimeLine
     * defaults to false.
     */
    public TimeLineCheckResult checkTimeInTimeLine(long startTime){
        TimeLineCheckResult result = new TimeLineCheckResult();
        result.mTimeLineInfos =  timeLineModel.queryAllTimeInfo(mConversationId);
        if(result.mTimeLineInfos == null || result.mTimeLineInfos.isEmpty()){
            result.isInTimeLine = false;
        }else {
            sortTimeLine(result.mTimeLineInfos);
            for(int i = 0;i < result.mTimeLineInfos.size() - 1;i++){
                if(i%2 == 0){
                    TimeLineInfo bigTimeInfo = result.mTimeLineInfos.get(i);
                    TimeLineInfo smallTimeInfo = result.mTimeLineInfos.get(i+1);
                    // The bounds are inclusive: small <= startTime <= big. With pairs (500,300)
                    // and (200,100), a startTime of 250 matches nothing, and 300 matches
                    // (500,300).
                    if(bigTimeInfo.getTime() >= startTime && (bigTimeInfo.isBigTimeType() && !smallTimeInfo.isBigTimeType() && smallTimeInfo.getTime() <= startTime)){
                        result.isInTimeLine = true;
                        result.timeLineSmallTime = smallTimeInfo.getTime();
                        result.timeLneBigTime = bigTimeInfo.getTime();
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * startTime is the later bound and endTIme the earlier one. The call returns when endTIme is
     * greater, and equal bounds are accepted.
     */
    public void mergeTimeLine(long startTime,long endTIme,List<TimeLineInfo> timeLineInfos){
        if(endTIme>startTime){
            return;
        }


        // With no existing list, only the new pair is stored, which replaces the conversation's
        // stored row.
        if(timeLineInfos == null){
            List<TimeLineInfo> newTimeLineInfos = new ArrayList<>();
            newTimeLineInfos.add(new TimeLineInfo(startTime,TimeLineInfo.BIG_TIME));
            newTimeLineInfos.add(new TimeLineInfo(endTIme,TimeLineInfo.SMALL_TIME));
            timeLineModel.updateTimeLine(mConversationId,newTimeLineInfos);
        }else{
            // Mutates the caller's list; the sort then moves the two new entries into place.
            timeLineInfos.add(0,new TimeLineInfo(startTime,TimeLineInfo.BIG_TIME));
            timeLineInfos.add(0,new TimeLineInfo(endTIme,TimeLineInfo.SMALL_TIME));
            sortTimeLine(timeLineInfos);

            int leftIndex = -1;
            int rightIndex = -1;
            // leftIndex and rightIndex are the entries kept on either side, and everything between
            // them is removed. Existing (500,300),(200,100) merged with (400,150) sorts to
            // 500B,400B,300S,200B,150S,100S. A big before 400B moves leftIndex to 0, and a small
            // after 150S moves rightIndex to 5, which leaves 500B,100S.
            for (int i = 0; i < timeLineInfos.size(); i++) {
                if(timeLineInfos.get(i).getTime() == startTime && timeLineInfos.get(i).isBigTimeType()){
                    leftIndex = i-1;
                    if(leftIndex < 0 || !timeLineInfos.get(leftIndex).isBigTimeType()){ // Pay attention to borders
                        leftIndex = i;
                    }
                }else if(timeLineInfos.get(i).getTime() == endTIme && !timeLineInfos.get(i).isBigTimeType()){
                    rightIndex = i + 1;
                    if(rightIndex >= timeLineInfos.size() || timeLineInfos.get(rightIndex).isBigTimeType()){
                        rightIndex = i;
                    }
                }
            }
            removeTimeLine(timeLineInfos,leftIndex,rightIndex);
            // An odd count after removal is not saved.
            if(timeLineInfos != null && timeLineInfos.size() % 2 ==  0){
                timeLineModel.updateTimeLine(mConversationId,timeLineInfos);
            }
        }
    }


    // Sorts by time descending; at equal times the big time comes first.
    private void sortTimeLine(List<TimeLineInfo> timeLineInfos){
        if(timeLineInfos == null || timeLineInfos.isEmpty()){
            return;
        }
        Collections.sort(timeLineInfos, new Comparator<TimeLineInfo>() {
            @Override
            public int compare(TimeLineInfo o1, TimeLineInfo o2) {
                // BIG_TIME is 1 and SMALL_TIME is 0, so returning 1 for a smaller flag places the
                // small entry after the big one.
                if(o1.getTime() < o2.getTime()
                    || (o1.getTime() == o2.getTime() && o1.getFlag() < o2.getFlag())){
                    return 1;
                }else if(o1.getTime() == o2.getTime() && o1.getFlag() == o2.getFlag()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
    }

    /**
     * Removes the entries strictly between leftIndex and rightIndex
     * @param timeLineInfos
     * @param leftIndex
     * @param rightIndex
     */
    private void removeTimeLine(List<TimeLineInfo> timeLineInfos,int leftIndex,int rightIndex){
        List<TimeLineInfo> deleteInfos = new ArrayList<>();
        // Nothing is removed when rightIndex <= leftIndex + 1.
        for(int i = leftIndex + 1;i < rightIndex;i++){
            deleteInfos.add(timeLineInfos.get(i));
        }
        deleteInfos.size();
        // TimeLineInfo does not override equals, so removeAll matches by identity and deletes only
        // these exact entries.
        timeLineInfos.removeAll(deleteInfos);
    }

    /**
     * timeLineSmallTime and timeLneBigTime hold the matched pair and stay 0 when isInTimeLine is
     * false.
     */
    public static class TimeLineCheckResult{
        public boolean isInTimeLine;
        public long timeLineSmallTime;
        public long timeLneBigTime;
        public List<TimeLineInfo> mTimeLineInfos;
    }
}
