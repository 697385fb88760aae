/*
 * Each pipe keeps its latest result, success or error, in a BehaviorSubject. Subclasses fetch in
 * loadData and publish through updateData2 or updateError, while observers receive the current
 * value on subscribe and every later one. hasData turns true after the first publish of either
 * kind, so loadIfNeeded stops loading once any result, even an error, has been pushed.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.util.LogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

abstract public class BaseDataPipe<DATA> {

    protected final String tag = this.getClass().getSimpleName();
    /**
     * Replays the most recent DataResult to each new subscriber; until the first update a
     * subscriber receives nothing.
     */
    private final BehaviorSubject<DataResult<DATA>> dataSubject = BehaviorSubject.create();

    abstract public void loadData();

    /**
     * hasValue is also true after an error result, so a pipe that failed once is not retried here;
     * call loadData directly to retry.
     */
    public final void loadIfNeeded() {
        if (!hasData()) loadData();
    }

    public Observable<DataResult<DATA>> observeData() {
        final String perfTag = "Perf-" + tag;

        // hide() hands out only the Observable side, so callers cannot push values into the
        // subject.
        return dataSubject.hide()
                .doOnSubscribe(disposable -> {
                })
                .doOnNext((@NonNull DataResult<DATA> achievementInfo) -> {
                    // log text is built but not printed
                    String message = "observe  data  change = " + LogUtils.describe(achievementInfo);
                });
    }

    public boolean hasData() {
        return dataSubject.hasValue();
    }

    @CallSuper
    public void onPrepare() {
        final String perfTag = "Perf-" + tag;
    }

    protected void updateError(@NonNull UniError error) {
        final String perfTag = "Perf-" + tag;
        String message = "update  error = " + error.toString();
        // Error results carry null data, so isSuccess and matches return false for them.
        dataSubject.onNext(new DataResult<>(null, error));
    }

    protected void updateData2(@Nullable DATA data) {
        final String perfTag = "Perf-" + tag;
        String message = "updateData(),  before---  " + LogUtils.describe(data);
        // Null data is accepted but yields a result whose isSuccess is false, the same as an
        // error.
        dataSubject.onNext(new DataResult<>(data, null));
    }

    public static class DataResult<DATA> {
        private final DATA data;
        private final UniError error;

        public DataResult(@Nullable DATA data, @Nullable UniError error) {
            this.data = data;
            this.error = error;
        }

        public DATA getData() {
            return data;
        }

        public boolean isSuccess() { return matches(null); }

        /**
         * Returns false when an error is set or data is null; a null predicate matches any
         * non-null data, and an exception thrown by the predicate counts as no match. Example:
         * data present, error null, predicate null gives true.
         */
        public boolean matches(@Nullable Predicate<DATA> predicate) {
            try {
                if (error != null || data == null) { return false; }
                return predicate == null || predicate.test(data);
            } catch (Throwable ignore) {
                return false;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "DataResult{" +
                    "data=" + data +
                    ", error=" + error +
                    '}';
        }
    }
}
