/*
 * Keeps the category header list for one identifier in memory and in key-value storage. The
 * constructor registers a storage init listener that parses the string stored under a fixed key
 * into the list. sync() waits for storage init, subscribes to the model's pipe and then asks it to
 * refresh the header node. Type-2 events replace the list and write it back when it is not null.
 * destory() disposes the subscription and releases the model.
 */
package com.taobao.message.ui.category.view.head;

import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.PureModelCategory;
import com.taobao.message.ui.category.cache.CategoryParser;
import com.taobao.message.ui.category.cache.KVDataStorage;
import com.taobao.message.ui.category.model.CategoryModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CategoryHeadCacheImpl implements CategoryHeadCache {

    private KVDataStorage mKVDataStorage;

    private PureModelCategory mModelCategory;

    public static final String TREE_ID = "1";

    public static final String NODE_ID = "header";

    private static final String STORE_KEY = "categoryHead";

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private List<CategoryModel> mList;

    private String mIdentifier;

    public CategoryHeadCacheImpl(KVDataStorage kvDataStorage, String identifier) {
        mIdentifier = identifier;
        mKVDataStorage = kvDataStorage;
        mKVDataStorage.addInitListener(new KVDataStorage.InitListener() {
            @Override
            public void init(Map<String, Object> objectMap) {
                // If nothing is stored under the key, mList stays null until a type-2 event
                // arrives, and get() returns null.
                Object o = objectMap.get(STORE_KEY);
                if (o != null){
                    String s = (String) o;
                    mList = CategoryParser.parse(s);
                }
            }
        });
        mModelCategory = new PureModelCategory();
    }

    @Override
    public List<CategoryModel> get() {
        if (mList == null){
            return null;
        }
        // The read-only wrapper is over the current list object, so a view returned earlier keeps
        // the old list after a type-2 event swaps mList.
        return Collections.unmodifiableList(mList);
    }

    @Override
    public boolean isInit() {
        return mKVDataStorage.isInit();
    }

    @Override
    public void sync() {
        // The bounded wait (1000) gives stored data a chance to load before refresh events can
        // replace the list.
        mKVDataStorage.tryWaitInit(1000);
        mDisposables.add(mModelCategory.modelPipe().subscribe(new Consumer<ModelCategory.SectionEvent>() {
            @Override
            public void accept(ModelCategory.SectionEvent sectionEvent) throws Exception {
                List<CategoryModel> list = sectionEvent.getList();
                // only events of type 2 replace and persist the cached list
                if (sectionEvent.getType() == 2){
                    mList = list;
                    if (mList!= null){
                        mKVDataStorage.put(STORE_KEY,mList);
                    }
                }
            }
        }));
        // The refresh is requested only after subscribing, so the consumer is already attached
        // when results come through the pipe.
        mModelCategory.refresh(mIdentifier,NODE_ID);
    }

    @Override
    public void destory() {
        // The subscription is disposed before the model is released, so no late event updates
        // mList or storage.
        mDisposables.dispose();
        mModelCategory.release();
    }
}
