/*
 * Stores and reads folder rows for one identifier through the generated FolderModelDao. Every call
 * looks up DatabaseManager.getInstance(identifier), and returns false or null when no session can
 * be had. Writes come in three forms: a single insert, a batch insert, and an insert-or-replace
 * batch. update reads the stored rows by folder id and copies new data onto them. Exceptions are
 * printed and reported as false, or as an empty list for queries.
 */
package com.taobao.message.tree.db;

import android.text.TextUtils;

import com.taobao.message.tree.db.orm.FolderModel;
import com.taobao.message.tree.db.orm.FolderModelDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FolderDaoWrapperImpl implements IFolderDaoWrapper {

    private String TAG = "FolderDaoWrapper";
    /**
     * Selects which per-identifier database every call in this wrapper goes to.
     */
    private String mIdentifier;

    public FolderDaoWrapperImpl(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public boolean add(FolderModel folderModel) {

        StringBuffer sb = new StringBuffer();
        // A null model or an empty folder id is rejected before the database is touched. FOLDER_ID
        // is NOT NULL and has a unique index.
        if (folderModel == null) {
            sb.append("folderModel is null;");
        } else if (TextUtils.isEmpty(folderModel.getFolderId())) {
            sb.append("folderId is null;");
        }

        if (sb.length() > 0) {
            return false;
        }

        // A null session means DatabaseManager could not open the database.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        long result = -1;
        try {
            // A folder id that already exists breaks the unique index, so SQLite throws and the
            // method returns false instead of inserting a second row.
            result = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insert(folderModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result != -1;
    }



    @Override
    public boolean addBatch(List<FolderModel> folderModelList) {
        // Only a null list is rejected here. Null models or null folder ids inside the list are
        // not checked and fail during binding.
        if (folderModelList == null) {
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            // All rows are inserted in one transaction. One duplicate folder id therefore makes
            // the whole call throw and return false.
            DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insertInTx(folderModelList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    @Override
    public List<FolderModel> query(FolderModel folderModel, int limit, List<String> folderIdList) {

        // Starts as an empty list, so a failing query returns empty rather than null. Null is
        // returned only for a null model or a missing session.
        List<FolderModel> queryList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        if (folderModel == null) {
            return null;
        }

        if (sb.length() > 0) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }

        QueryBuilder<FolderModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().queryBuilder();
        // A single folder id on the model takes precedence over folderIdList. If neither is given,
        // no where clause is added and every row matches.
        if (!TextUtils.isEmpty(folderModel.getFolderId())) {
            queryBuilder.where(FolderModelDao.Properties.FolderId.a((Object) folderModel.getFolderId()), new WhereCondition[0]);
        } else if (folderIdList != null && folderIdList.size() > 0) {
            queryBuilder.where(FolderModelDao.Properties.FolderId.a(folderIdList), new WhereCondition[0]);
        }

        // a limit of 0 falls back to a default page size
        if (limit == 0) {
            limit = 100;
        }

        // A negative limit skips this step, so no limit is applied. For example, 0 becomes 100,
        // while -1 passes nothing to the builder.
        if (limit > 0) {
            queryBuilder.a(limit);
        }
        try {
            queryList = queryBuilder.e();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryList;
    }

    @Override
    public boolean replaceBatch(List<FolderModel> folderModelList) {
        if (folderModelList == null) {
            return false;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }

        try {
            // Uses INSERT OR REPLACE, so a row whose FOLDER_ID clashes with the unique index is
            // replaced. Example: a stored row with id 5 and folder "a", plus a new model for "a"
            // with a null id, leaves one "a" row with a newly assigned id.
            DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insertOrReplaceInTx(folderModelList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update(List<FolderModel> folderModels) {
        StringBuffer sb = new StringBuffer();
        if (folderModels == null) {
            return false;
        }

        boolean result = false;
        if (sb.length() > 0) {

        } else {
            if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
                return false;
            }

            // Null models and empty folder ids are skipped. If nothing is left, the call returns
            // false without querying.
            List<String> folderIds = new ArrayList<>();
            for (FolderModel model : folderModels) {
                if (model == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(model.getFolderId())) {
                    folderIds.add(model.getFolderId());
                }
            }

            try {
                QueryBuilder<FolderModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().queryBuilder();

                if (folderIds.isEmpty()) {
                    return false;
                }

                queryBuilder.where(FolderModelDao.Properties.FolderId.a(folderIds), new WhereCondition[0]);

                List<FolderModel> dataqueryList = queryBuilder.e();
                // If none of the given folder ids is stored, the result stays false. Input models
                // that have no stored row are never inserted.
                if (dataqueryList.size() > 0) {
                    for (FolderModel data : dataqueryList) {
                        for (FolderModel model : folderModels) {
                            // Each stored row is compared with every input model. When the input
                            // repeats a folder id, the last matching model's data and change map
                            // win. Create and modify times keep their stored values.
                            if (model == null || TextUtils.isEmpty(data.getFolderId())) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(model.getFolderId()) &&
                                    TextUtils.equals(data.getFolderId(), model.getFolderId())) {
                                data.setData(model.getData());
                                //seneable data
                                data.restoreSenseableData(model.getStoreSenseableMap());
                            }
                        }
                    }

                    // All matched rows are written back in one transaction. An exception here
                    // leaves result false.
                    DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().updateInTx(dataqueryList);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        return false;
    }
}
