/*
 * Runs the dynamic bundle test on every broadcast and then stops the app. On an RxJava io thread
 * it sets a preference flag, runs DynamicTestProcess against a fixed URL and emits the resulting
 * TaskContext. The consumer runs on that same thread, since no observeOn is set. It marks STEP7
 * failed when needed, writes all BundleUpdateStep values as JSON to
 * dynamic/dynamic_result_temp.txt under external files, clears the activity stack and kills the
 * app processes.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.result.BundleUpdateStep;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class DynamicTestReceiver extends BroadcastReceiver {
    public static final String dynamicTestUrl = "http://mtl.internal.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?baseVersion=7.10.10.1&muppFileId=25168797&buildTaskId=10218157&sourceVersion=";
    @Override
    public void onReceive(final Context context, Intent intent) {

        Observable.create(new ObservableOnSubscribe<TaskContext>() {
            @Override
            public void subscribe(ObservableEmitter<TaskContext> e) throws Exception {
                // commit writes synchronously, so the flag is stored before the processes are
                // killed at the end of this chain.
                context.getSharedPreferences("dynamic_test",Context.MODE_PRIVATE).edit().putBoolean("dynamic_test_key",true).commit();
                TaskContext taskContext = DynamicTestProcess.execute(dynamicTestUrl);
                // execute returns null whenever something threw, so it is replaced by a
                // TaskContext with success false, which keeps the consumer from dereferencing
                // null.
                if (taskContext == null) {
                    taskContext = new TaskContext();
                    taskContext.success = false;
                }
                e.onNext(taskContext);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<TaskContext>() {
            @Override
            public void accept(TaskContext taskContext) throws Exception {
                // STEP7 is otherwise set by the updater listener; a failed run overrides it here
                // with a fixed message.
                if(!taskContext.success)
                {
                    BundleUpdateStep.STEP7.success(false);
                    BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                }
                // The folder is created before writing because the result file is placed inside
                // it.
                File file = new File(context.getExternalFilesDir(null),"dynamic");
                file.mkdirs();
                FileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(file,"dynamic_result_temp.txt"));
                // The result file is written first because nothing runs once the activity stack is
                // cleared and the processes are killed.
                ActivityStackManager.getInstance().clearActivityStack();
                UpdateSettingsActivity.killAppProcesses(false);
            }
        });

    }
}
