/*
 * A single shared entry point that keeps one TaskExecutor for each combination of namespace,
 * account type, account id and sync data type. Each executor is created the first time its key is
 * used and has its own queue and consumer, so tasks for different keys do not wait on each other.
 * All executors share one TaskFactoryPluginManager, so a factory registered here applies to every
 * key, including executors that already exist.
 */
package com.taobao.message.sync_sdk.executor;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;
import com.taobao.message.sync_sdk.util.KeyGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*BaseTask消费端入口，对以不同命名空间，不同接口类型，不同account进行TaskExecutor进行隔离，
各个TaskExecutor之间进行隔离*/
public class TaskExecutorFacade {

    private Map<String, TaskExecutor> taskExecutorMap = new HashMap<>();

    private TaskFactoryPluginManager taskFactoryPluginManager;

    private static TaskExecutorFacade instance;

    private TaskExecutorFacade(){
        taskFactoryPluginManager = new TaskFactoryPluginManager();
    }

    /**
     * Double-checked creation: the second null check inside the class lock stops two first callers
     * from each building an instance.
     */
    public static TaskExecutorFacade getInstance(){
        if(instance == null){
            synchronized (TaskExecutorFacade.class){
                if(instance == null){
                    instance = new TaskExecutorFacade();
                }
            }
        }

        return instance;
    }

    /*注册BaseTaskFactory*/
    public void registerTaskFactory(BaseTaskFactory baseTaskFactory){
        this.taskFactoryPluginManager.registerTaskFactory(baseTaskFactory);
    }


    public void execute(int namespace, int accountType, String accountId, String syncDataType, List<BizModel> bizModels,
                        Map<String, Object> callContext){
        // An empty or null syncDataType throws in a debug build; otherwise the call is dropped
        // silently and no executor is created.
        if(TextUtils.isEmpty(syncDataType)){
            if(Env.isDebug()){
                throw new RuntimeException("syncDataType is null");
            }
            return;
        }
        TaskExecutor taskExecutor = getTaskExecutor(namespace, accountType, accountId, syncDataType);
        taskExecutor.execute(bizModels, callContext);
    }

    private TaskExecutor getTaskExecutor(final int namespace, final int accountType,
                                         final String accountId, final String syncDataType){
        // The key is built from all four values, so two calls that differ in any one of them get
        // separate executors.
        String key = KeyGenerator.generate(namespace, accountType, accountId, syncDataType);
        TaskExecutor taskExecutor = taskExecutorMap.get(key);

        if(taskExecutor == null){
            synchronized (TaskExecutorFacade.class){
                // Checked again under the class lock so that callers racing on a new key share one
                // executor. Building one also starts its consumer, so a duplicate would leave an
                // extra consumer running.
                taskExecutor = taskExecutorMap.get(key);
                if(taskExecutor == null){
                    taskExecutor =new TaskExecutor(namespace, accountType, accountId, syncDataType, taskFactoryPluginManager);
                    taskExecutorMap.put(key, taskExecutor);
                }
            }
        }

        return taskExecutor;

    }
}
