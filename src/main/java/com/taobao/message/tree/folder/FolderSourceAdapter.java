/*
 * Supplies tree content from folders for one user identifier. The constructor fetches that
 * identifier's FolderRepository from ModuleManager. getContentNode queries the folder list yet
 * always emits a single empty list, so this source adds no dynamic nodes. Event toggling and
 * timeout handling do nothing.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

/**
 * Folder数据源适配器
 *
 */
public class FolderSourceAdapter extends BaseMutilUserObject implements SourceAdapter {

    private FolderRepository folderRepository;

    public FolderSourceAdapter(String identifier) {
        super(identifier);
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class,getIdentifier());
    }

    @Override
    public Observable<List<DynamicData>> getContentNode() {
        //获取Folder列表，结果暂不使用
        folderRepository.getFolderList();
        return Observable.just(Collections.<DynamicData>emptyList());
    }

    @Override
    public void enableEvent(boolean enable) {

    }

    @Override
    public void timeoutHandle(List<DynamicData> pushedData) {

    }


}
