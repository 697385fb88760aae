/*
 * Hosts the category list page as a layer. On mount it reads a per-component config map from the
 * layer extra, inflates a frame, waits for the injected ComponentCategoryList and fills the frame
 * with its view, then uses the model data to set the header title and, for group targets, a
 * management entry on the header's right side. getChildProps passes the list component its config,
 * addons and modelCode, and handleEvent sends dialog menu clicks to ModelCategory operations.
 * Every subscription goes into one CompositeDisposable, which componentWillUnmount disposes before
 * it releases the model and submits a read task to the tree.
 */
package com.taobao.message.ui.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.Task;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.ContractCategoryList;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.message.uikit.util.DisplayUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

@ExportComponent(name = CategoryListLayer.NAME, register = true, preload = true)
public class CategoryListLayer extends BaseLayer<BaseProps> {

    public static final String NAME = "layer.message.category.list";

    /**
     * Tree id passed with modelCode to the ReadData task submitted at unmount.
     */
    private static final String TREE_ID = "1";

    private FrameLayout mLayerView;

    /**
     * Maps a component name to its bizData string, filled from the extra's "component" array in
     * componentWillMount and read by getChildProps; e.g. an entry
     * {"name":"component.message.category.list","bizData":"{\"addons\":[...]}"} becomes the extra
     * of the list component.
     */
    Map<String, String> map = new HashMap<>();

    /**
     * Set by CategoryListLayer$$Binder during injection and null until the inject stream in
     * componentWillMount emits.
     */
    @Component
    public ComponentCategoryList compList;

    /**
     * Taken from the "nodeId" param, or "list" by default; keys the model data, the page tracking
     * on resume and the read task at unmount.
     */
    private String modelCode;
    /**
     * Kept from mount so that componentWillUnmount can address the tree for this identifier.
     */
    private String mIdentifier;
    /**
     * Created in componentWillMount and released in componentWillUnmount.
     */
    private ModelCategory mModel;

    /**
     * hold on all autoDispose
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        // A page opened without nodeId still loads the "list" model.
        if (props.getParam().containsKey("nodeId")) {
            modelCode = props.getParam().getString("nodeId");
        } else {
            modelCode = "list";
        }
        mIdentifier = mProps.getIdentify();
        mModel = new ModelCategory();
        // Any parse failure, including an extra without a "component" array, is logged and leaves
        // map holding only the entries read before it, so getChildProps then finds no bizData for
        // the missing names.
        try {
            JSONArray jsonArray = JSON.parseObject(props.getExtra()).getJSONArray("component");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String componentName = jsonObject.getString("name");
                String bizData = jsonObject.getString("bizData");
                map.put(componentName, bizData);
            }
        } catch (Exception e) {
            LocalLog.e(NAME, e);
        }
        // Inflated with no parent; this frame is what getUIView returns, and it stays empty until
        // injection delivers compList.
        mLayerView = (FrameLayout) LayoutInflater.from(props.getOpenContext().getContext()).inflate(R.layout.msg_category, null);
        // compList is used only inside this callback, because the binder assigns it in the same
        // stream just before the emit; reading it earlier would find null.
        mDisposables.add(InjectHelper.inject(this, props.getOpenContext()).subscribe(new Consumer<InjectResult>() {
            @Override
            public void accept(InjectResult injectResult) {
                assembleComponent(compList);
                mLayerView.addView(compList.getUIView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }));
        //监听生命周期，在pageResume的时候打uik pv
        mDisposables.add(props.getOpenContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                switch (pageLifecycle) {
                    case PAGE_RESUME:
                        UTWrapper.record4Page(props.getOpenContext().getContext(), modelCode);
                        break;
                    default:
                        break;
                }
            }
        }));
        // Header chain: model data map, then the remote header interface on the main thread, then
        // menu info on io, then the right item on the main thread. Only the side effects matter,
        // since the bare subscribe drops every item, and an error at any step ends the chain
        // through onErrorResumeNext.
        mDisposables.add(mModel.getModelData(getProps().getIdentify(), modelCode).flatMap(new Function<Map, ObservableSource<MsgMenuItem>>() {
            @Override
            public ObservableSource<MsgMenuItem> apply(final Map map) throws Exception {
                // Asks the "layer.key.base.common" layer for its HeaderContract interface;
                // switching to the main thread first lets setTitle change the header view.
                return LayerTransactor.createRemoteTransactor("layer.key.base.common", props.getOpenContext().getLayerManager()).observeOn(AndroidSchedulers.mainThread()).map(new Function<LayerTransactor, HeaderContract.Interface>() {
                    @Override
                    public HeaderContract.Interface apply(LayerTransactor layerTransactor) throws Exception {
                        HeaderContract.Interface headerInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                        // With no header interface the title step is skipped and null is passed
                        // on, which ends the chain quietly through onErrorResumeNext below.
                        if (headerInterface != null) {
                            // The title comes from the model map's "view.title" entry; an absent
                            // or empty title leaves the header title unchanged.
                            String viewTitile = ObjectUtil.toString(map.get("view.title"), null);
                            if (!TextUtils.isEmpty(viewTitile)) {
                                DynamicViewVO dynamicViewVO = new DynamicViewVO();
                                dynamicViewVO.attr = new Attr();
                                dynamicViewVO.attr.viewType = "text";
                                dynamicViewVO.attr.viewValue = viewTitile;
                                headerInterface.setTitle(dynamicViewVO);
                            }
                        }
                        return headerInterface;
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<HeaderContract.Interface, ObservableSource<MsgMenuItem>>() {
                    @Override
                    public ObservableSource<MsgMenuItem> apply(final HeaderContract.Interface headerContract) throws Exception {
                        //添加一个管理入口
                        return getMenuInfo().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<MsgMenuItem>() {
                            @Override
                            public void accept(final MsgMenuItem msgMenuItem) throws Exception {
                                // An empty title, as in the default MsgMenuItem, adds no right
                                // item; e.g. a group member who is not an admin gets no entry.
                                if (!TextUtils.isEmpty(msgMenuItem.title)) {
                                    DynamicViewVO dynamicViewVO = new DynamicViewVO();
                                    dynamicViewVO.attr = new Attr();
                                    dynamicViewVO.attr.viewType = "text";
                                    dynamicViewVO.attr.viewValue = msgMenuItem.title;
                                    dynamicViewVO.style = new Style();
                                    // The right item is a 12dp text whose action opens
                                    // msgMenuItem.url as a link.
                                    dynamicViewVO.style.fontSize = DisplayUtil.dip2px(12.0F);
                                    dynamicViewVO.action = new Action();
                                    dynamicViewVO.action.actionType = "link";
                                    dynamicViewVO.action.actionValue = msgMenuItem.url;
                                    headerContract.setRightItem(dynamicViewVO);
                                }
                            }
                        });
                    }
                });

            }
        }).onErrorResumeNext(Observable.<MsgMenuItem>empty()).subscribe());

    }

    @Override
    protected BaseProps getChildProps(String key, BaseProps pageProps) {
        // Only the category list component gets its own props; every other key receives the page
        // props unchanged.
        if ("component.message.category.list".equals(key)) {
            ContractCategoryList.Props props = new ContractCategoryList.Props(pageProps.getOpenContext(), pageProps.getParentView());
            // The page props are assigned into the new Props before the list-specific fields below
            // are set.
            pageProps.assign(props);
            props.setExtra(map.get("component.message.category.list"));
            // If the map has no entry for this key, or the extra has no addons, the default empty
            // addons list stays.
            JSONObject jsonObject = JSON.parseObject(props.getExtra());
            // The addons are the bizData's "addons" field parsed as a list of
            // ContractCategoryList.Item.
            List<ContractCategoryList.Item> addons = jsonObject == null ? null : JSON.parseArray(jsonObject.getString("addons"), ContractCategoryList.Item.class);
            if (addons != null) {
                props.addons = addons;
            }
            props.modelCode = modelCode;
            props.isNoShimmerHead = true;
            return props;
        }
        return pageProps;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposing first stops the inject, lifecycle and header streams before the model is
        // released.
        mDisposables.dispose();
        mModel.release();
        // Submits task code 10001 with ReadData for TREE_ID and modelCode to the tree of the
        // identifier saved at mount.
        TreeOpFacade.identifier(mIdentifier).customUpdateTask(new Task(10001, new ReadData(TREE_ID, modelCode)));

    }

    @Nullable
    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Only the dialog click event is consumed and returns true; any other name returns false.
        String name = event.name;
        switch (name) {
            case "event.message.category.dialog.click":
                onDialogItemClick(event, mModel, getProps().getIdentify());
                return true;
        }
        return false;

    }

    private Observable<MsgMenuItem> getMenuInfo() {
        final String userId = String.valueOf(AccountContainer.getInstance().getAccount(getProps().getIdentify()).getUserId());
        final String targetId = getProps().getParam().getString("targetId");
        final String targetType = getProps().getParam().getString("entityType");
        String dataSourceType = getProps().getParam().getString("datasourceType");
        // Only group targets (entityType "G") with identifier, userId, targetId and datasourceType
        // all present go on to query roles; any other case emits one empty MsgMenuItem, which adds
        // no header item.
        if (!"G".equals(targetType) || getProps().getIdentify() == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(dataSourceType)) {
            return Observable.just(new MsgMenuItem());
        }
        // The group service is picked by identifier and datasourceType.
        final GroupService groupService = GlobalContainer.getInstance().get(DataSDKService.class, getProps().getIdentify(), dataSourceType).getGroupService();
        // Two queries are zipped, whether the current user holds an admin-type role and the group
        // itself, and each pair yields one MsgMenuItem.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                List<Target> list = new ArrayList<Target>();
                // The member query names only the current user, and onData checks the first member
                // returned.
                list.add(Target.obtain("3", userId));
                groupService.listGroupMembersWithTargets(Target.obtain(targetId),
                    list, FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                    new DataCallback<Result<List<GroupMember>>>() {
                        @Override
                        public void onData(final Result<List<GroupMember>> data) {
                            if (data.getData() != null && data.getData().size() > 0) {
                                GroupMember groupMember = data.getData().get(0);
                                // Role "2" or "4" counts as admin; any other role or an empty
                                // result emits false.
                                if ("2".equals(groupMember.getGroupRole()) || "4".equals(groupMember.getGroupRole())) {
                                    emitter.onNext(true);
                                    return;
                                }
                            }
                            emitter.onNext(false);
                        }

                        @Override
                        public void onComplete() {
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(final String error, final String msg, final Object data) {
                            // A failed member query emits false rather than an error, so the zip
                            // can still pair it with the group result.
                            emitter.onNext(false);
                        }
                    });
            }
        }).zipWith(new ObservableSource<Group>() {
            @Override
            public void subscribe(final Observer<? super Group> observer) {
                groupService.listGroupWithTargets(Collections.singletonList(Target.obtain(targetId)), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Group>>>() {
                    @Override
                    public void onData(final Result<List<Group>> data) {
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            observer.onNext(data.getData().get(0));
                        } else {
                            // Missing group data becomes an error, which the final
                            // onErrorReturnItem turns into an empty MsgMenuItem.
                            observer.onError(new Exception("group info not found"));
                        }
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(final String error, final String msg, final Object data) {
                        observer.onError(new Exception(error));
                    }
                });
            }
        }, new BiFunction<Boolean, Group, MsgMenuItem>() {
            @Override
            public MsgMenuItem apply(final Boolean isAdmin, final Group group) throws Exception {
                MsgMenuItem msgMenuItem = new MsgMenuItem();
                // For admins the item gets the localized enter_admin title and a link built from
                // targetId, the "targetType" param (not the "entityType" param checked above), the
                // group's bizType and the identifier; non-admins get an empty item.
                if (isAdmin) {
                    msgMenuItem.title = getProps().getOpenContext().getContext().getResources().getString(R.string.enter_admin);
                    msgMenuItem.url = "http://tb.cn/message/tnode?layerType=VGroup&targetId=" + targetId + "&targetType=" + getProps().getParam().getString("targetType") + "&bizType=" + group.getBizType() + "&identifier=" + getProps().getIdentify();
                }
                return msgMenuItem;
            }
        }).onErrorReturnItem(new MsgMenuItem());
    }

    /**
     * Static, so it works only on the model and identifier passed in; it acts only when the event
     * object is an ItemViewObject whose dataObject is a CategoryModel.
     */
    static void onDialogItemClick(BubbleEvent event, ModelCategory mModel, String identify) {
        if (event.object instanceof ItemViewObject) {
            if (((ItemViewObject) event.object).dataObject instanceof CategoryModel) {
                CategoryModel categoryModel = (CategoryModel) ((ItemViewObject) event.object).dataObject;
                String text = event.strArg0;
                // event.strArg0 is matched against four fixed menu texts that lead to remove, set
                // read, pin and unpin; any other text does nothing.
                if ("\u5220\u9664\u4f1a\u8bdd".equals(text)) {
                    mModel.remove(identify, categoryModel);
                } else if ("\u6807\u8bb0\u5df2\u8bfb".equals(text)) {
                    mModel.setRead(identify, categoryModel);
                } else if ("\u7f6e\u9876\u4f1a\u8bdd".equals(text)) {
                    mModel.pin(identify, categoryModel, true);
                } else if ("\u53d6\u6d88\u7f6e\u9876".equals(text)) {
                    mModel.pin(identify, categoryModel, false);
                }
            }
        }
    }

}
