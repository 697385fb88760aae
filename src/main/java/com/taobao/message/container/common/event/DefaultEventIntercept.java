/*
 * Records every event that reaches intercept into one live stream of all events and into a
 * per-name StickyPipe of capacity MAX_EVENT_SIZE, created the first time that name is seen. It
 * then intercepts only names registered with isIntercept. subscribe returns a name-filtered view
 * of the live stream, or that name's sticky pipe when one already exists and sticky is requested.
 */
package com.taobao.message.container.common.event;

import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultEventIntercept extends EventProcessor {

    private static final int MAX_EVENT_SIZE = 20;

    private Pipe<BubbleEvent> mPipe = new Pipe<>();

    private Map<String, StickyPipe<BubbleEvent>> mStickyPipes = new HashMap<>();

    private List<String> mInterceptKeys = new ArrayList<>();

    public static String defaultKey(String target , String source) {
        return target + "#" + source ;
    }

    public void destroy() {
        mPipe.onComplete();
        for (StickyPipe<BubbleEvent> eventStickyPipe: mStickyPipes.values()) {
            if (eventStickyPipe != null) {
                eventStickyPipe.onComplete();
            }
        }
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        StickyPipe<BubbleEvent> pipe = mStickyPipes.get(event.name);
        if (pipe == null) {
            pipe = new StickyPipe<>(MAX_EVENT_SIZE);
            mStickyPipes.put(event.name, pipe);
        }

        mPipe.onNext(event);
        pipe.onNext(event);

        if (mInterceptKeys.contains(event.name)) {
            return true;
        }

        return false;
    }

    /**
     * A sticky request for a name that has not yet passed through intercept finds no pipe and gets
     * the live filtered stream. Each intercepting call appends the key again, and nothing here
     * ever removes a key.
     */
    public Observable<BubbleEvent> subscribe(String eKey , boolean isIntercept , boolean sticky) {
        if (isIntercept) {
            mInterceptKeys.add(eKey);
        }
        Observable<BubbleEvent> ob = mPipe.getObservable().filter(new Predicate<BubbleEvent>() {
            @Override
            public boolean test(BubbleEvent event) throws Exception {
                return TextUtils.equals(eKey, event.name);
            }
        });

        if (sticky) {
            StickyPipe<BubbleEvent> pipe = mStickyPipes.get(eKey);
            if (pipe != null) {
                ob = pipe.getObservable();
            }
        }

        return ob;
    }
}
