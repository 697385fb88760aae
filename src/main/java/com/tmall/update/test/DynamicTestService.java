/*
 * Drives dynamic update tests across process restarts from an IntentService. On a first run it
 * queries all dynamic versions and keeps those with exactly three dot-separated parts in a sorted
 * set. It applies the first through BundleUpdateAction, saves the rest in shared preferences,
 * drops a restart marker file and kills the app processes; each later run applies and removes one
 * stored version the same way. When no version is available it runs startDynamicUpdate, which
 * checks the update interface, applies the build-server bundle and writes all step results to a
 * file. Every Rx chain ends in blockingSubscribe, so each step finishes inside onHandleIntent.
 */
package com.tmall.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.schedulers.AndroidSchedulers;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.mtop.UpdateBusiness;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.BundleUpdateAction;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;
import com.taobao.update.utils.UpdateUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DynamicTestService extends IntentService{

    /**
     * References copied from BundleUpdateAction's statics when this class initialises; a later
     * reassignment there is not seen here.
     */
    protected static MtopUpdateDataApi dataApi = BundleUpdateAction.testDataApi;
    protected static UpdateParams updateParams = BundleUpdateAction.updateParams;

    public DynamicTestService() {
        // The name labels the worker thread on which IntentService calls onHandleIntent, one
        // intent at a time.
        super("dynamictest");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final File dir = new File(getExternalFilesDir(null),"dynamic");
        if (!dir.exists()){
            dir.mkdirs();
        }
        // A marker left by an earlier run is deleted first, so after this run the marker exists
        // only if a version was applied and the processes killed.
        File restart = new File(dir ,"restart");
        if (restart.exists()){
            restart.delete();
        }
        final TreeSet<String> versions = new TreeSet();
        // An empty stored set starts a fresh query; otherwise the next stored version is applied.
        if (TextUtils.isEmpty(getFirstOnlineVersion(this)) ){
            Observable<UpdateParams> observable = Observable.just(updateParams);
            observable.map(new Function<UpdateParams, JSONObject>() {
                @Override
                public JSONObject apply(UpdateParams updateParams) throws Exception {
                    // A null reply becomes a hasUpdate=false object because an RxJava 2 map must
                    // not return null.
                    JSONObject dynamicInfo = dataApi.queryAllDynamicInfo(updateParams);
                    Map<String , Object> defaultMap = new HashMap<>();
                    if (dynamicInfo == null){
                        defaultMap.put("hasUpdate","false");
                        dynamicInfo = new JSONObject(defaultMap);
                    }
                    return dynamicInfo;
                }
            }).subscribeOn(Schedulers.io()).blockingSubscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    // getString turns a boolean true into "true", so either form of hasUpdate
                    // matches.
                    if (jsonObject != null && "true".equals(jsonObject.getString("hasUpdate"))){
                        JSONArray array = jsonObject.getJSONArray("versions");
                        int size = array .size();
                        for (int i = 0; i < size; i++){
                            JSONObject object = array.getJSONObject(i);
                            String type = object.getString("type");
                            String version = object.getString("version");
                            String [] tmps = version.split("\\.");
                            if (tmps.length > 3) continue;
                            if (tmps.length == 3){
                                versions.add(version);
                            }

                        }
                    }
                }
            });
            if (versions.size() == 0){
                startDynamicUpdate(dir);
                return;
            }
            // TreeSet orders strings, not version numbers, so for 7.10.0 and 7.9.0 pollFirst
            // returns 7.10.0, since '1' sorts before '9'; it also removes that entry from the set.
            Observable<String> onlineTaskObservable = Observable.just(versions.pollFirst());
            onlineTaskObservable.subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                @Override
                public String apply(String s) throws Exception {
                    new BundleUpdateAction().doUpdate(s);
                    return s;
                }
            }).blockingSubscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // Saves the versions left after pollFirst, so later runs take them one at a
                    // time from the else branch.
                    saveOnlineVersions(DynamicTestService.this, versions);
                    try {
                        // The marker is created before the kill; failing to create it is only
                        // logged.
                        new File(dir ,"restart").createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    UpdateSettingsActivity.killAppProcesses(false);
                }
            });
        }else {
            // The stored version is read again and applied the same way as on a first run.
            String firstOnlineVersion = getFirstOnlineVersion(this);
            if (!TextUtils.isEmpty(firstOnlineVersion)){
                Observable<String> onlineTaskObservable = Observable.just(firstOnlineVersion);
                onlineTaskObservable.subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        new BundleUpdateAction().doUpdate(s);
                        return s;
                    }
                }).blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // This consumer runs only after doUpdate returned, so a version whose
                        // update throws stays stored.
                        removeOnlineVersion(DynamicTestService.this,s);
                        try {
                            new File(dir ,"restart").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UpdateSettingsActivity.killAppProcesses(false);
                    }
                });
            }else {
                startDynamicUpdate(dir);
            }
        }


    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns whichever element the stored set's toArray puts first; no ordering is applied, so
     * this need not be the smallest version.
     */
    private String getFirstOnlineVersion(Context context){
        SharedPreferences sp = context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE);
        Set<String> versions = sp.getStringSet("versions", new HashSet<String>());
        if (versions != null && versions.size() > 0){
            return (String) versions.toArray()[0];
        }
        return null;
    }

    /**
     * Works on a copy because the set returned by getStringSet must not be modified in place;
     * commit writes it synchronously before the process is killed.
     */
    private void removeOnlineVersion(Context context, String version){
        SharedPreferences sp = context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE);
        Set<String> versions = new HashSet<String>(sp.getStringSet("versions", new HashSet<String>()));
        versions.remove(version);
        context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }

    /**
     * Stores the given set as is; commit finishes before the caller kills the process.
     */
    private void saveOnlineVersions(Context context, Set<String> versions){
        context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }

    /**
     * The URL takes the build id from updateParams and the running app's version name as
     * sourceVersion.
     */
    private void startDynamicUpdate(final File dir){
        final String url = String.format("http://build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s", updateParams.buildId,
                UpdateUtils.getVersionName());
        Observable<String> taskObservable = Observable.just(url);

        // subscribeOn puts subscription, and so this toast, on the main thread, while observeOn
        // moves both map steps to an io thread.
        taskObservable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (!disposable.isDisposed()){
                    UpdateRuntime.toast("开始动态更新，"+url);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                //检查mtop更新接口
                UpdateBusiness updateBusiness = new UpdateBusiness(UpdateRuntime.getContext(), "6000000@taobao_android_6.0.0", "taobao4android", false);
                JSONObject mtopres = updateBusiness.queryUpdateInfo();
                if (mtopres != null) {
                    BundleUpdateStep.STEP0.success(true);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                } else {
                    BundleUpdateStep.STEP0.success(false);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                }
                // Copies each step update onto its BundleUpdateStep and the finish result onto
                // STEP7 before the update starts.
                BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
                    @Override
                    public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                        step.setMsg(msg);
                        step.success(success);
                    }

                    @Override
                    public void onUpdateFinish(Boolean success) {
                        BundleUpdateStep.STEP7.success(success);
                        BundleUpdateStep.STEP7.setMsg("");
                    }
                });
                // STEP1 is marked successful without checking a reply.
                BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1,true,"接口请求成功");
                // The reply is only handed on and ignored by the next map; null is replaced
                // because RxJava 2 does not allow null values.
                return mtopres != null ? mtopres : new JSONObject();
            }
        }).map(new Function<JSONObject, String>() {
            @Override
            public String apply(JSONObject jsonObject) throws Exception {
                new BundleUpdateAction().doUpdate(url);
                return url;
            }
        }).blockingSubscribe(new Consumer<String>() {
            @Override
            public void accept(final String mupurl) throws Exception {
                try {
                    // blockingSubscribe runs this consumer on the service's worker thread; the
                    // file is written before the kill, and any exception is only logged.
                    FileUtils.writeStringToFile(JSON.toJSONString(BundleUpdateStep.values()), new File(dir,"dynamic_result_temp.txt"));
                    UpdateSettingsActivity.killAppProcesses(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
