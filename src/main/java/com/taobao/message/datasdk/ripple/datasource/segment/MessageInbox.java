/*
 * Keeps, per type and key, a list of time ranges guarded by one read-write lock. Public methods
 * take the read or write lock and delegate to a private helper, and an exception becomes a logged
 * false or null. addSegment keeps ranges in time order and merges every range that overlaps or
 * touches the new one. appendSegment first stretches the new range back to the last range's start.
 * initSegment appends only when no single range already covers the segment, and replaceSegment
 * clears the list first. The inbox round-trips through JSON via Info.
 */
package com.taobao.message.datasdk.ripple.datasource.segment;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.FetchType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageInbox implements Serializable {

    private int mType;// 类型
    private String mKey;// 索引值
    private List<Segment> mSegmentList;
    /**
     * Every instance, including one rebuilt from JSON, gets its own lock from this initializer;
     * the lock is not part of the JSON form.
     */
    private ReadWriteLock mReadWriteLock=new ReentrantReadWriteLock();

    /**
     * A null list, possible from createWithJSON, leaves mSegmentList null until a write method
     * creates an empty one.
     */
    private MessageInbox(int type, String key, List<Segment> segmentList) {
        this.mType = type;
        this.mKey = key;
        if (segmentList != null)
            this.mSegmentList = segmentList;
    }

    public String getKey() {
        return mKey;
    }

    public int getType() {
        return mType;
    }

    @Nullable
    List<Segment> getSegmentList(){
        return mSegmentList;
    }

    /**
     * Builds a new Segment from the smaller start of segment and leftSegment to the larger end of
     * segment and rightSegment. A null neighbour leaves that side as segment's own: segment
     * [6,10], left [1,5], right [8,9] give [1,10].
     */
    private Segment mergeSegment(Segment segment ,@Nullable Segment leftSegment ,@Nullable  Segment rightSegment){
        long startTime = segment.getStartTime();
        long endTime = segment.getEndTime();
        if (leftSegment != null) {
            startTime = (segment.getStartTime() < leftSegment.getStartTime()) ? segment.getStartTime() : leftSegment.getStartTime() ;
        }
        if (rightSegment != null) {
            endTime = (segment.getEndTime() > rightSegment.getEndTime()) ? segment.getEndTime() : rightSegment.getEndTime() ;
        }
        Segment mergedSegment = new Segment();
        mergedSegment.setStartTime(startTime);
        mergedSegment.setEndTime(endTime);
        return mergedSegment;
    }

    /**
     * True only when one stored range fully covers checkSegment, so a range spanning two stored
     * ranges counts as not contained.
     */
    private boolean isContainSegmentImpl(final Segment checkSegment){
        if (checkSegment == null) {
            return false;
        }
        long startTime = checkSegment.getStartTime();
        long endTime = checkSegment.getEndTime();
        Segment findSegment = findSegment(startTime, endTime);
        return findSegment != null;
    }

    public boolean isContainSegment(final Segment checkSegment) {
        lockRead();
        try {
            return isContainSegmentImpl(checkSegment);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return false;
        } finally {
            unlockRead();
        }
    }

    public boolean addSegment(final Segment addSegment) {
        lockWrite();
        try {
            return addSegmentImpl(addSegment);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return false;
        } finally {
            unlockWrite();
        }
    }

    /**
     * The list is cleared before adding, so a null segment leaves it empty and returns false.
     */
    public boolean replaceSegment(final Segment segment){
        lockWrite();
        try {
            mSegmentList.clear();
            return addSegmentImpl(segment);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return false;
        } finally {
            unlockWrite();
        }
    }

    public boolean initSegment(final Segment segment) {
        lockWrite();
        try {
            return initSegmentImpl(segment);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return false;
        } finally {
            unlockWrite();
        }
    }

    public boolean appendSegment(final Segment segment) {
        lockWrite();
        try {
            return appendSegmentImpl(segment);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return false;
        } finally {
            unlockWrite();
        }
    }

    /**
     * The start becomes the earlier of the last stored range's start and the new start, so
     * addSegment merges the two. For example, with last range [1,5], appending [8,12] stores
     * [1,12] in place of [1,5]. Working on a copy leaves the caller's Segment unchanged.
     */
    private boolean appendSegmentImpl(Segment segment) {
        if (mSegmentList == null) {
            mSegmentList = new ArrayList<Segment>();
        }
        if (!mSegmentList.isEmpty()) {
            Segment firstSegment = mSegmentList.get(mSegmentList.size() - 1);
            segment = segment.clone();// Expose internal reference is dangerous
            segment.setStartTime(Math.min(firstSegment.getStartTime(), segment.getStartTime()));
        }
        // Goes through the public addSegment, which re-enters the write lock that appendSegment
        // already holds.
        addSegment(segment);
        return true;
    }

    /**
     * Neither sorts nor merges: a segment not wholly covered by one stored range is added at the
     * end.
     */
    private boolean initSegmentImpl(final Segment segment) {
        if (mSegmentList == null) {
            mSegmentList = new ArrayList<Segment>();
        }
        if (segment == null)
            return false;
        if (!isContainSegment(segment)) {
            return mSegmentList.add(segment);
        }
        return true;
    }

    private boolean addSegmentImpl(final Segment addSegment) {
        if (mSegmentList == null) {
            mSegmentList = new ArrayList<Segment>();
        }
        if (addSegment == null)
            return false;
        int crossIndex = -1;
        int crossCount = 0;
        for (int i = 0; i < mSegmentList.size(); i++) {
            Segment originSegment= mSegmentList.get(i);
            // The new range is widened by one on each side, so stored ranges that only touch it
            // (end 5 against start 6) are merged as well.
            if (isSegmentCross(originSegment.getStartTime(), originSegment.getEndTime(), addSegment.getStartTime() - 1, addSegment.getEndTime() + 1)) {
                // Only the first crossing index and a count are kept, relying on crossing ranges
                // sitting next to each other in the ordered list.
                if (crossIndex < 0)
                    crossIndex = i;
                crossCount++;
            }
        }
        if (crossIndex >= 0) {
            Segment leftSegment = crossIndex >= 0 ? mSegmentList.get(crossIndex) : null;
            // For example, with stored ranges [1,5],[8,9],[20,30], the new range [6,10] is widened
            // to [5,11] and crosses indexes 0 and 1. That gives crossIndex 0, crossCount 2 and
            // rightIndex 1; both ranges are removed from the right end down, and [1,10] goes in at
            // index 0.
            int rightIndex = crossCount + crossIndex - 1;
            Segment rightSegment = rightIndex < mSegmentList.size() ? mSegmentList.get(rightIndex) : null;
            Segment mergedSegment=mergeSegment(addSegment,leftSegment,rightSegment);
            for (int i = rightIndex; i >= crossIndex && i >= 0; i--) {
                mSegmentList.remove(i);
            }
            mSegmentList.add(crossIndex < 0 ? 0 : crossIndex, mergedSegment);
        }else {

            if(mSegmentList.isEmpty()){
                mSegmentList.add(addSegment);
            }else if(addSegment.getEndTime()<mSegmentList.get(0).getStartTime()){
                mSegmentList.add(0,addSegment);
            }else{
                // Scans back past each range that starts after the new range ends. For example,
                // with [1,5],[20,30] and new [10,12], the index drops from 2 to 1 and [10,12]
                // lands between them.
                int insertIndex = mSegmentList.size();
                while (insertIndex > 0 && mSegmentList.get(insertIndex - 1).getStartTime() > addSegment.getEndTime()) {
                    insertIndex--;
                }
                mSegmentList.add(insertIndex, addSegment);
            }

        }
        return true;
    }

    @Nullable
    public Segment findSegment(long point) {
        lockRead();
        try {
            return findSegment(point, point);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return null;
        } finally {
            unlockRead();
        }
    }

    /**
     * FetchTypeNew returns the last stored range and any other fetch type returns the first; an
     * empty list gives null.
     */
    public Segment findSegment(FetchType fetchType){
        lockRead();
        try {
            if(mSegmentList.isEmpty()){
                return null;
            }
            if (FetchType.FetchTypeNew.equals(fetchType)) {
                return mSegmentList.get(mSegmentList.size() - 1);
            } else {
                return mSegmentList.get(0);
            }
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
            return null;
        } finally {
            unlockRead();
        }
    }

    /**
     * 区间命中分片
     */
    @Nullable
    private Segment findSegment(long leftCondition, long rightCondition) {
        // Returns the first stored range that covers [leftCondition, rightCondition] at both ends;
        // a point lookup passes the same value twice.
        if(mSegmentList.isEmpty()){
            return null;
        }
        for (Segment segment : mSegmentList) {
            if (isContainSegment(segment.getStartTime(), segment.getEndTime(), leftCondition, rightCondition)) {
                return segment;
            }
        }
        return null;
    }

    private void lockRead(){
        mReadWriteLock.readLock().lock();//lock
    }

    private void unlockRead(){
        mReadWriteLock.readLock().unlock();
    }

    private void lockWrite(){
        mReadWriteLock.writeLock().lock();//lock
    }

    private void unlockWrite(){
        mReadWriteLock.writeLock().unlock();
    }

    /**
     * Info holds the live list reference, which is serialized while the read lock is held.
     */
    public String toJSONString() {
        lockRead();
        try {
            Info info = new Info();
            info.type = mType;
            info.key = mKey;
            info.segmentList = mSegmentList;
            return JSON.toJSONString(info);
        } finally {
            unlockRead();
        }
    }

    public static MessageInbox createWithJSON(String json) {
        // JSON without segmentList gives an inbox whose list stays null until a write method
        // creates it.
        Info info = JSON.parseObject(json, Info.class);
        return new MessageInbox(info.type, info.key, info.segmentList);
    }

    public static MessageInbox create(final int type, final String key) {
        return new MessageInbox(type, key, new ArrayList<Segment>());
    }

    private static class Info implements Serializable{
        public int type;
        public String key;
        public List<Segment> segmentList;
    }

    /**
     * Inclusive at both ends: [1,5] covers condition [5,5] but not [5,6].
     */
    private boolean isContainSegment(long checkLeft, long checkRight, long leftCondition, long rightCondition){
        return checkLeft <= leftCondition && checkRight >= rightCondition;
    }

    /**
     * Closed-interval overlap: [1,5] and [5,11] cross because both contain 5.
     */
    private boolean isSegmentCross(long leftX,long rightX,long leftY,long rightY){
        return rightX >= leftY && leftX <= rightY;
    }
}
