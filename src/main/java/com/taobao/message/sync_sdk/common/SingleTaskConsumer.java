/*
 * Abstract consumer that pulls items from a TaskProvider on one dedicated worker thread and
 * handles them one at a time. Each item first passes the registered filters, and if any filter
 * returns true the item is dropped with no finish callback. Otherwise the subclass's consume
 * prepares a TaskContext, which is then started and checked, for up to three attempts, and the
 * outcome goes to the finish callback. start must be called to begin the loop, and shutDown sets a
 * flag that ends it at the loop's next check.
 */
package com.taobao.message.sync_sdk.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * unique consumer
 *
 */
public abstract class SingleTaskConsumer<E> {

    /**
     * Maximum attempts per item. With 3, an item whose context never completes is handed to
     * consume three times before finishConsume reports false.
     */
    private static final int RETRY_TIME = 3;

    private ExecutorService singlePool;

    private FinishTaskCallback<E> finishTaskCallback;

    private TaskProvider<E> taskProvider;

    private List<TaskFilter<E>> taskFilters;

    private boolean isShutDown = false;

    public SingleTaskConsumer(TaskProvider<E> taskProvider) {
        this.taskProvider = taskProvider;
        taskFilters=new ArrayList<>();
        // One core and one maximum thread with an unbounded queue, so only one Runnable runs at a
        // time; start submits the polling loop as that Runnable.
        singlePool=new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void start(){
        singlePool.execute(new Runnable() {
            @Override
            public void run() {
                while (!isShutDown){
                    // A null from the provider is skipped, and the loop polls again straight away.
                    E data = taskProvider.provide();
                    if(data!=null){
                        innerConsume(data);
                    }
                }
            }
        });
    }

    public void addTaskFilter(TaskFilter<E> filter){
        if(filter!=null){
            taskFilters.add(filter);
        }
    }

    public abstract void consume(E data,TaskContext context);


    public void setFinishTaskCallback(FinishTaskCallback<E> finishTaskCallback) {
        this.finishTaskCallback = finishTaskCallback;
    }

    private void innerConsume(E data){
        if(filterData(data)){
            return;
        }
        boolean success=false;
        for(int i=0;i<RETRY_TIME;i++){
            TaskContext taskContext=new TaskContext();
            // consume runs before onStart, so the subclass sets up the context before it is
            // started. Each attempt gets a fresh context.
            consume(data,taskContext);
            taskContext.onStart();
            // isComplete is read as soon as onStart returns, so an attempt counts as a success
            // only if the context is complete by then.
            if(taskContext.isComplete()){
                success=true;
                break;
            }
        }
        finishConsume(data,success);
    }

    private boolean filterData(E data){
        if (taskFilters!=null && !taskFilters.isEmpty()){
            for (TaskFilter<E> filter:taskFilters) {
                // The first filter that returns true drops the item, and later filters are not
                // asked.
                if(filter.filter(data)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void finishConsume(E data,boolean isSuccess){
        if(finishTaskCallback!=null){
            finishTaskCallback.finishTask(data, isSuccess);
        }
    }

    public void shutDown(){
        // Stops the polling loop at its next check. shutdown, not shutdownNow, is used, so the
        // running loop is not interrupted.
        isShutDown =true;
        taskFilters.clear();
        singlePool.shutdown();
    }
}
