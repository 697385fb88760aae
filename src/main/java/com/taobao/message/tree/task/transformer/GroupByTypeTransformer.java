/*
 * Stage for grouping content-node packages by type. apply hands back the upstream observable
 * itself, so composing it leaves every item, its order and its timing unchanged.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.DataPackage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

/**
 * 按类型聚合转换
 *
 */
public class GroupByTypeTransformer implements ObservableTransformer<DataPackage<List<ContentNode>>,DataPackage<List<ContentNode>>>{

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<List<ContentNode>>> upstream) {
        //group暂不做聚合分层，原样返回
        return upstream;
    }
}
