package com.taobao.message.tree.folder;

import com.taobao.message.tree.db.ChangedRecoder;

import java.util.List;

/**
 * Folder数据管理类
 *
 */
public interface FolderRepository {

    /**
     * 获取指定folderkey列表
     * @param folderKeys
     */
    List<Folder> getFolder(List<String> folderKeys);

    /**
     * 获取Folder列表
     * @return
     */
    List<Folder> getFolderList();

    /**
     * 保存Folder
     * @param folders
     * @return
     */
    boolean save(List<Folder> folders);

    /**
     * 更新数据
     * @param pairList
     * @return
     */
    boolean update(List<ChangedRecoder> pairList);
}
