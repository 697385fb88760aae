/*
 * Drives a dynamic bundle update test that spans app restarts, keeping a queue of versions in the
 * "onlineVersions" preference set because each step ends by killing the app processes. With an
 * empty queue it fetches all dynamic versions through testDataApi, keeps the three-part ones in a
 * sorted set, applies the lowest, saves the rest, creates a "restart" marker file and kills the
 * app. If no version qualifies, it runs doCurrentUpdate instead. With a non-empty queue it applies
 * one stored version, removes it, recreates the marker and kills again. doCurrentUpdate checks the
 * Mtop interface, runs the update for the configured build id, writes every BundleUpdateStep as
 * JSON to dynamic_result_temp.txt and kills the app.
 */
package com.taobao.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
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

public class DynamicTestService extends IntentService {

    public DynamicTestService() {
        super("dynamictest");
    }

    /**
     * Read from BundleUpdateAction's static fields when this class initializes, so a later
     * reassignment of those fields is not seen here.
     */
    protected static MtopUpdateDataApi testDataApi = BundleUpdateAction.testDataApi;
    protected static  UpdateParams updateParams = BundleUpdateAction.updateParams;


    @Override
    public void onCreate() {
        super.onCreate();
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
     * The Mtop check, the listener registration and the update run in map steps on the io
     * scheduler. blockingSubscribe holds onHandleIntent until the result file is written and the
     * processes are killed.
     */
    private void doCurrentUpdate(final File mFolder){
        final String requestUrl = String.format("http://mtl.internal.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s", updateParams.buildId,UpdateUtils.getVersionName());
        Observable.just(requestUrl).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if(!disposable.isDisposed()){
                    UpdateRuntime.toast("开始动态更新，" + requestUrl);
                }
            }
        }).subscribeOn(AndroidSchedulers.a()).observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<String,JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                // Only whether the Mtop interface answers is recorded, in STEP0; the reply does
                // not decide whether the update below runs.
                JSONObject mtopResult = new UpdateBusiness(UpdateRuntime.getContext(), "6000000@app_android_6.0.0", "app4android", false).queryUpdateInfo();
                if(mtopResult != null){
                    BundleUpdateStep.STEP0.success(true);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                }else{
                    BundleUpdateStep.STEP0.success(false);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                }
                BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
                    @Override
                    public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                        step.setMsg(msg);
                        step.success(success);
                    }

                    @Override
                    public void onUpdateFinish(Boolean finish) {
                        BundleUpdateStep.STEP7.success(finish);
                        BundleUpdateStep.STEP7.setMsg("");
                    }
                });
                // STEP1 is marked successful unconditionally, even when the Mtop reply was null.
                BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1,true,"接口请求成功");
                // RxJava 2 rejects null from map, so an empty object replaces a null reply; the
                // next map ignores the value anyway.
                return mtopResult != null ? mtopResult : new JSONObject();
            }
        }).map(new Function<JSONObject, String>() {
            @Override
            public String apply(JSONObject jsonObject) throws Exception {
                BundleUpdateAction bundleUpdateAction = new BundleUpdateAction();
                // Passes the build-specific request URL, built from updateParams.buildId and the
                // current version name.
                bundleUpdateAction.doUpdate(requestUrl);
                return requestUrl;
            }
        }).blockingSubscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Failures while writing the file or killing processes are only printed, so
                // blockingSubscribe still returns normally.
                try {
                    FileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(mFolder,"dynamic_result_temp.txt"));
                    UpdateSettingsActivity.killAppProcesses(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * commit writes synchronously so the remaining queue is on disk before the caller kills the
     * processes.
     */
    private void putVersions(Context mContext,Set<String> versions){
        mContext.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }
    /**
     * commit rather than apply, so the removal is stored before the caller kills the processes.
     */
    private void removeVersion(Context mContext,String version){
        // copy, since the set returned by SharedPreferences must not be modified
        Set<String> versions = new HashSet<String>(mContext.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).getStringSet("versions",new HashSet<String>()));
        versions.remove(version);
        mContext.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }


    /**
     * Returns null for an empty or missing set, otherwise whichever element the returned set
     * iterates first; nothing here sorts them.
     */
    private String getNextUpdateTo(Context mContext){
        Set<String> versions = mContext.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).getStringSet("versions",new HashSet<String>());
        if(versions != null && versions.size() > 0){
            return (String)versions.toArray()[0];
        }
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final File mFolder = new File(getExternalFilesDir(null),"dynamic");
        if(!mFolder.exists()){
            mFolder.mkdirs();
        }
        // The marker is deleted at each start and recreated only before a kill that leaves a
        // queued step.
        if(new File(mFolder,"restart").exists()){
            new File(mFolder,"restart").delete();
        }

        // Sorts versions as plain strings, so "1.10.0" comes before "1.9.0".
        final TreeSet<String> onLineVersions = new TreeSet<>();

        // An empty or null result means no queue is stored, which selects the fetch-all branch.
        String nextUpdate = getNextUpdateTo(this);

        if(TextUtils.isEmpty(nextUpdate)){
            // to get the update list for dynamic test
            Observable.just(updateParams).map(new Function<UpdateParams, JSONObject>() {
                @Override
                public JSONObject apply(UpdateParams updateParams) throws Exception {
                    // A null reply becomes {"hasUpdate":"false"}, so the consumer adds no versions
                    // and doCurrentUpdate runs.
                    JSONObject allUpdate = testDataApi.queryAllDynamicInfo(updateParams);
                    Map<String,Object> tempMap = new HashMap<>();
                    if(allUpdate == null){
                        tempMap.put("hasUpdate","false");
                        allUpdate = new JSONObject(tempMap);
                    }
                    return allUpdate;
                }
            }).subscribeOn(Schedulers.io()).blockingSubscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    if(jsonObject != null) {
                        // hasUpdate is compared as the string "true", so a missing key counts as
                        // no update.
                        if ("true".equals(jsonObject.getString("hasUpdate"))) {
                            JSONArray versions = jsonObject.getJSONArray("versions");
                            int length = versions.size();
                            for(int i=0; i<length; i++){
                                JSONObject object = versions.getJSONObject(i);
                                String type = object.getString("type");
                                String version = object.getString("version");
                                if(version.split("\\.").length > 3){
                                    continue;
                                }
                                if(version.split("\\.").length == 3){
                                    onLineVersions.add(version);
                                }
                            }
                        }
                    }
                }
            });

            // blockingSubscribe has returned, so the set is complete here; with no qualifying
            // version the build-specific update runs instead.
            if(onLineVersions.size() == 0){
                doCurrentUpdate(mFolder);
            }else{
                // pollFirst takes the lowest version out of the set, so for {1.0.0, 1.1.0} it
                // applies 1.0.0 and the set saved below holds only 1.1.0.
                Observable.just(onLineVersions.pollFirst()).subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String s) throws Exception {
                                BundleUpdateAction bundleUpdateAction = new BundleUpdateAction();
                                bundleUpdateAction.doUpdate(s);
                                return s;
                            }
                        }).blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        putVersions(DynamicTestService.this,onLineVersions);
                        try {
                            // A failure to create the marker is only printed; the kill still
                            // happens.
                            new File(mFolder,"restart").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The queue and marker are saved first because nothing in this process
                        // runs after the kill.
                        UpdateSettingsActivity.killAppProcesses(false);
                    }
                });
            }
        }else{
            // Reads the same preference again, so this is normally equal to nextUpdate.
            String updateUrl = getNextUpdateTo(this);
            if(!TextUtils.isEmpty(updateUrl)) {
                Observable.just(updateUrl).subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String s) throws Exception {
                                BundleUpdateAction bundleUpdateAction = new BundleUpdateAction();
                                bundleUpdateAction.doUpdate(s);
                                return s;
                            }
                        }).blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Removes the applied version so the next start picks another; once the
                        // set is empty, the next start takes the fetch-all branch again.
                        removeVersion(DynamicTestService.this,s);
                        try {
                            new File(mFolder,"restart").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UpdateSettingsActivity.killAppProcesses(false);
                    }
                });
            }else{

                // Reached only if the stored set became empty between the two reads.
                doCurrentUpdate(mFolder);

            }
        }
    }
}
