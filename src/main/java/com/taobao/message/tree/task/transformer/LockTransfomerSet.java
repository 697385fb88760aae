/*
 * Provides six pass-through RxJava transformers that acquire or release a lock as each item passes
 * a map step. There are write-lock and read-lock pairs over a ReadWriteLock, and a pair over a
 * plain Lock. Each emits the item unchanged and skips locking when built with a null lock. A lock
 * transformer and its matching unlock transformer go before and after the steps they guard in one
 * chain, on the same lock instance, so every item that takes the lock also releases it.
 */
package com.taobao.message.tree.task.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * 获取锁和释放锁的Transformer集合类
 *
 */
public class LockTransfomerSet {


    /**
     * Releases the write lock once per item. The item must have taken it earlier in the chain
     * through LockWriteTransformer on the same ReadWriteLock.
     */
    public static class UnlockWriteTransformer<T> implements ObservableTransformer<T,T>{
        private ReadWriteLock mReadWriteLock;

        public UnlockWriteTransformer(ReadWriteLock readWriteLock){
            this.mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T upstream) throws Exception {
                    if(mReadWriteLock != null){
                        mReadWriteLock.writeLock().unlock();
                    }
                    return upstream;
                }
            });
        }
    }

    /**
     * Takes the exclusive write lock for each item, blocking the emitting thread until no reader
     * or other writer holds it.
     */
    public static class LockWriteTransformer<T> implements ObservableTransformer<T,T>{
        private ReadWriteLock mReadWriteLock;

        public LockWriteTransformer(ReadWriteLock readWriteLock){
            this.mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T upstream) throws Exception {
                    if(mReadWriteLock != null){
                        mReadWriteLock.writeLock().lock();
                    }
                    return upstream;
                }
            });
        }
    }

    /**
     * Releases one read hold per item, pairing with LockReadTransformer on the same ReadWriteLock.
     */
    public static class UnlockReadTransformer<T> implements ObservableTransformer<T,T>{
        private ReadWriteLock mReadWriteLock;

        public UnlockReadTransformer(ReadWriteLock readWriteLock){
            this.mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T upstream) throws Exception {
                    if(mReadWriteLock != null){
                        mReadWriteLock.readLock().unlock();
                    }
                    return upstream;
                }
            });
        }
    }

    /**
     * Takes a read lock for each item. Under the ReadWriteLock contract several readers can hold
     * it at once, but they wait while a writer holds the write lock.
     */
    public static class LockReadTransformer<T> implements ObservableTransformer<T,T>{
        private ReadWriteLock mReadWriteLock;

        public LockReadTransformer(ReadWriteLock readWriteLock){
            this.mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T upstream) throws Exception {
                    if(mReadWriteLock != null){
                        mReadWriteLock.readLock().lock();
                    }
                    return upstream;
                }
            });
        }
    }

    /**
     * Releases a plain Lock per item, pairing with LockTransformer on the same instance.
     */
    public static class UnlockTransformer<T> implements ObservableTransformer<T,T>{
        private Lock mLock;

        public UnlockTransformer(Lock lock){
            mLock = lock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T t) throws Exception {
                    if(mLock != null){
                        mLock.unlock();
                    }
                    return t;
                }
            });
        }
    }

    /**
     * Acquires a plain Lock per item, blocking the emitting thread until the lock is free.
     */
    public static class LockTransformer<T> implements ObservableTransformer<T,T>{
        private Lock mLock;

        public LockTransformer(Lock lock){
            mLock = lock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T t) throws Exception {
                    if(mLock != null){
                        mLock.lock();
                    }
                    return t;
                }
            });
        }
    }
}
