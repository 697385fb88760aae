/*
 * Runnable that passes the owner's stored frKeyResult to the ResultEvent service from
 * ServiceLocator, but only when a result exists and the owner is still running.
 */
package com.alibaba.security.biometrics.build;

/**
 * 刷脸结果Runnable
 */
public class ResultRunnable implements Runnable {
    public final BiometricsLogic owner;

    public ResultRunnable(BiometricsLogic owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.frKeyResult != null && owner.isRunning)
        {
            ServiceLocator.getService(ResultEvent.class).onResult(owner.frKeyResult);
        }
    }
}
