/*
 * Turns a list of biz models into tasks by finding, for each run of consecutive models, the first
 * registered factory that supports them and having that factory build tasks from the whole run.
 * Registration and lookup both synchronize on the same lock object, so factories can be registered
 * while other threads are building tasks. buildTasks() then gives every task the executor key, its
 * batch of models and the call context.
 */
package com.taobao.message.sync_sdk.executor;

import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskFactoryPluginManager {

    private static final String TAG = "TaskFactoryPluginManager";

    private List<BaseTaskFactory> taskFactories;


    /**
     * Used only as a monitor for taskFactories; its numeric value is never read.
     */
    private AtomicInteger lock = new AtomicInteger();

    public TaskFactoryPluginManager(){
        taskFactories = new ArrayList<>();
    }

    public void registerTaskFactory(BaseTaskFactory taskFactory){
        if(taskFactory == null){
            return;
        }

        synchronized (lock){
            taskFactories.add(taskFactory);
        }
    }

    public List<BaseTask> getTasks(int namespace, int accountType, String accountId, String syncDataType,
                                   List<BizModel> bizModels, Map<String, Object> callContext){

        if(bizModels == null || bizModels.isEmpty()){
            // Returns null rather than an empty list; TaskExecutor checks for both.
            return null;
        }


        List<BaseTask> tasks = new ArrayList<>();

        BaseTaskFactory matchedTaskFactory = null;

        List<BizModel> bizModelCache = new ArrayList<>();

        for(BizModel bizModel : bizModels){

            // A run keeps growing while the current factory also supports the next model. For
            // example, with models A, B, C where factory F supports A and B and only G supports C,
            // F builds from [A, B] and G builds from [C].
            if(matchedTaskFactory != null){
                if(matchedTaskFactory.isSupportType(namespace, accountType, accountId, syncDataType, bizModel)){
                    bizModelCache.add(bizModel);
                    continue;
                }else{
                    // 批量构造task
                    List<BaseTask> buildedTasks = buildTasks(matchedTaskFactory, bizModelCache,
                            namespace, accountType, accountId, syncDataType, callContext);

                    if(buildedTasks != null && !buildedTasks.isEmpty()){
                        tasks.addAll(buildedTasks);
                    }

                    // A new list is needed because the tasks just built hold the old list through
                    // setBizModels, so clearing it would empty their batch.
                    bizModelCache = new ArrayList<>();
                    matchedTaskFactory = null;
                }
            }

            synchronized (lock){
                // Factories are checked in registration order and the first match wins. A model
                // that no factory supports is skipped and does not start a run.
                for(BaseTaskFactory baseTaskFactory : taskFactories){
                    if(baseTaskFactory.isSupportType(namespace, accountType, accountId, syncDataType, bizModel)){
                        matchedTaskFactory = baseTaskFactory;
                        break;
                    }
                }
            }

            if(matchedTaskFactory != null){
                bizModelCache.add(bizModel);
            }
        }

        // 处理剩余的bizModelCache
        if(matchedTaskFactory != null && !bizModelCache.isEmpty()){
            // 批量构造task
            List<BaseTask> buildedTasks = buildTasks(matchedTaskFactory, bizModelCache,
                    namespace, accountType, accountId, syncDataType, callContext);
            if(buildedTasks != null && !buildedTasks.isEmpty()){
                tasks.addAll(buildedTasks);
            }
        }


        // May be empty if no model matched a factory or if no factory built any tasks.
        return tasks;
    }


    private List<BaseTask> buildTasks(BaseTaskFactory taskFactory, List<BizModel> bizModels,
                                      int namespace, int accountType, String accountId, String syncDataType,
                                      Map<String, Object> callContext){
        // Every task from one factory call receives the same batch list and the same callContext
        // map, not its own copy.
        List<BaseTask> buildedTasks = taskFactory.createTasks(bizModels);
        if(buildedTasks != null && !buildedTasks.isEmpty()){
            for(BaseTask baseTask : buildedTasks){
                baseTask.setNamespace(namespace);
                baseTask.setAccountType(accountType);
                baseTask.setAccountId(accountId);
                baseTask.setSyncDataType(syncDataType);
                baseTask.setBizModels(bizModels);
                baseTask.setCallContext(callContext);
            }
        }
        return buildedTasks;
    }

}
