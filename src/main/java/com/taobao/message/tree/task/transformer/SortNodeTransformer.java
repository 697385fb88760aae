/*
 * Sorts each emitted list of content nodes in the reverse of RawNodeComparator order and emits the
 * very same list instance.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.SortHelper;
import com.taobao.message.tree.core.model.ContentNode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

/**
 * 节点排序，用完整队列
 *
 */
public class SortNodeTransformer implements ObservableTransformer<List<ContentNode>,List<ContentNode>>{

    @Override
    public ObservableSource<List<ContentNode>> apply(Observable<List<ContentNode>> upstream) {
        return upstream.map(new Function<List<ContentNode>, List<ContentNode>>() {
            @Override
            public List<ContentNode> apply(List<ContentNode> nodeList) throws Exception {
                //按RawNodeComparator逆序排序
                Collections.sort(nodeList, new SortHelper.ReversedComparatorWrapper(new SortHelper.RawNodeComparator()));
                // The list is reordered in place and returned as is, so any other holder of this
                // list sees the new order. The list must allow element replacement for the sort to
                // succeed.
                return nodeList;
            }
        });
    }
}
