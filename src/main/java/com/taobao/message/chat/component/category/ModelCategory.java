/*
 * Builds the category list for tree "1" and publishes it, and also runs user actions on single
 * nodes. A fetch lists a component's child nodes and wraps each one as a CategoryModel. Section
 * entries are expanded by loading their own children. The finished list is pushed as a
 * SectionEvent into one shared Pipe, which consumers read through modelPipe(). refresh sets up an
 * event subscription once per component and then always fetches right away. pin, remind, setRead,
 * remove and follow read the node id from model.context, submit a tree task, and keep the
 * subscription until release().
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.chat.util.QuickHandlerScheduler;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.support.conversation.task.RemindData;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelCategory implements IModelCategory, IOpCategory {
    /**
     * Tree id passed to every facade call in this class, so all components and sections are looked
     * up inside this one tree.
     */
    public static final String TREE_ID = "1";
    private static final String TAG = "ModelCategory";
    /**
     * Toast text shown when a single-node action (pin, remind, single setRead, remove, follow)
     * reports an error.
     */
    private static final String FAIL_MSG = "操作失败，请重试";
    /**
     * Read only when refresh first registers a component, so changing it later does not affect
     * subscriptions that already exist.
     */
    public static boolean sFastMode = false;
    /**
     * Interval passed to DynamicTimeSampleTransformer, which thins the event stream in fast mode
     * before each full refetch.
     */
    public static long sTimeSpan = 300;
    public static long sRebaseTimeSpan = 1500;
    /**
     * One provider per section node id, created lazily by getProvider; the same provider is
     * cleared and refilled each time that section reloads.
     */
    private Map<String, NodeDataProvider<CategoryModel>> mProviders = new ConcurrentHashMap<>(4);
    /**
     * Component names that already have an event-bus subscription; only the key's presence
     * matters, and the stored value is always true.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);
    /**
     * Single sink for every SectionEvent from every component, so subscribers of modelPipe()
     * receive all components' lists on one stream.
     */
    private Pipe<SectionEvent> mPipe = new Pipe<>();
    /**
     * Holds only the node-action subscriptions; the refresh streams are subscribed through mPipe
     * and are not added here.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Results are moved onto the main looper here, so toasts and provider changes happen on the
     * main thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

    /**
     * Uses the application context, so no activity is needed; callers reach this only after
     * observeOn(mMainScheduler).
     */
    private void toast(String msg){
        Toast.makeText(Env.getApplication(),msg,Toast.LENGTH_SHORT).show();
    }

    public static class IndicatorData {
        public String content;
        public int index = -1;
    }

    /**
     * Returns the models in node order, but only after every section child-load has emitted. Each
     * section load fills its model's categoryModels as a side effect, and zip's values are thrown
     * away in favour of the same models list. Appending Observable.just(models) gives zip at least
     * one source when no node is a section. Example: three nodes with one section give two
     * sources, and the zip emits the three models once the section's children have arrived.
     */
    private Observable<List<CategoryModel>> convert(List<ContentNode> nodes, String identifier, TreeOpFacadeInterface treeOpFacadeInterface, String componentName) {
        List<CategoryModel> models = new ArrayList<>();
        List<Observable<List<CategoryModel>>> fetches = new ArrayList<>();
        for (ContentNode node : nodes) {
            CategoryModel categoryModel = tran2Model(node);
            if (categoryModel != null) {
                categoryModel.context = node;
                models.add(categoryModel);
                // Only models whose component equals this section id get a child fetch; all other
                // models pass through unchanged.
                if ("component.message.category.section".equals(categoryModel.component)) {
                    Observable<List<CategoryModel>> observable = processSectionContent(identifier, categoryModel, node, treeOpFacadeInterface, componentName);
                    fetches.add(observable);
                }
            }
        }
        fetches.add(Observable.just(models));
        // just(models) emits once, so zip emits at most one list even if a section source keeps
        // emitting.
        return Observable.zip(fetches, new Function<Object[], List<CategoryModel>>() {

            @Override
            public List<CategoryModel> apply(Object[] objects) throws Exception {
                return models;
            }
        });
    }

    /**
     * Lists the component's direct children, expands sections through convert, then switches to
     * the main thread. The list is wrapped as a SectionEvent with change type 2 covering positions
     * 0 to size; for example, five models give from 0 and to 5.
     */
    private Observable<SectionEvent> fetchFullModels(String identifier, final TreeOpFacadeInterface treeOpFacadeInterface, String componentName) {
        return treeOpFacadeInterface.list(TREE_ID, componentName).flatMap(new Function<List<ContentNode>, ObservableSource<List<CategoryModel>>>() {
            @Override
            public ObservableSource<List<CategoryModel>> apply(List<ContentNode> contentNodes) throws Exception {
                return convert(contentNodes, identifier, treeOpFacadeInterface, componentName);
            }
        }).observeOn(mMainScheduler).map(new Function<List<CategoryModel>, SectionEvent>() {
            @Override
            public SectionEvent apply(List<CategoryModel> categoryModels) throws Exception {
                return new SectionEvent(categoryModels, 2, 0, categoryModels.size());
            }
        });
    }

    /**
     * The identifier is used only when the provider is first created, and later calls with the
     * same key return the cached instance. This runs only inside the main-scheduler map of
     * fetchFullContentModels, so the get-then-put sequence stays on one thread.
     */
    private NodeDataProvider<CategoryModel> getProvider(String identifier, String componentName) {
        NodeDataProvider provider = mProviders.get(componentName);
        if (provider == null) {
            provider = new NodeDataProvider(identifier);
            provider.reverse(true);
            mProviders.put(componentName, provider);
        }
        return provider;
    }

    @Override
    public Observable<SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    @Override
    public void pin(String identifier, CategoryModel categoryModel, boolean sign) {
        Object obj = categoryModel.context;
        if (obj instanceof ContentNode) {
            ContentNode contentNode = (ContentNode) obj;
            String nodeId = contentNode.getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10004, new StickData(TREE_ID, nodeId, sign)))
                        .observeOn(mMainScheduler).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // just success
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        });
                mDisposables.add(disposable);
            }
        }
    }

    /**
     * Maps a view map to a badge value. With tipType 0 the count is returned as is; any other
     * tipType turns a positive count into -1 and anything else into 0. Example: tipNumber 7 with
     * tipType 0 gives 7, with tipType 1 gives -1, and tipNumber 0 with tipType 1 gives 0.
     */
    public static int processContentNum(Map<String, Object> map) {
        int num = ObjectUtil.toInt(map.get("view.tipNumber"));
        int tipType = ObjectUtil.toInt(map.get("view.tipType"));
        if (tipType == 0) {
            return num;
        } else {
            if (num > 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * startWith makes the fetched node's view map the first emission, followed by one map per
     * event on the node. An event without nodes emits an empty map instead of being skipped.
     */
    public Observable<Map<String, Object>> getModelData(String identifier, String nodeId) {
        TreeOpFacadeInterface treeOpFacadeInterface = TreeOpFacade.identifier(identifier);
        return treeOpFacadeInterface.eventBus(TREE_ID, nodeId, 1).map(new Function<TreeEvent, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(TreeEvent treeEvent) throws Exception {
                List<ContentNode> nodeList = treeEvent.getNodeList();
                if (nodeList != null && nodeList.size() > 0) {
                    return nodeList.get(0).getViewMap();
                }
                return new HashMap<>();
            }
        }).startWith(treeOpFacadeInterface.fetch(TREE_ID, nodeId).map(new Function<ContentNode, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(ContentNode contentNode) throws Exception {
                return contentNode.getViewMap();
            }
        }));
    }

    /**
     * Same stream as getModelData but passed through processContentNum; an event that carries no
     * nodes emits 0.
     */
    public Observable<Integer> getUnreadNum(String identifier, String nodeId) {
        TreeOpFacadeInterface treeOpFacadeInterface = TreeOpFacade.identifier(identifier);
        return treeOpFacadeInterface.eventBus(TREE_ID, nodeId, 1).map(new Function<TreeEvent, Integer>() {
            @Override
            public Integer apply(TreeEvent treeEvent) throws Exception {
                List<ContentNode> nodeList = treeEvent.getNodeList();
                if (nodeList != null && nodeList.size() > 0) {
                    return processContentNum(nodeList.get(0).getViewMap());
                }
                return 0;
            }
        }).startWith(treeOpFacadeInterface.fetch(TREE_ID, nodeId).map(new Function<ContentNode, Integer>() {
            @Override
            public Integer apply(ContentNode contentNode) throws Exception {
                return processContentNum(contentNode.getViewMap());
            }
        }));
    }

    @Override
    public void remind(String identifier, CategoryModel model, int remindType) {
        Object obj = model.context;
        if (obj instanceof ContentNode) {
            ContentNode contentNode = (ContentNode) obj;
            String nodeId = contentNode.getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10006, new RemindData(TREE_ID, nodeId, remindType)))
                        .observeOn(mMainScheduler).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // just success
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        });
                mDisposables.add(disposable);
            }
        }
    }

    @Override
    public void setRead(String identifier, List<CategoryModel> models) {
        for (CategoryModel model : models) {
            Object obj = model.context;
            if (obj instanceof ContentNode) {
                ContentNode contentNode = (ContentNode) obj;
                String nodeId = contentNode.getNodeId();
                if (!TextUtils.isEmpty(nodeId)) {
                    Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10001, new ReadData(TREE_ID, nodeId)))
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // just success
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LocalLog.e(TAG, "setRead failed", nodeId);
                                }
                            });
                    mDisposables.add(disposable);
                }
            }
        }
    }

    @Override
    public void setRead(String identifier, CategoryModel categoryModel) {
        Object obj = categoryModel.context;
        if (obj instanceof ContentNode) {
            ContentNode contentNode = (ContentNode) obj;
            String nodeId = contentNode.getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10001, new ReadData(TREE_ID, nodeId)))
                        .observeOn(mMainScheduler).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // just success
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        });
                mDisposables.add(disposable);
            }
        }
    }

    /**
     * Leaves only when the content node wraps a Conversation, and returns silently otherwise. The
     * data SDK facade is looked up by identifier and the conversation's channel type; if none is
     * registered, nothing happens. Every callback is empty, so the outcome is not reported and no
     * subscription is tracked.
     */
    public void exit(String identifier, CategoryModel model) {
        if (model == null || !(model.getContentNode().getObject() instanceof Conversation)) {
            return;
        }
        Conversation conversation = (Conversation) model.getContentNode().getObject();
        String bizType = conversation.getChannelType();
        Target target = ((Conversation) model.getContentNode().getObject()).getConversationIdentifier().getTarget();

        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier, bizType);
        if (dataSDKServiceFacade != null) {
            dataSDKServiceFacade.getGroupMemberService().exitFromGroup(target, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String errorCode, String msg, Object data) {
                }
            });
        }
    }


    @Override
    public void remove(String identifier, CategoryModel model) {
        Object obj = model.context;
        if (obj instanceof ContentNode) {
            ContentNode contentNode = (ContentNode) obj;
            String nodeId = contentNode.getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10002, new BaseTreeData(TREE_ID, nodeId)))
                        .observeOn(mMainScheduler).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // just success
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        });
                mDisposables.add(disposable);
            }
        }
    }

    /**
     * Same flow as pin, but with task 10005 and FollowData carrying sign.
     */
    public void follow(String identifier, CategoryModel model, boolean sign) {
        Object obj = model.context;
        if (obj instanceof ContentNode) {
            ContentNode contentNode = (ContentNode) obj;
            String nodeId = contentNode.getNodeId();
            if (!TextUtils.isEmpty(nodeId)) {
                Disposable disposable = TreeOpFacade.identifier(identifier).customTask(new Task(10005, new FollowData(TREE_ID, nodeId, sign)))
                        .observeOn(mMainScheduler).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // just success
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                toast(FAIL_MSG);
                            }
                        });
                mDisposables.add(disposable);
            }
        }
    }


    @SuppressLint("CheckResult")
    @Override
    public void refresh(String identifier, String model) {
        DataRecevieStateTracer stateTraceTracer = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
        final TreeOpFacadeInterface treeOpFacadeInterface = TreeOpFacade.identifier(identifier);
        if (mListen2Event.get(model) == null) {
            mListen2Event.put(model, true);
            if (sFastMode) {
                // flatMap merges the overlapping refetches, so their lists reach mPipe in
                // completion order, not in event order.
                treeOpFacadeInterface.eventBus(TREE_ID, model, 2)
                        .compose(new DynamicTimeSampleTransformer<TreeEvent>(sTimeSpan))
                        .flatMap(new Function<TreeEvent, ObservableSource<SectionEvent>>() {
                            @Override
                            public ObservableSource<SectionEvent> apply(TreeEvent treeEvent) throws Exception {
                                return fetchFullModels(identifier, treeOpFacadeInterface, model);
                            }
                        }).subscribeWith(mPipe);
            } else {
                treeOpFacadeInterface.eventBus(TREE_ID, model, 2)
                        .flatMap(new Function<TreeEvent, ObservableSource<SectionEvent>>() {
                            @Override
                            public ObservableSource<SectionEvent> apply(TreeEvent treeEvent) throws Exception {
                                return fetchFullModels(identifier, treeOpFacadeInterface, model);
                            }
                        }).subscribeWith(mPipe);
            }
        }

        // Runs on every call, including the first, so the caller gets a list without waiting for a
        // tree event.
        fetchFullModels(identifier, treeOpFacadeInterface, model).subscribeWith(mPipe);
    }

    /**
     * The context set here is what the node actions and section loading later read the node id
     * from.
     */
    public static CategoryModel tran2Model(ContentNode contentNode) {
        CategoryModel model = new CategoryModel(contentNode.getViewMap());
        model.context = contentNode;
        return model;
    }

    /**
     * One model per node, in the same order, with no filtering.
     */
    public static List<CategoryModel> tran2Model(List<ContentNode> contentNodeList) {
        List<CategoryModel> models = new ArrayList<>();
        for (ContentNode contentNode : contentNodeList) {
            models.add(tran2Model(contentNode));
        }
        return models;
    }

    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(String identifier, final CategoryModel model, ContentNode contentNode, final TreeOpFacadeInterface treeOpFacadeInterface, final String model2) {
        Observable<List<CategoryModel>> observable = fetchFullContentModels(identifier, model, contentNode, treeOpFacadeInterface);
        return observable;
    }

    // Loads the children of a section node into its own provider and attaches them to the section model
    private Observable<List<CategoryModel>> fetchFullContentModels(String identifier, final CategoryModel categoryModel, ContentNode contentNode, final TreeOpFacadeInterface treeOpFacadeInterface) {
        // The list request is made inside flatMap, so it starts only when zip in convert
        // subscribes, not when this method is called.
        return Observable.just(categoryModel).flatMap(new Function<CategoryModel, ObservableSource<List<CategoryModel>>>() {
            @Override
            public ObservableSource<List<CategoryModel>> apply(CategoryModel categoryModel) throws Exception {
                return treeOpFacadeInterface.list(TREE_ID, contentNode.getNodeId())
                        .observeOn(mMainScheduler).map(new Function<List<ContentNode>, List<CategoryModel>>() {
                            @Override
                            public List<CategoryModel> apply(List<ContentNode> contentNodes) throws Exception {
                                // The provider is keyed by the section's node id. Clearing before
                                // addData means each load replaces the children instead of
                                // appending to them, and the section model then points at the
                                // provider's list.
                                NodeDataProvider<CategoryModel> subProvider = getProvider(identifier, contentNode.getNodeId());
                                subProvider.clearData();
                                subProvider.addData(tran2Model(contentNodes), FetchType.FetchTypeOld);
                                categoryModel.categoryModels = subProvider.getListData();
                                return categoryModel.categoryModels;
                            }
                        });
            }
        });
    }

    /**
     * After dispose, the CompositeDisposable disposes anything added later right away, so node
     * actions started after release are cancelled immediately.
     */
    public void release() {
        mDisposables.dispose();
        mPipe.dispose();
    }

    /**
     * Carries the list change plus a section index that stays -1 unless it is passed to the
     * five-argument constructor.
     */
    public static class SectionEvent extends ListChangedEvent<CategoryModel> {

        public SectionEvent(List<CategoryModel> data, int changeType, int fromPosition, int toPosition) {
            // Defaults the section to -1 for whole-list events such as those built in
            // fetchFullModels.
            this(data, changeType, fromPosition, toPosition, -1);
        }

        public SectionEvent(List<CategoryModel> data, int changeType, int fromPosition, int toPosition, int section) {
            // -1 is always passed to the parent, and the section is kept only in this class's
            // field.
            super(data, changeType, fromPosition, toPosition, -1);
            this.section = section;
        }

        /**
         * This initializer runs before the constructor body, so the assignment in the
         * five-argument constructor wins.
         */
        public int section = -1;

    }
}
