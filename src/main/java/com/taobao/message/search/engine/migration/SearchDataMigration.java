/*
 * Runs the message search migrations for three configured data sources, one after another, on a
 * dedicated thread. It skips any source whose "done" flag is already stored in shared preferences.
 * A source's flag is written only when its migration reports success. The first failure ends the
 * chain and reports false. Otherwise the caller gets true once every pending migration has
 * finished.
 */
package com.taobao.message.search.engine.migration;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.search.api.IMigrateCallback;
import com.taobao.message.search.api.ISearchConfig;

import java.util.ArrayList;
import java.util.List;

public final class SearchDataMigration {
    /**
     * Prefix for the shared-preference keys that hold each migration's completion flag.
     */
    private static final String SP_PREFIX = "search_migrate_";
    private ISearchConfig searchConfig;
    /**
     * Order in this list is the order the migrations run in.
     */
    private List<BaseSearchDataMigrate> searchDataMigrates = new ArrayList<>();
    private String identifier;


    public SearchDataMigration(String identifier, ISearchConfig searchConfig){
        this.identifier = identifier;
        this.searchConfig = searchConfig;
        initMigrateConfig();
    }

    /**
     * Each source's type comes from the config's data source map under the keys "CC", "BC" and
     * "IMBA". The order of these adds fixes the execution order.
     */
    private void initMigrateConfig(){
        searchDataMigrates.add(new MessageSearchDataMigrate(identifier,searchConfig.getDataSourceMap().get("CC")));
        searchDataMigrates.add(new MessageSearchDataMigrate(identifier,searchConfig.getDataSourceMap().get("BC")));
        searchDataMigrates.add(new MessageSearchDataMigrate(identifier,searchConfig.getDataSourceMap().get("IMBA")));
    }

    /**
     * Returns at once. All work and the final callback happen on the "searchMigrate" thread.
     */
    public void migrate(IMigrateCallback iMigrateCallback){
        CMThread cmThread = new CMThread(new Runnable() {
            @Override
            public void run() {
                //串行执行
                Observable<Void> observable = Observable.create(new OnSubscribe() {
                    @Override
                    public void call(Subscriber subscriber) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });

                // Completion flags are read here, when the chain is built, not when each step
                // runs.
                for(BaseSearchDataMigrate migrate : searchDataMigrates){
                    if(!isMigrateSuccess(migrate)){
                        // Each flatMap starts its migration only after the previous step emits.
                        // This keeps the three jobs sequential even if a job calls back from
                        // another thread.
                        observable = observable.flatMap(new Func1<Void, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Void aVoid) {
                                return Observable.create(new OnSubscribe<Void>() {
                                    @Override
                                    public void call(final Subscriber<? super Void> subscriber) {
                                        migrate.migrate(new IMigrateCallback() {
                                            @Override
                                            public void callback(boolean isSuccess) {
                                                if(isSuccess){
                                                    // The flag is stored before the chain moves on, so a
                                                    // later run skips this source even if a following
                                                    // source fails.
                                                    setMigrateSuccess(migrate);
                                                    subscriber.onNext(null);
                                                    subscriber.onCompleted();
                                                } else {
                                                    // An error ends the chain. Later migrations are not
                                                    // started in this run, and their flags stay unset
                                                    // for the next call.
                                                    subscriber.onError(new RuntimeException("migrate error!!!"));
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }

                // Subscribing triggers the whole chain. When every source is already done, the
                // seed completes right away and the callback gets true.
                observable.subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        if(iMigrateCallback != null){
                            iMigrateCallback.callback(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(iMigrateCallback != null){
                            iMigrateCallback.callback(false);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
            }
        },"searchMigrate", "searchMigrate");
        cmThread.start();
    }

    private boolean isMigrateSuccess(BaseSearchDataMigrate migrate){
        return SharedPreferencesUtil.getBooleanSharedPreference(SP_PREFIX + migrate.getMigrateName(), false);
    }

    private void setMigrateSuccess(BaseSearchDataMigrate migrate){
         SharedPreferencesUtil.addBooleanSharedPreference(SP_PREFIX + migrate.getMigrateName(), true);
    }
}
