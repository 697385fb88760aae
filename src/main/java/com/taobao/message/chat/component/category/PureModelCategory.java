/*
 * Turns the children of a tree node into category models and pushes them to subscribers. refresh
 * looks up a tree facade for the data source and lists the nodes under the bizType node of tree
 * "1". Each node becomes a CategoryModel, and each section component also has its own children
 * listed into its model before anything is emitted. Results flow as SectionEvents into the single
 * Pipe exposed by modelPipe. The first refresh for a bizType also subscribes to that tree's event
 * bus, so later tree events trigger the same full reload; release disposes the pipe.
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pure Model Category
 */
public class PureModelCategory implements IModelCategory {

    private static final String TAG = "PureModelCategory";
    private Pipe<ModelCategory.SectionEvent> mPipe = new Pipe<>();
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Records the bizTypes that already have an event-bus listener, so repeated refresh calls add
     * only one listener per bizType; the key is the bizType alone.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);
    public static final String TREE_ID = "1";

    /**
     * Static and shared by every instance; read when refresh first registers the listener for a
     * bizType, choosing sampled or unsampled event handling.
     */
    public static boolean sFastMode = true;
    public static long sRebaseTimeSpan = 1500L;
   public static long sTimeSpan = 300L;

    /**
     * Builds one model per node and, for each section component, a child-loading observable that
     * fills that model's categoryModels. zip waits until every source has emitted before emitting
     * the top-level list, so sections are filled before subscribers see it. Because
     * Observable.just(result) emits once, zip emits at most once; for three nodes with one
     * section, two sources are zipped.
     */
    private Observable<List<CategoryModel>> convert(List<ContentNode> list, String dataSource, TreeOpFacadeInterface treeOpFacade, String bizType) {
        List<CategoryModel> result = new ArrayList<>();
        List<Observable<List<CategoryModel>>> fullModes = new ArrayList<>();
        for (ContentNode localContentNode : list) {
            CategoryModel localCategoryModel = tran2Model(localContentNode);
            if (localCategoryModel != null) {
                localCategoryModel.context = localContentNode;
                result.add(localCategoryModel);
                if ("component.message.category.section".equals(localCategoryModel.component)) {
                    fullModes.add(processSectionContent(dataSource, localCategoryModel, localContentNode, treeOpFacade, bizType));
                }
            }
        }
        // Appending the plain list gives zip at least one source even when no node is a section.
        fullModes.add(Observable.just(result));
        final List<CategoryModel> finalResult = result;
        // The zipped values are ignored, because the child lists were already written into their
        // parent models; the shared result list is returned instead.
        return Observable.zip(fullModes, new Function<Object[], List<CategoryModel>>() {
            @Override
            public List<CategoryModel> apply(Object[] objects) throws Exception {
                return finalResult;
            }
        });
    }

    /**
     * Lists the children of this node's id in tree "1", converts them and stores them on the
     * parent model in place, which is how convert sees them. Putting the list call inside flatMap
     * over just defers it until subscription.
     */
    private Observable<List<CategoryModel>> fetchFullContentModels(final String dataSource, final CategoryModel localCategoryModel, final ContentNode localContentNode, final TreeOpFacadeInterface treeOpFacade) {
        return Observable.just(localCategoryModel).flatMap(new Function<CategoryModel, ObservableSource<List<CategoryModel>>>() {
            @Override
            public ObservableSource<List<CategoryModel>> apply(CategoryModel categoryModel) throws Exception {
                return treeOpFacade.list(TREE_ID, localContentNode.getNodeId()).map(new Function<List<ContentNode>, List<CategoryModel>>() {
                    @Override
                    public List<CategoryModel> apply(List<ContentNode> contentIdentifiers) throws Exception {
                        localCategoryModel.categoryModels = PureModelCategory.tran2Model(contentIdentifiers);
                        return localCategoryModel.categoryModels;
                    }
                });
            }
        });
    }


    /**
     * Reloads the whole category list for bizType: lists its children, converts them through
     * convert, and wraps the resulting list in a SectionEvent whose last argument is the list
     * size, e.g. 4 models give 4.
     */
    private Observable<ModelCategory.SectionEvent> fetchFullModels(final String dataSource, final TreeOpFacadeInterface treeOpFacade, final String bizType) {
        return treeOpFacade.list(TREE_ID, bizType).flatMap(new Function<List<ContentNode>, ObservableSource<List<CategoryModel>>>() {
            @Override
            public ObservableSource<List<CategoryModel>> apply(final List<ContentNode> localContentNodes) throws Exception {
                Observable<List<CategoryModel>> modelObservable = convert(localContentNodes, dataSource, treeOpFacade, bizType);
                return modelObservable;
            }
        }).map(new Function<List<CategoryModel>, ModelCategory.SectionEvent>() {
            @Override
            public ModelCategory.SectionEvent apply(List<CategoryModel> categoryModels) throws Exception {
                return new ModelCategory.SectionEvent(categoryModels, 2, 0, categoryModels.size());
            }
        });
    }

    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(final String dataSource, final CategoryModel localCategoryModel, final ContentNode localContentNode, final TreeOpFacadeInterface treeOpFacade, String bizType) {
        return fetchFullContentModels(dataSource, localCategoryModel, localContentNode, treeOpFacade);
    }

    /**
     * Wraps a node's view map in a model and keeps the node as its context; convert later sets the
     * same node again.
     */
    public static CategoryModel tran2Model(ContentNode contentPO) {
        CategoryModel model = new CategoryModel(contentPO.getViewMap());
        model.context = contentPO;
        return model;
    }

    /**
     * Same per-node conversion for a whole list, keeping order; an empty input gives an empty
     * list.
     */
    public static List<CategoryModel> tran2Model(List<ContentNode> ids) {
        List<CategoryModel> models = new ArrayList<>();
        for (ContentNode id : ids) {
            CategoryModel model = new CategoryModel(id.getViewMap());
            model.context = id;
            models.add(model);
        }
        return models;
    }

    @Override
    public Observable<ModelCategory.SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    @Override
    @SuppressLint("CheckResult")
    public void refresh(final String dataSource, final String bizType) {
        final TreeOpFacadeInterface treeOpFacade = TreeOpFacade.identifier(dataSource);
        // Only the first refresh per bizType subscribes to the tree event bus; later calls go
        // straight to the one-off reload below.
        if (mListen2Event.get(bizType) == null) {
            mListen2Event.put(bizType, true);
            if (sFastMode) {
                // In fast mode, events pass through the time-sampling transformer with sTimeSpan
                // as the initial span, so a burst of tree changes triggers fewer full reloads; the
                // function returns sTimeSpan as read at each call.
                treeOpFacade.eventBus(TREE_ID, bizType, 2).compose(new DynamicTimeSampleTransformer<>(new Function<Void, Long>() {
                    @Override
                    public Long apply(Void react) throws Exception {
                        return sTimeSpan;
                    }
                }, sTimeSpan)).flatMap(new Function<TreeEvent, ObservableSource<ModelCategory.SectionEvent>>() {
                    @Override
                    public ObservableSource<ModelCategory.SectionEvent> apply(TreeEvent event) throws Exception {
                        return fetchFullModels(dataSource, treeOpFacade, bizType);
                    }
                }).subscribeWith(mPipe);
            } else {
                // Without fast mode, every tree event starts its own full reload.
                treeOpFacade.eventBus(TREE_ID, bizType, 2).flatMap(new Function<TreeEvent, ObservableSource<ModelCategory.SectionEvent>>() {
                    @Override
                    public ObservableSource<ModelCategory.SectionEvent> apply(TreeEvent event) throws Exception {
                        return fetchFullModels(dataSource, treeOpFacade, bizType);
                    }
                }).subscribeWith(mPipe);
            }
        }
        // Runs on every refresh, including the first, so subscribers get current data at once
        // instead of waiting for a tree event.
        fetchFullModels(dataSource, treeOpFacade, bizType).subscribeWith(mPipe);
    }

    /**
     * Disposes the composite and the pipe that every refresh subscription emits into.
     */
    public void release() {
        mDisposables.dispose();
        mPipe.dispose();
    }
}
