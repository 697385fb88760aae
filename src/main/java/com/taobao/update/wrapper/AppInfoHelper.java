/*
 * Reads app settings for the update code from the runtime's framework properties and the app's
 * resources, and supplies an AsyncTask-backed thread executor. The outApp and autoStart getters
 * throw when their property is empty or absent, while getGroup falls back to a fixed default and
 * getTTID and getBlackDialogActivity return empty values instead.
 */
package com.taobao.update.wrapper;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.taobao.update.adapter.ThreadExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用业务的配置
 */
public class AppInfoHelper {

    public static String getAppDispName(){
        ApplicationInfo appInfo = RuntimeVariables.androidApplication.getApplicationInfo();
        // nonLocalizedLabel is only set when the label is a literal string, so a null here means
        // the label comes from the labelRes resource.
        String name = (String)appInfo.nonLocalizedLabel;
        if (name == null){
            name = RuntimeVariables.delegateResources.getString(appInfo.labelRes);
        }
        return name;
    }

    public static boolean isOutApk(){
        String property = (String) RuntimeVariables.getFrameworkProperty("outApp");
        if (TextUtils.isEmpty(property)){
            throw new RuntimeException("can not get outApp from versionKernal");
        }
        // parseBoolean is case-insensitive and yields true only for "true", so any other non-empty
        // value such as "yes" gives false.
        return Boolean.parseBoolean(property);
    }

    public static boolean getAutoStart(){
        String property = (String) RuntimeVariables.getFrameworkProperty("autoStart");
        if (TextUtils.isEmpty(property)){
            throw new RuntimeException("can not get autoStart from versionKernal");
        }
        return Boolean.parseBoolean(property);
    }

    public static String getTTID(){
        // getIdentifier returns 0 when the package has no string resource named ttid, which leads
        // to the empty-string result.
        int ttidId = RuntimeVariables.delegateResources.getIdentifier("ttid","string",
                RuntimeVariables.androidApplication.getPackageName());
        if (ttidId <=0){
            return "";
        }
        return RuntimeVariables.delegateResources.getString(ttidId);
    }

    public static ThreadExecutor getTrheadExecutorImpl(){
        return new ThreadExecutorImpl();
    }

    public static String getGroup(){
        // The exception thrown for an empty value is caught below, so an empty or missing group
        // and any failure reading the property all return the default.
        try {
            String groupValue = (String) RuntimeVariables.getFrameworkProperty("group");
            if (TextUtils.isEmpty(groupValue)){
                throw new RuntimeException("can not get group from versionKernal");
            }
            return groupValue;
        }catch (Throwable e) {
            return "taobao4android";
        }
    }

    public static List<String> getBlackDialogActivity(){
        String property = (String) RuntimeVariables.getFrameworkProperty("blackDialogActivity");
        if (!TextUtils.isEmpty(property)){
            // "A,B" gives [A, B]; entries are not trimmed, and the returned list is fixed-size, so
            // callers cannot add to it.
            return Arrays.asList(property.split(","));
        }
        return new ArrayList<String>();
    }

    public static class ThreadExecutorImpl implements ThreadExecutor {

        @Override
        public void delayExecute(final Runnable runnable, final int delaymillisecond) {
           // Runs on the thread pool executor, so several delayed tasks can sleep at the same time
           // instead of queuing behind each other.
           new AsyncTask<Void,Void,Integer>(){
               @Override
               protected Integer doInBackground(Void... params) {
                   try {
                       Thread.sleep(delaymillisecond);
                   } catch (InterruptedException e) {
                       // After an interrupt the runnable still runs, just earlier than the
                       // requested delay.
                       e.printStackTrace();
                   }
                   runnable.run();
                   return 0;
               }
           }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void execute(final Runnable runnable) {
            // Uses execute(), AsyncTask's default executor, unlike delayExecute's explicit thread
            // pool.
            new AsyncTask<Void,Void,Integer>(){
                @Override
                protected Integer doInBackground(Void... params) {
                    runnable.run();
                    return 0;
                }
            }.execute();
        }
    }


}
