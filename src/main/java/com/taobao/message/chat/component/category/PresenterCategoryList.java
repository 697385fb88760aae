/*
 * Presents a sectioned category list by flattening model sections into view rows held in listData,
 * keeping those rows in step with a model event stream and exposing them to the view as the
 * "categorylist" property. setProps must run before start, because start reads mProps and
 * mOpenContext; start then sets the first screen state, subscribes to the model pipe and asks the
 * model to refresh. Event types 1 and 2 rebuild the whole list and merge in addon rows, type 0
 * inserts rows and type 3 removes them, with mMap4Offset turning a section index into a flat row
 * position. View events arrive through handleEvent and go to navigation, the dialog controller or
 * IOpCategory.
 */
package com.taobao.message.chat.component.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.tree.facade.TreeOpFacade;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresenterCategoryList extends BaseReactPresenter<ContractCategoryList.State> {
    private static final String TAG = "PresenterCategoryList";

    /**
     * Interval in milliseconds between later loading checks, after the first check has found the
     * data not yet settled.
     */
    private static final long DUR_DELAY = 500;
    /**
     * Wait in milliseconds before the first loading check. With DUR_DELAY and MAX_TIMES this caps
     * the loading screen at 2000 + 5 × 500 = 4500 ms after the first data event.
     */
    private static final long INIT_DELAY = 2000;
    /**
     * The check counter starts at 1, and the check that reaches this value closes loading without
     * further tests, so at most five real checks run.
     */
    private static final long MAX_TIMES = 6;
    /**
     * Static, so the value is shared by every instance. It decides whether start may show a
     * "loading" state and whether that state is held after data arrives.
     */
    public static boolean sShowLoading = false;

    /**
     * Flat rows that the view renders. A section row is followed by its child rows, and addon rows
     * may sit in between.
     */
    protected ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<>();
    private IModelCategory mModelImpl;
    private IOpCategory mOpCategory;
    private CompositeDisposable disposables = new CompositeDisposable();
    private OpenContext mOpenContext;
    /**
     * Last state passed to setState. The data subscriber reads it to see whether the screen is
     * still showing "loading".
     */
    private ContractCategoryList.State mLastState;
    private CategoryDialogController mDialogController;
    private ContractCategoryList.Props mProps;
    /**
     * True while a delayed loading check is scheduled. It stops a second event from starting
     * another polling chain, and closeLoading clears it.
     */
    private boolean mInWaitLoding;
    /**
     * Set by setInitData and used by start as the success flag of the first state it sets.
     */
    private boolean mPartDataFlag;
    /**
     * The presenter itself, handed to the dialog controller so that it can dispatch through this
     * presenter.
     */
    private final IEventDispatcher mDispatcher;
    /**
     * Key is a section index and value is that section's row count minus one, which is its number
     * of child rows. Ordered keys let withOffset sum the entries of all earlier sections.
     */
    private TreeMap<Integer, Integer> mMap4Offset = new TreeMap<>();
    /**
     * True until the first model event has been handled. That event clears it once to send the
     * load statistics, and later resumes check it to decide whether to push a state.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);

    public PresenterCategoryList(@NonNull IModelCategory modelImpl, IOpCategory opCategory) {
        mModelImpl = modelImpl;
        mOpCategory = opCategory;
        mDispatcher = this;
    }

    /**
     * Fills listData before start runs, so that cached data can show at once. It does nothing on
     * null input, and it leaves mMap4Offset empty, so later type 0 or 3 events compute positions
     * as if no section had children until a full rebuild.
     */
    public void setInitData(List<CategoryModel> filterModels, boolean partDataFlag) {
        if (filterModels == null) {
            return;
        }
        List<ItemViewObject> vos = new ArrayList<>();
        for (int i = 0; i < filterModels.size(); i++) {
            vos.addAll(convert(filterModels.get(i)));
        }
        // A fresh payload map, so these rows get only the uiStartTime and idx entries that
        // attachContext always adds.
        attachContext(vos, new HashMap<String, Object>(1));
        listData.reset(vos);
        mPartDataFlag = partDataFlag;
    }

    public void setProps(ContractCategoryList.Props props, OpenContext openContext) {
        mProps = props;
        mOpenContext = openContext;
        // The lifecycle subscription is held in disposables, so end also disposes it.
        disposables.add(mOpenContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                switch (pageLifecycle) {
                    case PAGE_RESUME:
                        // The first resume comes before any data arrives, so only a resume after
                        // the first load pushes a state, built with the boolean constructor.
                        if (!mFirstLoad.get()) {
                            setState(new ContractCategoryList.State(true));
                        }
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Records every state, including those set by the base class path, so the loading logic can
     * inspect the current screen state.
     */
    @Override
    public void setState(ContractCategoryList.State state) {
        super.setState(state);
        mLastState = state;
    }

    @Override
    public void start() {
        final long startTime = System.currentTimeMillis();
        // Captured once at start, so a later setInitData call does not change the flag used here.
        final boolean loadingSuccess = mPartDataFlag;
        // Without sShowLoading the screen always starts in "normal". With it, "loading" is shown
        // only when no rows are cached and the props do not turn off the shimmer head.
        if (!sShowLoading) {
            setState(new ContractCategoryList.State("normal", false));
        } else {
            if (listData.size() > 0) {
                setState(new ContractCategoryList.State("normal", loadingSuccess));
            } else {
                setState(new ContractCategoryList.State(mProps.isNoShimmerHead ? "normal" : "loading", loadingSuccess));
            }
        }
        // Binds the observable list itself, so later reset, add and remove calls on listData reach
        // the view without another setProperty.
        setListProperty("categorylist", listData);
        // One payload map is shared by every event of this subscription, so startPointTime stays
        // the start time. attachContext overwrites uiStartTime in it on each call.
        final Map<String, Object> payload = new HashMap<>();
        payload.put("startPointTime", startTime);
        // The subscription is registered before refresh is requested below, so the pipe already
        // has a consumer when the model starts answering.
        disposables.add(mModelImpl.modelPipe().subscribe(new Consumer<ModelCategory.SectionEvent>() {
            @Override
            public void accept(ModelCategory.SectionEvent sectionEvent) {
                // Any data event ends a pull-to-refresh that onRefresh started.
                setProperty("refreshing", false);
                List<CategoryModel> filterModels = sectionEvent.getList();
                switch (sectionEvent.getType()) {
                    // Full rebuild: the old offsets are cleared, sections from..from+count-1 are
                    // converted, and the offsets are recorded before addons and attachContext
                    // change the list.
                    case 1:
                        List<ItemViewObject> insertViews = new ArrayList<>();
                        resetOffset();
                        for (int i = 0; i < sectionEvent.getCount(); i++) {
                            int tag = sectionEvent.getFrom() + i;
                            List<ItemViewObject> vos = convert(filterModels.get(tag));
                            // addAll returns false for an empty list, so a section that converts
                            // to no rows gets no offset entry.
                            if (insertViews.addAll(vos)) {
                                putOffset(tag, vos.size() - 1);
                            }
                        }
                        plusAddons(insertViews);
                        attachContext(insertViews, payload);
                        listData.reset(insertViews);
                        break;
                    case 3:
                        for (int i = 0; i < sectionEvent.getCount(); i++) {
                            // without a section the range addresses sections, otherwise children of that section
                            int tag = sectionEvent.section;
                            if (tag < 0) {
                                tag = sectionEvent.getFrom() + i;
                            }
                            // With a section set, the loop walks children at from+i. Without one,
                            // it walks sections and targets each section's first row.
                            int childIndex = sectionEvent.section >= 0 ? sectionEvent.getFrom() + i : 0;
                            // A child removal takes one row and shrinks the section's offset. A
                            // section removal takes its first row plus its extra rows.
                            int pos = withOffset(tag, childIndex);
                            if (sectionEvent.section >= 0) {
                                listData.remove(pos);
                                // Keeps the section's offset equal to its remaining child count,
                                // so later withOffset results stay aligned after the removal.
                                Integer extra = mMap4Offset.get(tag);
                                if (extra != null) {
                                    putOffset(tag, extra - 1);
                                }
                            } else {
                                // Dropping the entry means later withOffset sums skip this
                                // section's rows. The rows are removed repeatedly at the same
                                // position because each removal shifts the next row up.
                                Integer extra = mMap4Offset.remove(tag);
                                int rows = 1 + (extra != null && extra > 0 ? extra : 0);
                                for (int r = 0; r < rows; r++) {
                                    listData.remove(pos);
                                }
                            }
                        }
                        break;
                    // Insert: the section model at tag is converted again and its rows go in at
                    // the position withOffset computes. The section's offset is then overwritten
                    // with the new row count minus one.
                    case 0:
                        for (int i = 0; i < sectionEvent.getCount(); i++) {
                            int tag = sectionEvent.section;
                            if (tag < 0) {
                                tag = sectionEvent.getFrom() + i;
                            }
                            int childIndex = sectionEvent.section >= 0 ? sectionEvent.getFrom() + i : 0;
                            List<ItemViewObject> vos = convert(filterModels.get(tag));
                            attachContext(vos, payload);
                            listData.addAll(withOffset(tag, childIndex), vos);
                            putOffset(tag, vos.size() - 1);
                        }
                        break;
                    // Same steps as type 1: a full rebuild with offsets, addons and context.
                    case 2:
                        List<ItemViewObject> refreshViews = new ArrayList<>();
                        resetOffset();
                        for (int i = 0; i < sectionEvent.getCount(); i++) {
                            int tag = sectionEvent.getFrom() + i;
                            List<ItemViewObject> vos = convert(filterModels.get(tag));
                            if (refreshViews.addAll(vos)) {
                                putOffset(tag, vos.size() - 1);
                            }
                        }
                        plusAddons(refreshViews);
                        attachContext(refreshViews, payload);
                        listData.reset(refreshViews);
                        break;
                }

                // When "loading" is showing, the state is left alone and one polling chain starts.
                // Later events while it waits skip this branch, and the chain closes loading using
                // the list size from the event that started it.
                if (sShowLoading) {
                    if (mLastState != null && "loading".equals(mLastState.state)) {
                        if (!mInWaitLoding) {
                            mInWaitLoding = true;
                            delayCheckLoading(filterModels);
                        }
                    } else {
                        // The state shows "empty" only when the event's own model list is empty,
                        // whatever rows listData holds.
                        setState(new ContractCategoryList.State(filterModels.size() > 0 ? "normal" : "empty", false));
                    }
                } else {
                    setState(new ContractCategoryList.State(filterModels.size() > 0 ? "normal" : "empty", false));
                }
                // getAndSet makes this block run on the first event only. Dimension type is "0"
                // when the page was opened with onTab true, and dataLoadTime is the time from
                // start to that first event.
                if (mFirstLoad.getAndSet(false)) {
                    Map<String, String> dimens = new HashMap<String, String>();
                    dimens.put("type", mOpenContext.getParam().getBoolean("onTab") ? "0" : "1");
                    Map<String, Double> values = new HashMap<String, Double>();
                    values.put("dataLoadTime", (double)System.currentTimeMillis()-startTime);
                    values.put("loadSize", (double)filterModels.size());
                    MsgMonitor.commitStat("messageBox","MainPageLoad",dimens,values);
                }
            }
        }));
        // Created here rather than in the constructor because it needs the page context and
        // identifier from setProps. onRefresh and long presses depend on it.
        mDialogController = new CategoryDialogController(mOpenContext.getContext(), mOpenContext.getIdentifier(), mDispatcher);
        // Sets off the first data load, which answers through modelPipe above.
        mModelImpl.refresh(mOpenContext.getIdentifier(), mProps.modelCode);
    }

    @Override
    public void end() {
        super.end();
        // A disposed CompositeDisposable disposes anything added to it later, so subscriptions
        // made by another start or setProps call would not deliver events.
        disposables.dispose();
    }

    /**
     * Returns the live list, not a copy, so callers see and share every later change.
     */
    public List<ItemViewObject> getViewObjects() {
        return listData;
    }

    /**
     * Starts the polling chain at count 1 after INIT_DELAY, so the loading screen lasts at least
     * two seconds once it is held.
     */
    private void delayCheckLoading(final List<CategoryModel> models) {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(models, 1);
            }
        }, INIT_DELAY);
    }

    /**
     * Each call ends the chain if loading was closed already or the page is finishing. The call at
     * count MAX_TIMES closes loading without further tests, and otherwise loading closes as soon
     * as the data looks settled.
     */
    private void delayCheckLoading(final List<CategoryModel> models, final int times) {
        if (!mInWaitLoding) {
            return;
        }
        if (mOpenContext.getContext().isFinishing()) {
            return;
        }
        if (times >= MAX_TIMES) {
            closeLoading(models);
            return;
        }
        // Data counts as settled when no tracer is registered, or when the tracer is not rebasing
        // and the tree has no pending write task for this identifier.
        DataRecevieStateTracer tracer = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
        boolean console = tracer == null ? true:!tracer.isRebase()
                && !TreeOpFacade.identifier(mOpenContext.getIdentifier()).hasWriteTask();
        // Twelve or more rows already fill a screen, so loading closes no matter what the tracer
        // reports.
        console = listData.size() >= 12 ? true:console;
        if (console) {
            closeLoading(models);
        } else {
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayCheckLoading(models, times + 1);
                }
            }, DUR_DELAY);
        }
    }

    /**
     * Clearing the flag first lets any queued check return early, and it lets a later event start
     * a new chain.
     */
    private void closeLoading(List<CategoryModel> models) {
        mInWaitLoding = false;
        setState( new ContractCategoryList.State(models.size() > 0 ? "normal" : "empty", false));
    }

    private void onLoadMore() {

    }

    /**
     * Only conversation rows open the dialog. The event is reported as intercepted for every row
     * type.
     */
    private boolean onItemLongClick(int index, ItemViewObject item) {
        if (item instanceof ConversationViewObject) {
            mDialogController.onItemLongClick((ConversationViewObject) item);
        }
        return true;
    }

    /**
     * Rows without a CategoryModel, such as addon rows, are ignored. Otherwise actionUrl is passed
     * to Nav with the page context, or with the application when the page context is missing.
     */
    private boolean onItemClick(int index, ItemViewObject item) {
        MessageLog.e("MSGAPM", "category item click:" + System.currentTimeMillis());
        if (item.dataObject instanceof CategoryModel) {
            Nav
                .a(mOpenContext != null && mOpenContext.getContext() != null ? mOpenContext.getContext()
                    : Env.getApplication())
                .b(((CategoryModel)item.dataObject).actionUrl);
        }
        return true;
    }

    /* 删除 置顶 免打扰 标记已读*/
    private void onDialogClick(BubbleEvent event) {
        // The button text in strArg0 is compared with five fixed labels. Each one maps to a single
        // IOpCategory call on the row's model: remove, setRead, pin(true), pin(false) or remind
        // with 1. Any other text does nothing.
        if (mOpCategory == null) {
            return;
        }
        Object obj = event.object;
        if (obj == null || !(obj instanceof ItemViewObject)) {
            return;
        }
        ItemViewObject item = (ItemViewObject)obj;
        if (item.dataObject == null || !(item.dataObject instanceof CategoryModel)) {
            return;
        }
        CategoryModel model = (CategoryModel)item.dataObject;
        String text = event.strArg0;
        if ("删除会话".equals(text)) {
            mOpCategory.remove(mOpenContext.getIdentifier(), model);
        } else if ("标记已读".equals(text)) {
            mOpCategory.setRead(mOpenContext.getIdentifier(), model);
        } else if ("置顶会话".equals(text)) {
            mOpCategory.pin(mOpenContext.getIdentifier(), model, true);
        } else if ("取消置顶".equals(text)) {
            mOpCategory.pin(mOpenContext.getIdentifier(), model, false);
        } else if ("免打扰".equals(text)) {
            mOpCategory.remind(mOpenContext.getIdentifier(), model, 1);
        }
    }
    /**
     * The spinner flag set here is cleared by the next data event from the model pipe.
     */
    private void onRefresh() {
        setProperty("refreshing", true);
        mDialogController.onStart(2);
        mModelImpl.refresh(mOpenContext.getIdentifier(), mProps.modelCode);
    }

    /**
     * Stamps each row's ext with the payload and its index, then drops section-component rows from
     * the list, logging their ccode when one is present.
     */
    private void attachContext(List<ItemViewObject> vos, Map<String, Object>  payload) {
        // This writes into the caller's map, so the shared payload of start carries the time of
        // the latest attach.
        payload.put("uiStartTime", System.currentTimeMillis());
        List<ItemViewObject> removes = new ArrayList<>();
        for (int i = 0 ; i < vos.size() ; i++) {
            ItemViewObject vo = vos.get(i);
            if (vo == null) {
                continue;
            }
            if (vo.ext == null) {
                vo.ext = new HashMap<>();
            }
            if (!CollectionUtil.isEmpty(payload)) {
                vo.ext.putAll(payload);
            }
            // idx is the position before the section rows are removed, so rows after a removed
            // section keep their earlier index values.
            vo.ext.put("idx", i);
            if ("component.message.category.section".equals(vo.componentName)) {
                removes.add(vo);
                String ccode = ValueUtil.getString(vo.data,"ext.ccode");
                if (!TextUtils.isEmpty(ccode)) {
                    MessageLog.e(TAG,ccode);
                }
            }
        }
        // The rows are removed after the loop so that indices stay stable while it iterates. Null
        // rows are skipped above but stay in the list.
        if (!CollectionUtil.isEmpty(removes)) {
            vos.removeAll(removes);
        }
    }

    /**
     * Yields the section's own row, when it converts, followed by one row per child that converts.
     * For a section with three children this gives 1 + 3 rows, and the caller records an offset of
     * 3.
     */
    private static List<ItemViewObject> convert(CategoryModel categoryModel) {
        ArrayList<ItemViewObject> vos = new ArrayList<>();
        ItemViewObject vo = tranDO2VO(categoryModel);
        if (vo != null) {
            vos.add(vo);
        }
        if (categoryModel.categoryModels != null && categoryModel.categoryModels.size() > 0) {
            for (int i = 0 ; i < categoryModel.categoryModels.size() ; i++) {
                vo = tranDO2VO(categoryModel.categoryModels.get(i));
                if (vo != null) {
                    // A child with no sort priority (0) or a negative one is raised to 100.
                    if (vo.priority < 1) {
                        vo.priority = 100;
                    }
                    // Only the last converted child position gets padding. If the last child
                    // returns null, no row gets it.
                    if (i == categoryModel.categoryModels.size() - 1) {
                        vo.hasPadding = true;
                    }
                    vos.add(vo);
                }
            }
        }
        return vos;
    }

    /**
     * Picks the row kind: a model with children becomes a title row, a model with another
     * non-empty component uses that component, and anything else becomes a conversation row filled
     * from the view.* data keys. A null model gives an empty row, and a childless section
     * component gives null.
     */
    @Nullable
    private static ItemViewObject tranDO2VO(CategoryModel model) {
        ItemViewObject vo = new ItemViewObject();
        if (model != null) {
            if (model.categoryModels != null && model.categoryModels.size() > 0) {
                vo.componentName = "component.message.category.title";
            } else if (!TextUtils.isEmpty(model.component) && !"component.message.category.conversation".equals(model.component)) {
                // This branch is reached only when categoryModels is null or empty. A section
                // component without children is skipped.
                if ("component.message.category.section".equals(model.component) && (model.categoryModels == null || model.categoryModels.size() == 0)) {
                    return null;
                }
                vo.componentName = model.component;
            } else {
                vo = new ConversationViewObject();
                ((ConversationViewObject) vo).title = ObjectUtil.toString(model.getData().get("view.title"), "");
                ((ConversationViewObject) vo).extTitle = ObjectUtil.toString(model.getData().get("view.extTitle"), "");
                ((ConversationViewObject) vo).titleTip = ObjectUtil.toString(model.getData().get("view.tag"), "");
                ((ConversationViewObject) vo).headPic = ObjectUtil.toString(model.getData().get("view.headIcon"), "");
                ((ConversationViewObject) vo).content = ObjectUtil.toString(model.getData().get("view.content"), "");
                ((ConversationViewObject) vo).rightContent = ObjectUtil.toString(model.getData().get("view.rightContent"), null);
                ((ConversationViewObject) vo).leftIcon = ObjectUtil.toString(model.getData().get("view.leftIcon"), null);
                ((ConversationViewObject) vo).rightIcon = ObjectUtil.toString(model.getData().get("view.rightIcon"), null);
                ((ConversationViewObject) vo).unReadNum = ObjectUtil.toInt(model.getData().get("view.tipNumber"));
                ((ConversationViewObject) vo).speakerInfo = ObjectUtil.toString(model.getData().get("view.notice"), "");
                ((ConversationViewObject) vo).dialogFlags = ObjectUtil.toInt(model.getData().get("view.dialogFlags"));
                ((ConversationViewObject) vo).isPinned = ObjectUtil.toInt(model.getData().get("view.sticked")) == 1;
                vo.isGuided = ObjectUtil.toInt(model.getData().get("view.guide")) == 1;
                ((ConversationViewObject) vo).summaryType = ObjectUtil.toInt(model.getData().get("var.summaryType"));
                ((ConversationViewObject) vo).tipType = ObjectUtil.toInt(model.getData().get("view.tipType"));
            }
            // When this config sampling check passes, conversation models are given the alternate
            // "conversation2" component. A model whose component field is empty keeps its
            // conversation row class but is not renamed.
            if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch","categoryDXSwitch",0L)) {
                if ("component.message.category.conversation".equals(model.component)) {
                    vo.componentName = "component.message.category.conversation2";
                }
            }
            // sort.key and sort.priority feed the placement logic in plusAddons, and conversion of
            // a missing key is left to ObjectUtil.
            vo.time = ObjectUtil.toLong(model.getData().get("sort.key"));
            vo.priority = ObjectUtil.toInt(model.getData().get("sort.priority"));
            vo.dataObject = model;
            vo.data = model.getData();
        }
        return vo;
    }

    private void putOffset(int index,int offset) {
        mMap4Offset.put(index, offset);
    }

    private void resetOffset() {
        mMap4Offset.clear();
    }

    /**
     * Flat position = section index + childIndex + the offsets of all earlier sections, counting
     * only positive ones. For example, with offsets {0→2, 1→0}, section 2 starts at 2 + 0 + 2 = 4.
     */
    private int withOffset(int location, int childIndex) {
        int offset = 0;
        for (Integer offsetv:mMap4Offset.headMap(location).values()) {
            if (offsetv > 0) {
                offset = offset + offsetv;
            }
        }
        return childIndex + location + offset;
    }

    /**
     * Inserts one row per configured addon into a fully rebuilt list. Placement comes from the
     * addon's index map: value, type, anchor, condition and priority. An addon whose type or
     * anchor matches no branch is dropped.
     */
    private void plusAddons(List<ItemViewObject> vos) {
        int addonIdx;
        long time;
        String whenTo;
        String condition;
        int priority;
        for (ContractCategoryList.Item addon:mProps.addons) {
            ItemViewObject vo = new ItemViewObject();
            vo.componentName = addon.name;
            // The row's data map is assumed to exist on a new ItemViewObject, since putAll is
            // called on it directly.
            if (addon.ext != null) {
                vo.data.putAll(addon.ext);
            }
            addonIdx = 0;
            time = 0l;
            whenTo = null;
            condition = null;
            priority = 0;
            // A failed conversion leaves the remaining fields at their defaults. The resulting
            // null type then drops the addon.
            try {
                time = ObjectUtil.toLong(addon.index.get("value"));
                whenTo = ObjectUtil.toString(addon.index.get("type"),null);
                condition = ObjectUtil.toString(addon.index.get("condition"),null);
		priority = ObjectUtil.toInt(addon.index.get("priority"));
            } catch (Exception e) {
                //ignore
            }

            // For type "time", value is an age in milliseconds with anchor "now", or an absolute
            // time with anchor "1970". The rows are assumed to be sorted newest first.
            if ("time".equals(whenTo)) {
                String anchor = ObjectUtil.toString(addon.index.get("anchor"),null);
                if ("now".equals(anchor)) {
                    // Worked example: now = 10000 and value = 3000 give a threshold of 7000. With
                    // row times [9000, 8000, 6000], all at priority 0, the scan stops at index 2,
                    // so the addon goes above the 6000 row.
                    time = System.currentTimeMillis() - time;
                    addonIdx = 0;
                    for (;addonIdx < vos.size() && (vos.get(addonIdx).priority > priority || (vos.get(addonIdx).time == 0 || vos.get(addonIdx).time > time));addonIdx++) {
                    }
                    // Whatever the time scan found, the addon never goes above a row whose
                    // priority is higher than its own.
                    for (;addonIdx<vos.size() && vos.get(addonIdx).priority > priority;addonIdx++) {
                    }
                    // With "alongBelow", at least one row must follow the insertion point. In the
                    // example above, 2 + 1 >= 3, so the addon is skipped.
                    if ("alongBelow".equals(condition) && (addonIdx + 1) >= vos.size()) {
                        continue;
                    }
                    vos.add(addonIdx,vo);
                } else if ("1970".equals(anchor)) {
                    addonIdx = 0;
                    // Scans upward from the last row past rows that are older than value, have
                    // time 0 or have a higher priority. With times [9000, 8000, 6000] and value
                    // 7000 it stops at index 1.
                    for (addonIdx = vos.size() - 1;addonIdx >= 0 && (vos.get(addonIdx).priority > priority || (vos.get(addonIdx).time == 0 || vos.get(addonIdx).time < time));addonIdx--) {

                    }
                    // Every row was passed over, so the scan restarts from the top.
                    if (addonIdx < 0) {
                        addonIdx = 0;
                    }
                    for (;addonIdx < vos.size() && vos.get(addonIdx).priority > priority;addonIdx++) {
                    }
                    if ("alongBelow".equals(condition) && (addonIdx + 1) >= vos.size()) {
                        continue;
                    }
                    // In the example, 1 < 2, so the addon is inserted at index 1. An index at or
                    // past the last row appends the addon at the end instead.
                    if (addonIdx < vos.size() - 1) {
                        vos.add(addonIdx,vo);
                    } else {
                        vos.add(vo);
                    }
                }
            } else if ("order".equals(whenTo)) {
                // For "order", value is the target index. With "alongBelow", value 4 in a list of
                // five rows is skipped because 4 + 1 >= 5.
                if ("alongBelow".equals(condition) && (time + 1) >= vos.size()) {
                    continue;
                }
                // The target index moves down past rows with a higher priority, and the addon is
                // appended when that runs past the end.
                addonIdx = (int)time;
                for (; addonIdx < vos.size() && vos.get(addonIdx).priority > priority ;addonIdx++) {
                }
                if (addonIdx > vos.size() - 1) {
                    vos.add(vo);
                } else {
                    vos.add(addonIdx,vo);
                }
            }
        }
    }

    /**
     * Returns true for refresh, click and load-more, the long-press result for long presses, and
     * false for dialog clicks and unknown names.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event){
        boolean intercepted = false;
        switch (event.name){
            case "event.message.category.refresh":
                onRefresh();
                intercepted = true;
                break;
            // intArg0 is used directly as an index into listData, so it must match the list as it
            // is now.
            case "event.message.category.item.click":
                int index = event.intArg0;
                ItemViewObject item = listData.get(index);
                onItemClick(index,item);
                intercepted = true;
                break;
            case "event.message.category.item.long":
                index = event.intArg0;
                item = listData.get(index);
                intercepted = onItemLongClick(index,item);
                break;
            case "event.message.category.loadmore":
                onLoadMore();
                intercepted = true;
                break;
            // The dialog choice is applied, but the event is not reported as intercepted.
            case "event.message.category.dialog.click":
                onDialogClick(event);
                break;
            default:
                break;
        }
        return intercepted;
    }

}
