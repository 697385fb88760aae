/*
 * Stores and reads resumable-upload history records in a per-user database, keyed by file MD5 and
 * business type. The constructor reads two remote switches once: an expiry window, and a flag that
 * turns every operation into a no-op when it is set. queryFileHistory returns the earliest
 * matching record that is still inside the window. replaceFileHistory overwrites the earliest
 * matching record or inserts a new one, and deleteFileHistory removes all matching records.
 * Database errors are logged and swallowed, so callers get null or nothing instead of an
 * exception.
 */
package com.alibaba.mobileim.wxadpter.adapter;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;
import com.taobao.message.biz.orm.dao.IMFileHistoryEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.IMFileHistoryEntity;
import com.taobao.orange.OrangeConfig;

import java.util.List;

public class IMFileHistoryDao implements IFileHistoryDao {

    private static final String ORANGE_KEY_FILE_HISTORY_ENABLE = "ORANGE_KEY_FILE_HISTORY_ENABLE";
    private static final String ORANGE_KEY_UPDATE_INTERVAL = "ORANGE_KEY_UPDATE_INTERVAL";
    /**
     * The default window is 180 days in milliseconds: 1000*60*60*24*180 = 15,552,000,000, the same
     * figure used as the config default. The leading 1000L keeps the product in long arithmetic so
     * it does not overflow int.
     */
    private long UPDATE_INTERVAL = 1000L*60*60*24*180;
    private boolean disable = false;

    public IMFileHistoryDao() {
        try {
            String resume_interval = OrangeConfig.getInstance().getConfig("mpm_business_switch",ORANGE_KEY_UPDATE_INTERVAL,"15552000000");
            // If the configured value is not a number, Long.valueOf throws and the catch keeps the
            // 180-day default.
            UPDATE_INTERVAL = Long.valueOf(resume_interval);
        } catch (Throwable e) {
        }
        try {
            String resume_enable = OrangeConfig.getInstance().getConfig("mpm_business_switch",ORANGE_KEY_FILE_HISTORY_ENABLE,"");
            // Any non-empty value for this key disables history, whatever the text says.
            if (!TextUtils.isEmpty(resume_enable)) {
                disable = true;
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public FileHistoryEntity queryFileHistory(FileKey key) {
        if (disable) {
            return null;
        }
        // Callers must pass an IMUploadRequest.IMFileKey; the cast sits outside the try block, so
        // any other key type throws ClassCastException to the caller.
        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey)key;
        if (fileKey == null) {
            return null;
        }
        FileHistoryEntity entity = null;
        // A record counts as live only if its lastUpdateTime is strictly greater than now minus
        // the window. With the default window, a record last touched 181 days ago is ignored.
        long expiredTime = System.currentTimeMillis() - UPDATE_INTERVAL;
        try {
            // The database is chosen by the key's userId. Ordering by ascending Id with limit 1
            // picks the earliest-inserted row when duplicates exist for the same MD5 and biztype.
            List<IMFileHistoryEntity> fileHistoryEntities = BizDatabaseManager.getInstance(fileKey.userId).getSession().getIMFileHistoryEntityDao()
                    .queryBuilder()
                    .where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                            IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype),
                            IMFileHistoryEntityDao.Properties.LastUpdateTime.gt(expiredTime))
                    .orderAsc(IMFileHistoryEntityDao.Properties.Id)
                    .limit(1)
                    .list();
            if (fileHistoryEntities != null && !fileHistoryEntities.isEmpty() && fileHistoryEntities.get(0) != null) {
                IMFileHistoryEntity fileHistory = fileHistoryEntities.get(0);
                entity = new FileHistoryEntity();
                // The Long row id is narrowed to int for recordId.
                entity.recordId = fileHistory.getId().intValue();
                entity.costTime = fileHistory.getCostTime();
                entity.fileMD5 = fileHistory.getFileMD5();
                entity.filePath = fileHistory.getFilePath();
                entity.serverUrl = fileHistory.getServerUrl();
                // The fileUrl column holds the upload result; generateContentValues maps it back
                // the same way.
                entity.uploadResult = fileHistory.getFileUrl();
                entity.fileSize = fileHistory.getFileSize();
                entity.lastUpdateTime = fileHistory.getLastUpdateTime();
                entity.lastUploadIndex = fileHistory.getLastUploadIndex();
                entity.totalRetryCount = fileHistory.getTotalRetryCount();
                entity.uploadedSize = fileHistory.getUploadedSize();
            }
            // Reached both when no row exists and when every matching row has expired.
            if (entity == null) {
                WxLog.e("IMUpload", "IMFileHiistoryDao queryFileHistory 没有上传记录或者记录过期 filekey=" + key);
            }
            return entity;
        } catch (Throwable e) {
            WxLog.e("IFileHistoryDao", "", e);
            return null;
        }
    }

    @Override
    public void replaceFileHistory(FileKey key, FileHistoryEntity newHistory) {
        if (disable) {
            return;
        }

        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey)key;
        if (fileKey == null || newHistory == null) {
            return;
        }
        WxLog.i("IMUpload", "IMFileHiistoryDao replaceFileHistory 更新记录 filekey=" + key);
        try {
            IMFileHistoryEntityDao dao = BizDatabaseManager.getInstance(fileKey.userId).getSession().getIMFileHistoryEntityDao();

                // Unlike the query, this lookup has no expiry filter, so an expired record is
                // overwritten in place rather than gaining a duplicate. With limit(1), unique()
                // yields one row or null.
                IMFileHistoryEntity old = dao
                        .queryBuilder()
                        .where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                                IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype))
                        .orderAsc(IMFileHistoryEntityDao.Properties.Id).limit(1).unique();
                if (old != null) {
                    IMFileHistoryEntity file = generateContentValues(fileKey, newHistory);
                    // Reusing the old id makes update overwrite that row with every field taken
                    // from newHistory.
                    file.setId(old.getId());
                    dao.update(file);
                } else {
                    IMFileHistoryEntity file = generateContentValues(fileKey, newHistory);
                    dao.insert(file);
                }
        } catch (Throwable t) {
            WxLog.e("IFileHistoryDao", "", t);
        }
    }
    /**
     * Builds a row with no id, so insert assigns one. Biztype comes from the key, but fileMD5
     * comes from the entity.
     */
    private IMFileHistoryEntity generateContentValues(IMUploadRequest.IMFileKey key, FileHistoryEntity entity) {
        IMFileHistoryEntity file = new IMFileHistoryEntity();
        file.setBiztype(key.biztype);
        file.setCostTime(entity.costTime);
        file.setFileMD5(entity.fileMD5);
        file.setFilePath(entity.filePath);
        file.setFileSize(entity.fileSize);
        file.setFileUrl(entity.uploadResult);
        file.setLastUpdateTime(entity.lastUpdateTime);
        file.setLastUploadIndex(entity.lastUploadIndex);
        file.setServerUrl(entity.serverUrl);
        file.setTotalRetryCount(entity.totalRetryCount);
        file.setUploadedSize(entity.uploadedSize);
        return file;
    }
    @Override
    public void deleteFileHistory(FileKey key) { //清除垃圾记录
        if (disable) {
            return;
        }
        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey)key;
        if (fileKey == null) {
            return;
        }
        WxLog.e("IMUpload", "IMFileHiistoryDao deleteFileHistory 出现垃圾上传记录! filekey=" + key);
        try {
            IMFileHistoryEntityDao dao = BizDatabaseManager.getInstance(fileKey.userId).getSession().getIMFileHistoryEntityDao();
            // Deletes every row for this MD5 and biztype regardless of age, without detaching
            // entities already cached in the session.
            dao
                    .queryBuilder()
                    .where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                            IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable t) {
            WxLog.e("IFileHistoryDao", "", t);
        }
    }

    @Override
    public boolean isSaveFileHistory() {
        // Returns true even when the dao is disabled.
        return true;
    }
}
