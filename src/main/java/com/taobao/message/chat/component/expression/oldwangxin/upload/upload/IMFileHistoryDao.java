/*
 * Stores upload progress records, used to resume uploads, in a per-user greenDAO table keyed by
 * the file MD5 and biztype of an IMUploadRequest.IMFileKey. Two config values are read once in the
 * constructor: how long a record stays usable, and a switch that turns every read and write into a
 * no-op. replaceFileHistory updates the lowest-id row for the key or inserts one, queryFileHistory
 * returns only a row updated within the interval, and deleteFileHistory removes all rows for the
 * key. Database errors are logged and swallowed, so callers see no record instead of an exception.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.text.TextUtils;

import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.IMFileHistoryEntityDao;
import com.taobao.message.biz.orm.po.IMFileHistoryEntity;
import com.taobao.message.kit.ConfigManager;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class IMFileHistoryDao implements IFileHistoryDao {
    private static final String ORANGE_KEY_UPDATE_INTERVAL = "ORANGE_KEY_UPDATE_INTERVAL";
    private static final String ORANGE_KEY_FILE_HISTORY_ENABLE = "ORANGE_KEY_FILE_HISTORY_ENABLE";
    /**
     * Default of 180 days: 180*24*60*60 = 15,552,000 fits in an int, and the 1000L makes the
     * product the long 15,552,000,000 ms.
     */
    private long UPDATE_INTERVAL = 180 * 24 * 60 * 60 * 1000L;

    private boolean disable = false;

    public IMFileHistoryDao(){
        try {
            String intervalConfig = ConfigManager.getInstance().getConfigCenter()
                    .getBusinessConfig(ORANGE_KEY_UPDATE_INTERVAL, "" + UPDATE_INTERVAL);
            // A config value that is not a number throws here and is caught, leaving the default.
            UPDATE_INTERVAL = Long.valueOf(intervalConfig);
        }catch (Throwable e){}


        try {
            String disableConfig = ConfigManager.getInstance().getConfigCenter()
                    .getBusinessConfig(ORANGE_KEY_FILE_HISTORY_ENABLE, "");
            // Any non-empty value under this key turns the DAO off; an empty or missing value
            // keeps it on.
            if(!TextUtils.isEmpty(disableConfig)){
                disable = true;
            }
        }catch (Throwable e){}
    }

    @Override
    public boolean isSaveFileHistory() {
        // Reports true even when disabled; the disable flag is checked inside each operation
        // instead.
        return true;
    }

    @Override
    public void replaceFileHistory(FileKey fileKey, FileHistoryEntity fileHistoryEntity) {
        if(disable) return;
        // A FileKey that is not an IMFileKey makes this cast throw ClassCastException, outside the
        // try block.
        final IMUploadRequest.IMFileKey imFileKey = (IMUploadRequest.IMFileKey) fileKey;
        if (imFileKey == null || fileHistoryEntity == null) {
            return;
        }

        WxLog.e("cbq@emotion", "IMFileHiistoryDao replaceFileHistory 更新记录 filekey="+fileKey);
        try {

            AbstractDao<IMFileHistoryEntity, Long> dao = BizDatabaseManager.getInstance(imFileKey.userId).getSession().getIMFileHistoryEntityDao();
            QueryBuilder<IMFileHistoryEntity> queryBuilder = dao.queryBuilder();
            queryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(imFileKey.fileMD5), IMFileHistoryEntityDao.Properties.Biztype.eq(imFileKey.biztype));
            queryBuilder.orderAsc(IMFileHistoryEntityDao.Properties.Id);
            // limit(1) keeps unique() from failing when several rows share the MD5 and biztype;
            // the lowest id wins.
            queryBuilder.limit(1);
            IMFileHistoryEntity historyEntity = queryBuilder.unique();

            if(historyEntity != null){
                //update
                IMFileHistoryEntity newEntity = generateContentValues(imFileKey, fileHistoryEntity);
                // Reusing the found id makes update overwrite that row instead of adding another.
                newEntity.setId(historyEntity.getId());
                dao.update(newEntity);
            }else{
                //insert
                historyEntity = generateContentValues(imFileKey, fileHistoryEntity);
                dao.insert(historyEntity);
            }
        }catch (Throwable e){
            WxLog.e("IFileHistoryDao", "", e);
        }
    }

    @Override
    public FileHistoryEntity queryFileHistory(FileKey fileKey) {
        if(disable) return null;
        final IMUploadRequest.IMFileKey imFileKey = (IMUploadRequest.IMFileKey) fileKey;
        if (imFileKey == null) {
            return null;
        }
        FileHistoryEntity fileHistoryEntity = null;
        try {
            // Rows whose last update is older than the interval are skipped; with the default, a
            // row updated 181 days ago is not returned.
            long startTime = System.currentTimeMillis() - UPDATE_INTERVAL;
            AbstractDao<IMFileHistoryEntity, Long> dao = BizDatabaseManager.getInstance(imFileKey.userId).getSession().getIMFileHistoryEntityDao();
            QueryBuilder<IMFileHistoryEntity> queryBuilder = dao.queryBuilder();
            queryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(imFileKey.fileMD5), IMFileHistoryEntityDao.Properties.Biztype.eq(imFileKey.biztype), IMFileHistoryEntityDao.Properties.LastUpdateTime.gt(startTime));
            queryBuilder.orderAsc(IMFileHistoryEntityDao.Properties.Id);
            queryBuilder.limit(1);
            List<IMFileHistoryEntity> list = queryBuilder.list();
            if(list != null && !list.isEmpty() && list.get(0) != null){
                IMFileHistoryEntity entity = list.get(0);
                FileHistoryEntity item = new FileHistoryEntity();
                // The long row id is narrowed to the int field of FileHistoryEntity.
                item.id = entity.getId().intValue();
                item.costTime = entity.getCostTime();
                item.fileMD5 = entity.getFileMD5();
                item.filePath = entity.getFilePath();
                item.serverUrl = entity.getServerUrl();
                // The FileUrl column holds uploadResult, and generateContentValues maps it the
                // same way back.
                item.uploadResult = entity.getFileUrl();
                item.fileSize = entity.getFileSize();
                item.lastUpdateTime = entity.getLastUpdateTime();
                item.lastUploadIndex = entity.getLastUploadIndex();
                item.totalRetryCount = entity.getTotalRetryCount();
                item.uploadedSize = entity.getUploadedSize();
                fileHistoryEntity = item;
            }
            if (fileHistoryEntity == null) {
                WxLog.e("cbq@emotion", "IMFileHiistoryDao queryFileHistory 没有上传记录或者记录过期 filekey="+fileKey);
            }
            return fileHistoryEntity;
        }catch (Throwable t){
            WxLog.e("IFileHistoryDao", "", t);
            return null;
        }
    }

    @Override
    public void deleteFileHistory(FileKey fileKey) {
        if(disable) return;
        final IMUploadRequest.IMFileKey imFileKey = (IMUploadRequest.IMFileKey) fileKey;
        if (imFileKey == null) {
            return;
        }
        WxLog.e("cbq@emotion", "IMFileHiistoryDao deleteFileHistory 出现垃圾上传记录! filekey="+fileKey);
        try {
            AbstractDao<IMFileHistoryEntity, Long> dao = BizDatabaseManager.getInstance(imFileKey.userId).getSession().getIMFileHistoryEntityDao();
            QueryBuilder<IMFileHistoryEntity> queryBuilder = dao.queryBuilder();
            queryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(imFileKey.fileMD5), IMFileHistoryEntityDao.Properties.Biztype.eq(imFileKey.biztype));
            // Removes every matching row, not just the one queryFileHistory would return.
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Throwable t){
            WxLog.e("IFileHistoryDao", "", t);
        }
    }


    /**
     * biztype comes from the key, while FileMD5 and the other columns come from the history
     * entity; the id is left unset for insert or set by the caller for update.
     */
    private IMFileHistoryEntity generateContentValues(IMUploadRequest.IMFileKey imFileKey, FileHistoryEntity fileHistoryEntity){
        IMFileHistoryEntity entity = new IMFileHistoryEntity();
        entity.setBiztype(imFileKey.biztype);
        entity.setCostTime(fileHistoryEntity.costTime);
        entity.setFileMD5(fileHistoryEntity.fileMD5);
        entity.setFilePath(fileHistoryEntity.filePath);
        entity.setFileSize(fileHistoryEntity.fileSize);
        entity.setFileUrl(fileHistoryEntity.uploadResult);
        entity.setLastUpdateTime(fileHistoryEntity.lastUpdateTime);
        entity.setLastUploadIndex(fileHistoryEntity.lastUploadIndex);
        entity.setServerUrl(fileHistoryEntity.serverUrl);
        entity.setTotalRetryCount(fileHistoryEntity.totalRetryCount);
        entity.setUploadedSize(fileHistoryEntity.uploadedSize);
        return entity;
    }

}
