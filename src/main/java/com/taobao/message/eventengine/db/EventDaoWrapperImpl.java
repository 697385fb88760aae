/*
 * Carries out the IEventDaoWrapper operations on the event table of one identifier's database.
 * Each call fetches DatabaseManager.getInstance(mIdentifier) and its session afresh, returns false
 * or null when there is no session, and turns exceptions into a failure result. Inserts and
 * upserts go straight to EventModelDao. Remove and update first load the matching rows by event
 * id, then delete or update those entities in one transaction.
 */
package com.taobao.message.eventengine.db;

import android.text.TextUtils;

import com.taobao.message.eventengine.db.orm.EventModel;
import com.taobao.message.eventengine.db.orm.EventModelDao;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class EventDaoWrapperImpl implements IEventDaoWrapper {
    private String TAG = "FolderDaoWrapper";
    private String mIdentifier;

    public EventDaoWrapperImpl(String identifier){
        this.mIdentifier=identifier;
    }

    /**
     * Rejects a null model or one with an empty event id or name, then inserts it. EVENT_ID has a
     * unique index, so inserting an event id that is already stored raises a constraint error;
     * that error is caught and gives false. On success the DAO writes the new row id back into the
     * model.
     */
    @Override
    public boolean add(EventModel eventModel) {
        StringBuffer stringBuffer=new StringBuffer();
        if(eventModel==null){
            return false;
        }

        if(TextUtils.isEmpty(eventModel.getEventId())){
            stringBuffer.append("eventId is null;");
        }

        if(TextUtils.isEmpty(eventModel.getEventName())){
            stringBuffer.append("eventId is null;");
        }

        if(stringBuffer.length()>0){
            return false;
        }

        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return false;
        }
        long rowId = -1;
        try {
            rowId = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insert(eventModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (rowId == -1) {
            return false;
        }
        return true;
    }

    /**
     * insertInTx writes the whole list in one transaction, so a single duplicate event id makes it
     * throw, leaves nothing inserted and returns false. An empty list returns true.
     */
    @Override
    public boolean addBatch(List<EventModel> eventModelList) {
        if(eventModelList==null){
            return false;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return false;
        }
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insertInTx(eventModelList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A non-empty event id on param filters the query, and eventIds is then ignored; otherwise a
     * non-empty eventIds list is used. A count of 0 becomes 100 and any positive count is passed
     * to a, while a negative count skips that call. A failed query yields an empty list; a null
     * param or a missing session yields null.
     */
    @Override
    public List<EventModel> query(EventModel param, int count, List<String> eventIds) {
        List<EventModel> result = new ArrayList<>();

        StringBuffer stringBuffer=new StringBuffer();
        if(param==null){
            return null;
        }

        if(stringBuffer.length()>0){
            return null;
        }

        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return null;
        }

        QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
        if(!TextUtils.isEmpty(param.getEventId())){
            queryBuilder.where(EventModelDao.Properties.EventId.a((Object) param.getEventId()));
        }else{
            if(eventIds!=null && eventIds.size()>0){
                queryBuilder.where(EventModelDao.Properties.EventId.a(eventIds));
            }
        }
        if(count==0){
            count=100;
        }
        if(count>0) {
            queryBuilder.a(count);
        }
        queryBuilder.b(EventModelDao.Properties.CreateTime);
        try {
            result=queryBuilder.e();
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * With a null or empty eventIds list no filter is applied, so every row in the table is
     * deleted. Returns false when there is no session.
     */
    @Override
    public boolean remove(List<String> eventIds) {
        List<EventModel> result = new ArrayList<>();
        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return false;
        }
        QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
        if(eventIds!=null && eventIds.size()>0){
            queryBuilder.where(EventModelDao.Properties.EventId.a(eventIds));
        }
        try {
            // Rows are loaded first and then deleted as entities, so the deletion goes by their
            // primary keys inside one transaction.
            result=queryBuilder.e();
            DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().deleteInTx(result);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * insertOrReplaceInTx writes the list in one transaction. A model whose event id is already
     * stored replaces that row under the unique EVENT_ID index, where add and addBatch would fail
     * instead.
     */
    @Override
    public boolean replaceBatch(List<EventModel> eventModelList) {
        if(eventModelList==null){
            return false;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return false;
        }
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insertOrReplaceInTx(eventModelList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only ext and the entries of each model's sense-able map are copied onto the stored rows; all
     * other stored fields stay as loaded. Null models and empty event ids are skipped. Returns
     * false when no ids remain, when no stored row matches, or on an exception. Example: models
     * for ids a and b, where only a is stored, update a alone and return true.
     */
    @Override
    public boolean update(List<EventModel> eventModelList) {

        StringBuffer stringBuffer = new StringBuffer();
        if(eventModelList==null){
            return false;
        }
        if(stringBuffer.length()>0){
            return false;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession()==null){
            return false;
        }
        List<String> ids = new ArrayList<>();
        for (EventModel eventModel : eventModelList) {
            if(eventModel!= null && !TextUtils.isEmpty(eventModel.getEventId())){
                ids.add(eventModel.getEventId());
            }
        }
        try {
            QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
            if (ids.isEmpty()) {
                return false;
            }
            queryBuilder.where(EventModelDao.Properties.EventId.a(ids));
            List<EventModel> eventModelNewList = queryBuilder.e();
            if (eventModelNewList.size() > 0) {
                for (EventModel eventModel : eventModelNewList) {
                    for (EventModel param : eventModelList) {
                        if(param!= null && !TextUtils.isEmpty(eventModel.getEventId()) && TextUtils.equals(eventModel.getEventId(),param.getEventId())){
                            eventModel.setExt(param.getExt());
                            // Runs after setExt, so a data entry in the param's map overrides the
                            // ext just copied. When several params share one event id, the last
                            // one in the list wins.
                            eventModel.restoreSenseableData(param.getStoreSenseableMap());
                        }
                    }
                }
                DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().updateInTx(eventModelNewList);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
