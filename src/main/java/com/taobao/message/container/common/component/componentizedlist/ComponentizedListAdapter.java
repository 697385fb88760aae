/*
 * Drives a RecyclerView in which each data item is drawn by a list-item component found under the
 * name getItemName gives for it, with degradeItem supplying a fallback when no component can be
 * had. getItemViewType resolves the component, assembles it into the group, asks it for a view
 * type and leaves it in mCurrentItem. onCreateViewHolder and onBindViewHolder then use that same
 * field, so they rely on getItemViewType having just run.
 */
package com.taobao.message.container.common.component.componentizedlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Description : 组件化的listview adapter
 */
public abstract class ComponentizedListAdapter<VO> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IComponentizedListItem.ItemViewTypeHelper{

    private static final String TAG = "CompListAdapter";

    protected final OpenContext mOpenContext;
    /**
     * Highest view type handed out so far; -1 means none has been handed out.
     */
    private int maxType = -1;
    protected IComponentizedListItem mCurrentItem;
    protected AbsComponentGroup mComponentGroup;
    protected List<VO> mData = new ArrayList<VO>();

    public ComponentizedListAdapter(OpenContext openContext,AbsComponentGroup componentGroup){
        this.mOpenContext = openContext;
        this.mComponentGroup = componentGroup;
    }

    @Override
    public int allocateItemType() {
        // Pre-incrementing from -1 makes the first type 0, then 1, 2 and so on, so the types stay
        // unique within this adapter.
        return ++maxType;
    }

    void assembleItemIfNeed(IComponentizedListItem item){
        // Assembles when the item is an AbsComponent whose parent isn't this group, or when the
        // group holds nothing under the item's name. A null item is never assembled, because &&
        // binds before ||.
        if((item instanceof AbsComponent && mComponentGroup != ((AbsComponent) item).getParent())
                || item != null && mComponentGroup.getComponentByName(item.getName()) == null){
            mComponentGroup.assembleComponent(item);
        }
    }

    /**
     * 当没有确定类型时，由子类实现给出降级的组件
     *
     * @param varID 名称
     * @param vo data
     * @return
     */
    @NonNull
    protected abstract IComponentizedListItem degradeItem(@Nullable String varID, @Nullable VO vo);

    public List<VO> getData(){
        return mData;
    }

    @Override
    public int getItemCount() {
        MessageLog.d(TAG,"[getItemCount] :"+mData.size());
        return mData.size();
    }

    @Override
    public int getItemType() {
        return maxType;
    }

    @Override
    public int getItemViewType(final int position) {
        mCurrentItem = null;
        VO vo = mData.get(position);
        // degrade[0] stays true only while the item in hand is a fallback; below, it decides
        // whether a negative type counts as an error.
        final boolean[] degrade = {true};
        final String name = getItemName(vo);
        MessageLog.d(TAG,"[getItemViewType] name:"+name+" position:"+position);
        if(mOpenContext != null && !TextUtils.isEmpty(name)){
            // Lookup order: a component already in the group, then one polled from the
            // OpenContext's memory, then a blocking wait of at most 20 ms, and last the async load
            // with a degraded item shown in the meantime.
            mCurrentItem = (IComponentizedListItem) mComponentGroup.getComponentByName(name);
            if(mCurrentItem == null)
                mCurrentItem = (IComponentizedListItem) mOpenContext.pollComponentFromMemory(name);
            else
                degrade[0] = false;
            if(mCurrentItem == null){
                //这里给20ms机会
                try{
                    // blockingFirst waits on the calling thread. A timeout, an error or an empty
                    // stream throws and is caught here, which leaves mCurrentItem null for the
                    // async path.
                    mCurrentItem = (IComponentizedListItem)mOpenContext.getComponent(name).timeout(20, TimeUnit.MILLISECONDS).blockingFirst();
                    degrade[0] = false;
                } catch (Exception e){
                    MessageLog.e(TAG,e.toString());
                }
                if(mCurrentItem == null){
                    // The async load rebuilds the whole list once the component arrives on the
                    // main thread, posted after this layout pass (a component the timed-out wait
                    // cached comes at once, and a rebuild inside the layout is refused); until
                    // then the degraded item is shown.
                    mOpenContext.getComponent(name).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IComponentized>() {
                        @Override
                        public void accept(IComponentized comp) throws Exception {
                            MessageLog.d(TAG,"[switch view] name:"+name);
                            IComponentizedListItem componentizedListItem = (IComponentizedListItem)comp;
                            onComponentCreated(componentizedListItem);
                            notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG,"[getComponent] name:"+name+" failed");
                        }
                    });
                    mCurrentItem = degradeItem(name,vo);
                } else {
                    degrade[0] = false;
                    // Only a component fetched by the blocking wait or by the async load reaches
                    // onComponentCreated; one found in the group or in memory does not.
                    onComponentCreated(mCurrentItem);
                }
            } else {
                degrade[0] = false;
            }
        } else
            mCurrentItem = degradeItem(null,vo);

        int type = -1;
        try {
            assembleItemIfNeed(mCurrentItem);
            type = mCurrentItem.getItemViewType(vo, ComponentizedListAdapter.this);
            // A real component must give a type of 0 or more. A negative type from it is thrown so
            // that the catch swaps in the fallback, while a fallback's own negative type is let
            // through.
            if(!degrade[0]  && type < 0) {
                throw new IllegalArgumentException("type < 0, try degradeItem");
            }
        } catch (Exception e){
            MessageLog.e(TAG,e.getMessage());
            // The fallback replaces mCurrentItem for the create and bind calls that follow; type
            // keeps whatever value it had when the exception was thrown.
            mCurrentItem = degradeItem(name, vo);
            assembleItemIfNeed(mCurrentItem);
        }
        return type;
    }

    /**
     * 获取vo绑定的componentName
     * @param vo
     * @return
     */
    @Nullable
    protected abstract String getItemName(VO vo);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageLog.d(TAG,"[onBindViewHolder] type:"+holder.getItemViewType()+" position:"+position);
        try{
            // Binds with whichever component the most recent getItemViewType call left in
            // mCurrentItem.
            mCurrentItem.onBindViewHolder(holder,mData.get(position),position);
        } catch (Exception e){
            //如果是debug模式则持续崩溃避免追溯不到真实的放在哪
            MessageLog.e(TAG,e.getMessage());
            if(Env.isDebug()){
                throw e;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageLog.d(TAG,"[onCreateViewHolder] type:"+viewType);
        // If getItemViewType has not set an item, a fallback with no name and no data builds the
        // holder.
        if(mCurrentItem == null)
            mCurrentItem = degradeItem(null,null);
        return mCurrentItem.onCreateViewHolder(parent,viewType);
    }

    /**
     * 在同步拿组件超时后走异步，或者直接异步拿组件，可以在这里回调
     * 仅供优化用，可以空实现
     * @param item
     */
    protected void onComponentCreated(IComponentizedListItem item){

    }

    /**
     * 设置数据
     * @param data
     */
    public void setData(List<VO> data){
        // A null list is ignored. Otherwise the caller's list itself becomes the adapter's data,
        // not a copy, and this method makes no notify call.
        if(data != null)
            this.mData = data;
    }

}
