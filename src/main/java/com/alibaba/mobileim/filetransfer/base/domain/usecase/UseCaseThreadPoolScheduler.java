/*
 * Runs use-case work on the executor from Coordinator.getExecutor. It delivers every success,
 * progress, waiting, paused, cancel and error notification back through a Handler. That Handler is
 * created when the scheduler is constructed, so all callbacks run on the constructing thread's
 * Looper, not on the worker that produced them. Each notify method posts one Runnable, so
 * notifications reach the callback in the order they were posted. A null callback is silently
 * skipped.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase;

import android.os.Handler;

import com.taobao.message.kit.threadpool.Coordinator;

import java.util.concurrent.Executor;

/**
 * 线程池任务调度器，<p>使用线程池调度异步的任务</p>
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler{

    public static final int TIMEOUT = 30;

    /**
     * 用创建本调度器的线程的looper
     */
    private final Handler mHandler = new Handler();

    /**
     * Set once in the constructor. execute forwards every Runnable to it unchanged.
     */
    Executor mExecutor;

    /**
     * Must be called on a thread that has a Looper. The field initializer creates a Handler with
     * the no-argument constructor, which binds to the current thread's Looper and fails on a
     * thread without one.
     */
    public UseCaseThreadPoolScheduler(){
        this.mExecutor = Coordinator.getExecutor();
    }

    /**
     * Hands the runnable straight to the executor. This method neither waits for it nor catches
     * anything from it.
     */
    @Override
    public void execute(Runnable runnable){
        mExecutor.execute(runnable);
    }

    /**
     * 通过mHandler回调结果通知
     * @param response 回调结果
     * @param useCaseCallback 回调函数
     * @param <V> 结果泛型
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        // Posting rather than calling directly moves onSuccess onto the Handler's thread. The null
        // check also runs there, at delivery time.
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * 通过mHandler回调进度通知
     * @param response 回调结果
     * @param useCaseCallback 回调函数
     * @param <V> 结果泛型
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyProgress(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onProgress(response);
                }
            }
        });
    }

    /**
     * 等待执行回调
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onWaiting(response);
                }
            }
        });
    }

    /**
     * 通过mHandler回调暂停或用户操作暂停的回调
     * @param response 回调结果
     * @param useCaseCallback 回调函数
     * @param <V> 结果泛型
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyPaused(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onPaused(response);
                }
            }
        });
    }

    /**
     * 通过mHandler回调取消通知
     * @param response 回调结果
     * @param useCaseCallback 回调函数
     * @param <V> 结果泛型
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyCancel(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onCancel(response);
                }
            }
        });
    }

    /**
     * 通过mHandler回调异常通知
     * @param response 回调结果
     * @param useCaseCallback 回调函数
     * @param <V> 结果泛型
     */
    @Override
    public <V extends UseCase.ResponseValue> void onError(final V response, final UseCase.UseCaseCallback<V> useCaseCallback){
        // Named onError rather than notifyError, but it works like the notify methods: it posts
        // useCaseCallback.onError to the Handler's thread.
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                if(null != useCaseCallback){
                    useCaseCallback.onError(response);
                }
            }
        });
    }
}
