/*
 * Removes hidden nodes from each emitted list and emits the rest in their original order. Each
 * input list becomes exactly one output list, which is empty when every node is hidden.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class FilterHideNodeTransformer implements ObservableTransformer<List<ContentNode>, List<ContentNode>> {
    @Override
    public ObservableSource<List<ContentNode>> apply(Observable<List<ContentNode>> upstream) {
        return upstream.flatMap(new Function<List<ContentNode>, ObservableSource<List<ContentNode>>>() {
            @Override
            public ObservableSource<List<ContentNode>> apply(List<ContentNode> contentNodeList) throws Exception {
                // toList emits even when nothing passes the filter, so an empty or fully hidden
                // input still yields one empty list. Example: [a, hidden b, c] becomes [a, c]. A
                // null list fails, because fromIterable rejects null.
                return Observable.fromIterable(contentNodeList)
                        .filter(new Predicate<ContentNode>() {
                            @Override
                            public boolean test(ContentNode contentNode) throws Exception {
                                boolean bHide = ContentNodeUtil.isHide(contentNode);
                                return !bHide;
                            }
                        })
                        .toList()
                        .toObservable();
            }
        });
    }
}
