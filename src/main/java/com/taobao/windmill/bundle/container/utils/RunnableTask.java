/*
 * A builder collects non-null jobs into a copied list, and execute submits that list as one unit
 * to a single static background thread.
 */
package com.taobao.windmill.bundle.container.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a list of small jobs, one after the other, on the container's background thread.
 */
public class RunnableTask {
    /**
     * One thread serves all tasks, so jobs of separate tasks never overlap and run in the order
     * execute was called.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final List<Runnable> mRunnables;

    private RunnableTask(List<Runnable> runnables) {
        mRunnables = runnables;
    }

    public void execute() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable runnable : mRunnables) {
                    // A job that throws ends the rest of this list.
                    runnable.run();
                }
            }
        });
    }

    public static class TaskBuilder {
        private final List<Runnable> mRunnables = new ArrayList<>();

        public TaskBuilder addRunnable(Runnable runnable) {
            if (runnable != null) {
                mRunnables.add(runnable);
            }
            return this;
        }

        public RunnableTask build() {
            // Copied, so adding to the builder afterwards does not change a task already built.
            return new RunnableTask(new ArrayList<>(mRunnables));
        }
    }
}
