/*
 * Groups record containers and forwards each call to every container in list order: arguments, the
 * action callback, state updates, the joiner and finishing. Subclasses fill the list and choose
 * which container is primary and which is secondary.
 */
package com.taobao.taopai.container.record.container;

import android.os.Bundle;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.TPBusinessExtend;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制容器组
 */
public abstract class IRecordBaseContainerGroup {

    /**
     * The initial capacity only sizes the list; subclasses add the containers.
     */
    protected List<IRecordBaseContainer> containers = new ArrayList<>(2);

    public void setArguments(Bundle args) {
        TaopaiParams params = (TaopaiParams) args.getSerializable(IRecordBaseContainer.KEY_RECORD_FRAGMENT_TAOPAIPARAM);
        TPBusinessExtend extend = (TPBusinessExtend) args.getSerializable(IRecordBaseContainer.KEY_RECORD_FRAGMENT_EXTEND);
        for (IRecordBaseContainer container : containers) {
            // Each container gets the same Bundle instance, which its onCreate later reads.
            container.setArguments(args);
        }
    }

    public void setRecordFragmentCallback(RecordActionCallback callback) {
        for (IRecordBaseContainer container : containers) {
            container.setRecordFragmentCallback(callback);
        }
    }


    /**
     * 结束所有容器
     */
    public void finishAll() {
        for (IRecordBaseContainer container : containers) {
            // finish() removes each container with the exit animation.
            container.finish();
        }
    }

    public abstract IRecordBaseContainer getPrimaryContainer();

    public abstract IRecordBaseContainer getSecondaryContainer();

    public void dispatchState(String key, Object value) {
        for (IRecordBaseContainer container : containers) {
            container.updateState(key, value);
        }
    }

    public Bundle collectExtraBundle() {
        Bundle bundle = new Bundle();
        for (IRecordBaseContainer container : containers) {
            Bundle extraBundle = container.getExtraBundle();
            if (extraBundle != null) {
                // putAll lets a later container overwrite an earlier one's key: if both put "a",
                // the result keeps the later value.
                bundle.putAll(extraBundle);
            }
        }
        // Never null: an empty Bundle when no container returns extras.
        return bundle;
    }

    public void setJoiner(SequenceBuilder joiner) {
        for (IRecordBaseContainer container : containers) {
            container.setJoiner(joiner);
        }
    }
}
