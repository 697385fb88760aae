/*
 * On any broadcast, sets a preference flag and runs DynamicTestProcess.runTest on an RxJava io
 * thread. It then writes the JSON of all BundleUpdateStep values to a file under the app's
 * external files dir and kills the app processes.
 */
package com.tmall.update.test;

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

public class DynamicTestReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context appContext, Intent intent) {
        Observable.create(new ObservableOnSubscribe<TaskContext>() {
            @Override
            public void subscribe(ObservableEmitter<TaskContext> emitter) throws Exception {
                // commit writes synchronously, so the flag is stored before the test runs and
                // before the process is killed at the end.
                appContext.getSharedPreferences("dynamic_test", Context.MODE_PRIVATE).edit().putBoolean("dynamic_test_key", true).commit();
                TaskContext taskContext = DynamicTestProcess.runTest("http://build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?baseVersion=7.6.2.10&muppFileId=22046088&buildTaskId=3358951&sourceVersion=");
                // A null result is replaced by a failed TaskContext because RxJava 2 does not
                // allow emitting null.
                if (taskContext == null) {
                    taskContext = new TaskContext();
                    taskContext.success = false;
                }
                emitter.onNext(taskContext);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<TaskContext>() {
            @Override
            public void accept(TaskContext taskContext) throws Exception {
                // A failed run overrides STEP7 with a failure message, whatever the listener set.
                if (!taskContext.success){
                    BundleUpdateStep.STEP7.success(false);
                    BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                }
                // With no observeOn, this consumer also runs on the io thread, so the file write
                // stays off the main thread.
                File fs = new File(appContext.getExternalFilesDir(null),"dynamic");
                fs.mkdirs();
                File result = new File(fs,"dynamic_result_temp.txt");
                FileUtils.writeStringToFile(JSON.toJSONString(BundleUpdateStep.values()),result);

                ActivityStackManager.getInstance().clearActivityStack();
                UpdateSettingsActivity.killAppProcesses(false);
            }
        });
    }
}
