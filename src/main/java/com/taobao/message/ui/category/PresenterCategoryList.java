/*
 * Turns groups of CategoryModel into one flat observable list of rows, each group a head row then
 * its child rows, and keeps that list in step with SectionEvents from the model pipe. mMap4Offset
 * records each group's child-row count by group index, so a (group, index) pair from an event can
 * be turned into a flat row position. After each event the presenter picks a loading, normal or
 * empty state, and may first run a delayed check chain while loading is shown. setProps has to run
 * before start, because start reads mProps and mOpenContext; end disposes every subscription both
 * methods added.
 */
package com.taobao.message.ui.category;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresenterCategoryList extends BaseReactPresenter<ContractCategoryList.State> {

    private static final String TAG = "PresenterCategoryList";
    /**
     * The first loading check runs 2000 ms after it is scheduled and retries every 500 ms. With
     * the counter starting at 1 and closing at 6, loading is forced off after at most 2000 + 5 ×
     * 500 = 4500 ms.
     */
    private static final long INIT_DELAY = 2 * 1000L;
    private static final long DUR_DELAY = 500L;
    private static final long MAX_TIMES = 6L;

    private ModelCategory mModelImpl;
    private OpenContext mOpenContext;
    private CategoryDialogController mDialogController;
    protected ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Key is a group's index in the model list, value is that group's child-row count (converted
     * rows minus the head). Being sorted, headMap yields exactly the groups before a given one.
     */
    private TreeMap<Integer, Integer> mMap4Offset = new TreeMap<>();
    /**
     * True while a delayed loading check is pending; it stops a second chain being started and
     * lets a running chain stop once loading is closed.
     */
    private boolean mInWaitLoding;
    private ContractCategoryList.Props mProps;
    private ContractCategoryList.State mLastState;
    /**
     * Stays true until the first SectionEvent. Until then PAGE_RESUME does nothing, and getAndSet
     * in the event handler makes the load stat go out only once.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);
    private final IEventDispatcher mDispatcher;
    private boolean mPartDataFlag;
    /**
     * When false, start always shows "normal" and events set normal or empty at once, with no
     * delayed check.
     */
    public static boolean sShowLoading;

    public PresenterCategoryList(@NonNull ModelCategory model,IEventDispatcher dispatcher){
        this.mModelImpl = model;
        this.mDispatcher = dispatcher;
    }

    /**
     * Each call adds another lifecycle subscription to disposables, so end disposes it too.
     */
    public void setProps(ContractCategoryList.Props props) {
        mProps = props;
        mOpenContext = props.getOpenContext();
        disposables.add(mProps.getOpenContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                switch (pageLifecycle) {
                    case PAGE_RESUME:
                        // Resume pushes a new State built from true only after the first event has
                        // arrived.
                        if(!mFirstLoad.get()) {
                            setState(new ContractCategoryList.State(true));
                        }
                        break;
                }
            }
        }));
    }

    /**
     * A null list leaves the current rows untouched; otherwise every group is flattened and the
     * rows are replaced in one reset. partData is only read by a later start.
     */
    public void setInitData(List<CategoryModel> convDataList,boolean partData){
        if(convDataList == null){
            return;
        }
        List<ItemViewObject> tmp = new ArrayList<>();
        for(int i=0; i<convDataList.size(); i++){
            tmp.addAll(convert(convDataList.get(i)));
        }
        listData.reset(tmp);
        mPartDataFlag = partData;
    }


    @Override
    public void start() {
        // startTime feeds both the first-load timing stat and the startPointTime entry attached to
        // rows; partFlag is a snapshot taken before any event arrives.
        final long startTime = System.currentTimeMillis();
        final boolean partFlag = mPartDataFlag;
        // With loading enabled, rows preloaded by setInitData show "normal" at once; an empty list
        // shows "loading" unless isNoShimmerHead is set.
        if(sShowLoading){
            if(listData.size() > 0){
                setState(new ContractCategoryList.State("normal",partFlag));
            } else {
                setState(new ContractCategoryList.State(mProps.isNoShimmerHead?"normal":"loading",partFlag));
            }
        } else {
            setState(new ContractCategoryList.State("normal",false));
        }
        setListProperty("categorylist", listData);
        // One map is shared by every event; attachContext overwrites its uiStartTime on each call
        // before copying it into rows.
        final HashMap<String,Object> map = new HashMap<>();
        map.put("startPointTime",startTime);
        disposables.add(mModelImpl.modelPipe().subscribe(new Consumer<ModelCategory.SectionEvent>() {
            @Override
            public void accept(ModelCategory.SectionEvent event) {
                // Any model event ends the pull-to-refresh indicator that onRefresh turned on.
                setProperty("refreshing", false);
                List<CategoryModel> origin = event.getList();
                switch (event.getType()) {
                    // A negative event.section means whole groups arrive at getFrom()+i with index
                    // 0. For example, with map {0:2, 1:0}, a group inserted at 2 lands at
                    // withOffset(2,0) = 2 + 2 = 4, after head 0, its two children and head 3.
                    case 0: // add
                        for(int i=0;i<event.getCount(); i++) {
                            int convertSection = event.section >= 0?(event.section):(event.getFrom() + i);
                            int convertIndex =  event.section >= 0?(event.getFrom()+i):(0);
                            List<ItemViewObject> convertList = convert(origin.get(convertSection));
                            attachContext(convertList,map);
                            listData.addAll(withOffset(convertSection,convertIndex), convertList);
                            putOffset(convertSection,convertList.size()-1);
                        }
                        break;
                    case 3: // remove
                        for(int i=0;i<event.getCount(); i++) {
                            int deleteSection = event.section >= 0?(event.section):(event.getFrom() + i);
                            int deleteIndex =  event.section >= 0?(event.getFrom()+i):(0);
                            // The position is computed while this section's entry is still in the
                            // map. A child removal takes one row and shrinks the section's entry; a
                            // section removal takes its head row and its child rows and drops the
                            // entry.
                            int position = withOffset(deleteSection,deleteIndex);
                            if(event.section >= 0) {
                                listData.remove(position);
                                Integer children = mMap4Offset.get(deleteSection);
                                if(children != null) {
                                    putOffset(deleteSection,children - 1);
                                }
                            } else {
                                Integer children = mMap4Offset.remove(deleteSection);
                                // A group takes its head row plus its recorded children; a missing
                                // or non-positive count counts as zero. Each remove uses the same
                                // position because the rows behind it shift up, so a count of 2
                                // removes 3 rows at that spot.
                                int rows = 1 + (children != null && children > 0 ? children : 0);
                                for(int r = 0; r < rows; r++) {
                                    listData.remove(position);
                                }
                            }
                        }
                        break;
                    // The map is cleared and rebuilt from the converted groups, keyed by model
                    // index, before addons are inserted. convert always returns at least the head
                    // row, so addAll is true for every group.
                    case 1: // rebuild whole list
                        List<ItemViewObject> result = new ArrayList<>();
                        resetOffset();
                        for(int i=0;i<event.getCount(); i++) {
                            int targetIndex = event.getFrom() + i;
                            List<ItemViewObject> tmp = convert(origin.get(targetIndex));
                            if(result.addAll(tmp)) {
                                putOffset(targetIndex,tmp.size()-1);
                            }
                        }
                        plusAddons(result);
                        attachContext(result,map);
                        listData.reset(result);
                        break;
                    // Handled exactly like type 1: offsets are rebuilt, addons are spliced in,
                    // context is attached and the list is replaced.
                    case 2: // rebuild whole list
                        List<ItemViewObject> movedList = new ArrayList<>();
                        resetOffset();
                        for(int i=0;i<event.getCount(); i++) {
                            int targetIndex = event.getFrom() + i;
                            List<ItemViewObject> tmp = convert(origin.get(targetIndex));
                            if(movedList.addAll(tmp)){
                                putOffset(targetIndex,tmp.size()-1);
                            }
                        }
                        plusAddons(movedList);
                        attachContext(movedList,map);
                        listData.reset(movedList);
                        break;

                }
                // If "loading" is showing, the first such event starts one delayed check chain and
                // later events leave it alone. Otherwise the state follows the size of the event's
                // model list.
                if(sShowLoading) {
                    if(mLastState != null && "loading".equals(mLastState.state)) {
                        if(!mInWaitLoding){
                            mInWaitLoding = true;
                            delayCheckLoading(origin);
                        }
                    } else {
                        setState(new ContractCategoryList.State(origin.size()>0?"normal":"empty",false));
                    }
                } else {
                    setState(new ContractCategoryList.State(origin.size()>0?"normal":"empty",false));
                }
                // Type dimension is "0" when the onTab param is true and "1" otherwise;
                // dataLoadTime is measured from start(), not from the refresh call.
                if(mFirstLoad.getAndSet(false)){
                    Map<String,String> dimens = new HashMap<>();
                    dimens.put("type",mProps.getParam().getBoolean("onTab")?"0":"1");
                    Map<String,Double> measures = new HashMap<>();
                    measures.put("dataLoadTime",(double)(System.currentTimeMillis()-startTime));
                    measures.put("loadSize",(double)origin.size());
                    MsgMonitor.commitStat("messageBox","MainPageLoad",dimens,measures);
                }
            }
        }));
        // The pipe is subscribed before refresh is called, so events caused by that refresh reach
        // the handler above.
        mDialogController = new CategoryDialogController(mOpenContext.getContext(), mModelImpl, mProps.getIdentify(),mDispatcher);
        mModelImpl.refresh(mProps.getIdentify(),mProps.modelCode);
    }

    /**
     * Starts the check chain with counter 1 after INIT_DELAY.
     */
    private void delayCheckLoading(final List<CategoryModel> origin){
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(origin, 1);
            }
        }, INIT_DELAY);
    }

    /**
     * do/while(false) lets each break leave the check early. The chain stops when loading was
     * already closed or the activity is finishing, and at counter 6 it closes loading anyway. Work
     * counts as done when no tracer is registered, or when there is no rebase and no write task
     * for this identify. With 12 or more rows, or no pending work, loading closes; otherwise it
     * retries after 500 ms with the counter plus one. It uses the model list of the event that
     * started the chain, not the newest one.
     */
    private void delayCheckLoading(final List<CategoryModel> origin,final int times){
        do{
            if(!mInWaitLoding) {
                break;
            }
            if(mOpenContext.getContext().isFinishing()) {
                break;
            }
            if(times >= MAX_TIMES) {
                closeLoading(origin);
                break;
            }
            DataRecevieStateTracer tracer = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
            boolean noTaskInner = null == tracer?true:((!tracer.isRebase()&& !TreeOpFacade.identifier(mProps.getIdentify()).hasWriteTask())?true:false);
            int listSize = listData.size();
            boolean condictionSize = listSize >= 12?true:noTaskInner;
            if(!(condictionSize)) {
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayCheckLoading(origin, times+1);
                    }
                }, DUR_DELAY);
                break;
            }
            closeLoading(origin);
        }while(false);
    }

    /**
     * Clearing the flag makes any retry still queued return at once.
     */
    private void closeLoading(List<CategoryModel> origin) {
        mInWaitLoding = false;
        setState(new ContractCategoryList.State(origin.size()>0?"normal":"empty",false));
    }

    /**
     * The last state is kept so the event handler can tell whether "loading" is currently shown.
     */
    @Override
    public void setState(ContractCategoryList.State state) {
        super.setState(state);
        this.mLastState = state;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.message.category.refresh":
                onRefresh();
                return true;
            case "event.message.category.item.click":
                onItemClick(event.intArg0, listData.get(event.intArg0));
                return true;
            case "event.message.category.item.long":
                onItemLongClick(event.intArg0, listData.get(event.intArg0));
                return true;
            case "event.message.category.loadmore":
                onLoadMore();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void end() {
        super.end();
        disposables.dispose();
    }

    /**
     * Flat position is group + index plus the child counts of every earlier group that has a
     * positive count. With map {0:2, 1:0, 2:3}, withOffset(2,0) = 2 + 2 = 4.
     */
    private int withOffset(int number, int range){
        int offset = number + range;
        SortedMap<Integer,Integer> tmp = mMap4Offset.headMap(number);
        Iterator<Integer> iterator = tmp.values().iterator();
        while(iterator.hasNext()){
            int value = iterator.next();
            if(value > 0){
                offset = offset + value;
            }
        }
        return offset;
    }

    private void resetOffset(){
        mMap4Offset.clear();
    }
    private void putOffset(int index,int size){
        mMap4Offset.put(index,size);
    }


    private void onLoadMore() {
    }


    /**
     * Needs start to have run first, since mDialogController is only created there; the next model
     * event resets "refreshing" to false.
     */
    private void onRefresh() {
        setProperty("refreshing", true);
        mDialogController.onStart(2);
        mModelImpl.refresh(mProps.getIdentify(),mProps.modelCode);
    }

    /**
     * Each addon from props is placed into the already-built row list. If reading the index config
     * throws, the values read so far stay and the rest keep their defaults of 0 or null. A throw
     * on the first read leaves type null, so that addon is not inserted at all.
     */
    private void plusAddons(List<ItemViewObject> origin){
        for(ContractCategoryList.Item item:mProps.addons){
            ItemViewObject vo = new ItemViewObject();
            vo.componentName = item.name;
            if(item.ext!=null){
                vo.data.putAll(item.ext);
            }
            int priority = 0;
            long value = 0;
            String type = null;
            String condition = null;
            try{
                value = ObjectUtil.toLong(item.index.get("value"));
                type = ObjectUtil.toString(item.index.get("type"),null);
                condition = ObjectUtil.toString(item.index.get("condition"),null);
                priority = ObjectUtil.toInt(item.index.get("priority"));
            }catch(Exception e){

            }
            if("time".equals(type)){
                String anchor = ObjectUtil.toString(item.index.get("anchor"),null);
                if("now".equals(anchor)){
                    // The cutoff is now minus value. The scan skips rows with a larger priority
                    // number, rows with time 0, and rows newer than the cutoff, and stops at the
                    // first row at or before it.
                    long time = System.currentTimeMillis() - value;
                    int index = 0;
                    while(index < origin.size() && (origin.get(index).priority>priority || origin.get(index).time==0 || origin.get(index).time > time)){//匹配到小于当前日期且大于待插入日期的位置
                        index++;
                    }
                    //匹配到比当前位置优先级要大(数字更小)的，插入到优先级大数组的后面(待调整)
                    while(index < origin.size() && origin.get(index).priority > priority){
                        index++;
                    }
                    // With alongBelow, the addon is dropped unless at least two rows sit at or
                    // after the insertion point; for example, with 5 rows and index 4 it is
                    // skipped.
                    if("alongBelow".equals(condition) && index +1 >= origin.size()){
                        continue;
                    }
                    origin.add(index,vo);
                }else if ("1970".equals(anchor)){
                    // Here value is an absolute time. The scan walks back from the last row past
                    // rows with a larger priority number, time 0 or an older time, and clamps to 0
                    // if it runs off the front.
                    int index = origin.size() - 1;
                    while(index >= 0 && (origin.get(index).priority>priority ||  origin.get(index).time==0 || origin.get(index).time < value)){//匹配到大于当前日期且小于待插入日期的位置
                        index--;
                    }
                    if(index < 0){
                        index = 0;
                    }
                    //匹配到比当前位置优先级要大(数字更小)的，插入到优先级大数组的后面(待调整)
                    while(index < origin.size() &&origin.get(index).priority > priority){
                        index++;
                    }
                    if("alongBelow".equals(condition) && index +1>=origin.size()){
                        continue;
                    }
                    // An index equal to the last row appends after it rather than inserting before
                    // it; with 4 rows and index 3, the addon becomes row 4.
                    if(index < origin.size() - 1){
                        origin.add(index,vo);
                    }else{
                        origin.add(vo);
                    }
                }
            }else if("order".equals(type)) {
                // value is a fixed row index. For example, with value 2 and 5 rows whose rows 2
                // and 3 have a larger priority number, the index moves to 4 and the addon is
                // inserted there.
                if ("alongBelow".equals(condition) && value + 1 >= origin.size()){//配置在第N个元素后，但是本次集合并不大于N个
                    continue;
                }
                int index = (int) value;
                while(index < origin.size() && origin.get(index).priority > priority){
                    index++;
                }
                if(index > origin.size() - 1){
                    origin.add(vo);
                }else{
                    origin.add(index,vo);
                }
            }
        }
    }

    /**
     * Sets a fresh uiStartTime, then copies every context entry, startPointTime included, into
     * each row's ext.
     */
    private void attachContext(List<ItemViewObject> target,HashMap<String,Object> context){
        context.put("uiStartTime",System.currentTimeMillis());
       for(ItemViewObject vo:target){
           vo.ext.putAll(context);
       }
    }

    /**
     * Navigation happens only for rows whose dataObject is a CategoryModel, as every converted
     * row's is. It uses the open context when there is one and falls back to the application
     * context.
     */
    private boolean onItemClick(int position, ItemViewObject target) {
        MessageLog.e("MSGAPM","category item click:" + System.currentTimeMillis());
        if(target.dataObject instanceof CategoryModel) {
            Nav.a(mOpenContext != null && mOpenContext.getContext() != null ? mOpenContext.getContext() : Env.getApplication()).b(((CategoryModel) target.dataObject).actionUrl);
        }
        return true;
    }

    /**
     * Only conversation rows open the dialog; title and custom-component rows are ignored but the
     * event is still consumed.
     */
    private boolean onItemLongClick(int index,ItemViewObject target) {
        if(target instanceof ConversationViewObject){
            mDialogController.onItemLongClick((ConversationViewObject) target);
        }
        return true;
    }

    /**
     * Returns one head row plus one row per child, so its size minus one is the child count stored
     * in mMap4Offset. A child priority below 1 becomes 100, and only the last child gets padding.
     */
    private static List<ItemViewObject> convert(CategoryModel obj){
        List<ItemViewObject> tmp = new ArrayList<>();
        ItemViewObject head = tranDO2VO(obj);
        tmp.add(head);
        if(obj.categoryModels!=null && obj.categoryModels.size()>0){
            for(int i=0;i< obj.categoryModels.size(); i++) {
                ItemViewObject child = tranDO2VO(obj.categoryModels.get(i));
                if(child.priority < 1){
                    child.priority = 100;
                }
                if (i == obj.categoryModels.size() - 1) {
                    // last child of the group gets padding
                    child.hasPadding = true;
                }
                tmp.add(child);
            }
        }
        return tmp;
    }

    /**
     * Picks the row type: a model with children becomes a title row, an empty or conversation
     * component becomes a ConversationViewObject filled from "view." keys, and any other component
     * name is kept as is. For a null model it returns a bare ItemViewObject.
     */
    private static ItemViewObject tranDO2VO(CategoryModel convDO){
        ItemViewObject conversationViewObject = new ItemViewObject();
        if(convDO != null){
            if(convDO.categoryModels!=null && convDO.categoryModels.size()>0) {
                conversationViewObject.componentName = "component.message.category.title";
            } else if(TextUtils.isEmpty(convDO.component) || "component.message.category.conversation".equals(convDO.component)) {
                String tmp = ObjectUtil.toString(convDO.getData().get("view.title"),"");
                conversationViewObject = new ConversationViewObject();
                ((ConversationViewObject)conversationViewObject).title = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.tag"),"");
                ((ConversationViewObject)conversationViewObject).titleTip = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.headIcon"), "");
                ((ConversationViewObject)conversationViewObject).headPic = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.content"),"");
                ((ConversationViewObject)conversationViewObject).content = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.rightContent"),null);
                ((ConversationViewObject)conversationViewObject).rightContent = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.leftIcon"),null);
                ((ConversationViewObject)conversationViewObject).leftIcon = tmp;

                tmp = ObjectUtil.toString(convDO.getData().get("view.rightIcon"),null);
                ((ConversationViewObject)conversationViewObject).rightIcon = tmp;

                int intTmp = ObjectUtil.toInt(convDO.getData().get("view.tipNumber"));
                ((ConversationViewObject)conversationViewObject).unReadNum = intTmp;

                ((ConversationViewObject)conversationViewObject).isShowNum = ObjectUtil.toInt(convDO.getData().get("view.tipType")) == 0;

                ((ConversationViewObject)conversationViewObject).speakerInfo = ObjectUtil.toString(convDO.getData().get("view.notice"),"");;

                ((ConversationViewObject)conversationViewObject).dialogFlags = ObjectUtil.toInt(convDO.getData().get("view.dialogFlags"));

                ((ConversationViewObject)conversationViewObject).isPinned = ObjectUtil.toInt(convDO.getData().get("view.sticked"))==1;
            }else{
                conversationViewObject.componentName = convDO.component;
            }
            // Sort time and priority come from the "sort." keys and drive where plusAddons inserts
            // addons. data is the map that getData() returns.
            conversationViewObject.time = ObjectUtil.toLong(convDO.getData().get("sort.key"));
            conversationViewObject.priority = ObjectUtil.toInt(convDO.getData().get("sort.priority"));
            conversationViewObject.dataObject = convDO;
            conversationViewObject.data = convDO.getData();
        }
        return conversationViewObject;
    }

    /**
     * Returns the live list the view is bound to, not a copy.
     */
    public List<ItemViewObject> getViewObjects() {
        return listData;
    }


}
