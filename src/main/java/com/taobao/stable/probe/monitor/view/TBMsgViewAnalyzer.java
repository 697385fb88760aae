/*
 * Runs the two view-scan steps in order and reports the scanned element. analyze concatenates the
 * traversal Observable with the empty-view check, so the check sees the visit count and error flag
 * that the traversal has just filled in. Values passed to onNext are ignored, and the same shared
 * element object is handed to the callback once the stream completes.
 */
package com.taobao.stable.probe.monitor.view;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 串联view扫描操作
 */
public class TBMsgViewAnalyzer {

    private static TBMsgViewAnalyzer instance;

    public static TBMsgViewAnalyzer getInstance(){
        if(instance == null){
            instance = new TBMsgViewAnalyzer();
        }
        return instance;
    }

    public void analyze(String tracetId, final TBMsgViewElement element, final TBMsgViewCallBack<TBMsgViewElement> callBack){
        // subscribeOn the main thread runs both scan steps on the UI thread, where the view state
        // is read.
        Observable.concatArray(TBMsgViewService.traverseObservable(tracetId,element),
                TBMsgViewService.emptyViewObservable(element))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TBMsgViewElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        View view = element.view;
                        // A missing or non-visible root view disposes the subscription at once, so
                        // the callback gets neither onData nor onError.
                        if(view == null || view.getVisibility() != View.VISIBLE){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onNext(TBMsgViewElement s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Delivers the element that was passed in, which now holds the errors and
                        // the visit count.
                        if(callBack != null) {
                            callBack.onData(element);
                        }

                    }
                });
    }

}
