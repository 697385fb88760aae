/*
 * Answers ITimeAdapter queries about whether a message segment falls inside a stored time line.
 * The TimeLinePresenter is built with an empty conversation id, so every lookup reads the row
 * stored under that id, whatever channelCid is passed. A result is given only when entries exist
 * and CloudSynInfo has recorded identifier plus channelCid as synced.
 */
package com.taobao.message.biz.cloud;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;

public class TimeLineProvider implements ITimeAdapter {


    private TimeLinePresenter timeLinePresenter;
    private IdentifierSupport mIdentifierSupport;

    public TimeLineProvider(IdentifierSupport identifierSupport) {
        mIdentifierSupport = identifierSupport;
        timeLinePresenter = new TimeLinePresenter(mIdentifierSupport.getIdentifier(),"");
    }

    @Override
    public MessageTimeLine onSelectMessageInSegment(long segmentStartTime, String channelCid, List<Message> segmentMessageList, long startMessageSendTime) {
        TimeLinePresenter.TimeLineCheckResult checkResult = timeLinePresenter.checkTimeInTimeLine(segmentStartTime);
        // Null means no time-line data applies.
        if(checkResult.mTimeLineInfos == null || !CloudSynInfo.checkSyncedCloudMessage(mIdentifierSupport.getIdentifier()+channelCid)){
            return null;
        }
        if(CloudSynInfo.checkSyncedCloudMessage(mIdentifierSupport.getIdentifier()+channelCid)){
            // The ranges are built when the segment is empty or its first message's send time
            // differs from startMessageSendTime.
            if (segmentMessageList == null || segmentMessageList.size() <= 0 || segmentMessageList.get(0).getSendTime() != startMessageSendTime) {
                List<TimeLine> timeLines = new ArrayList<>();
                for (int j = 0; j < checkResult.mTimeLineInfos.size() - 1; j++) {
                    if (j % 2 == 0) {
                        TimeLineInfo smallTimeInfo = checkResult.mTimeLineInfos.get(j + 1);
                        TimeLineInfo bigTimeInfo = checkResult.mTimeLineInfos.get(j);
                        // Each TimeLine is built as (small, big), so the lower bound is the start.
                        // The segment range is the matched pair, or 0,0 when nothing matched.
                        timeLines.add(new TimeLine(smallTimeInfo.getTime(), bigTimeInfo.getTime()));
                    }

                }
                MessageTimeLine timeline = new MessageTimeLine(checkResult.timeLineSmallTime, checkResult.timeLneBigTime, timeLines);
                return timeline;
            }
        }
        // Reached when the first message matches startMessageSendTime; the result is flagged as in
        // the time line but carries no ranges.
        MessageTimeLine timeLine = new MessageTimeLine(true);
        MessageLog.e("CloudMessageLoader");
        return timeLine;
    }

    @Override
    public String getIdentifier() {
        return mIdentifierSupport.getIdentifier();
    }

    @Override
    public String getType() {
        return mIdentifierSupport.getType();
    }
}
