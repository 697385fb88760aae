/*
 * Passes each TreeEvent through after handing its node list to ContentNodeUtil.fillViewMap under
 * this object's identifier. Events whose node list is null are emitted without that call, and the
 * same event instance is always returned.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class EventViewMapBuildTransformer extends BaseMutilUserObject implements ObservableTransformer<TreeEvent, TreeEvent> {
    /**
     * Passes no identifier to the base class, so fillViewMap receives whatever getIdentifier
     * yields for an object built this way.
     */
    public EventViewMapBuildTransformer() {
    }

    public EventViewMapBuildTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<TreeEvent> apply(Observable<TreeEvent> upstream) {
        return upstream.map(new Function<TreeEvent, TreeEvent>() {
            @Override
            public TreeEvent apply(TreeEvent treeEvent) throws Exception {
                if (treeEvent.getNodeList() != null) {
                    ContentNodeUtil.fillViewMap(treeEvent.getNodeList(),getIdentifier());
                }
                return treeEvent;
            }
        });
    }
}
