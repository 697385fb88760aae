/*
 * Keeps the lists behind a grid overview: fullListItems holds every data item, listItems the part
 * that fits on screen, and operationItems the plus and minus buttons. Visible data is always cut
 * again from fullListItems after the operation list changes, so data items plus buttons never
 * exceed spanCount times maxRowCount. Subclasses supply the adapter and, through
 * getOperationContent, the content string used to tell the buttons apart; all mutators are
 * synchronized on the presenter.
 */
package com.taobao.message.ui.widget.grid;

import android.support.v7.widget.RecyclerView;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.model.OverviewDataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GridOverviewWidgetPresenter {
    protected OverviewDataObject data = new OverviewDataObject();

    public OverviewDataObject getData(){
        return data;
    }

    public ObservableExArrayList<OverviewListItemDataObject> getListData(){
        return data.listItems;
    }

    protected RecyclerView.Adapter listAdapter;
    public RecyclerView.Adapter getListAdapter() {return listAdapter; }

    public abstract String getOperationContent(int type);

    /**
     * Stores the caller's list itself as fullListItems, so later add and remove calls change that
     * list. Operation items are rebuilt first because resetDataItems subtracts their count from
     * the space left for data.
     */
    public synchronized void reset(List<OverviewListItemDataObject> newData) {
        // set all items
        data.fullListItems = newData;

        // reset list
        // 添加操作按钮按照[+,-]的顺序设置
        List<OverviewListItemDataObject> operations = new ArrayList<>();
        if(data.plusButtonVisible.get()) {
            operations.add(new OverviewListItemDataObject() {
                {
                    type = TYPE_OPERATION_ITEM;
                    content = getOperationContent(1);
                    description = "添加";
                }
            });
        }
        if(data.minusButtonVisible.get()) {
            operations.add(new OverviewListItemDataObject() {
                {
                    type = TYPE_OPERATION_ITEM;
                    content = getOperationContent(2);
                    description = "删除";
                }
            });
        }
        data.operationItems.reset(operations);
        resetDataItems(newData);
    }

    public synchronized void resetDataItems(List<OverviewListItemDataObject> newData) {
        // Example: spanCount 4 and maxRowCount 2 give 8 cells; with both buttons 6 remain, so a
        // list of 10 shows its first 6 and a list of 3 shows all 3.
        int showCount = data.spanCount * data.maxRowCount;
        showCount -= data.operationItems.size();
        int maxNum = newData.size();
        showCount = showCount >= maxNum ? maxNum : showCount;
        List<OverviewListItemDataObject> cutNewData = newData.subList(0, showCount);
        data.listItems.reset(cutNewData);
    }

    /**
     * Returns false for null input or when no cell is free; new items still go into fullListItems
     * first, so a later re-cut can show them.
     */
    public synchronized boolean addDataItems(List<OverviewListItemDataObject> newData){
        if(newData == null) {
            return false;
        }
        data.fullListItems.addAll(newData);

        int showCount = data.spanCount * data.maxRowCount;
        showCount -= data.operationItems.size();
        int oldCount = data.listItems.size();

        if(showCount <= oldCount) {
            return false;
        }

        // Example: 6 free cells with 4 shown and 5 new items gives 9 > 6, so only the first 2 new
        // items are added.
        if((newData.size() + oldCount) > showCount) {
            newData = newData.subList(0, showCount - oldCount);
        }

        data.listItems.addAll(newData);
        return true;
    }

    /**
     * Each id is compared with item ids as its decimal string; at most one item is removed per id,
     * the last matching one, since the scan runs from the end. Null ids are skipped.
     */
    public synchronized boolean removeDataItems(List<Long> removeData){
        if(removeData == null) {
            return false;
        }

        Iterator<Long> iterator = removeData.iterator();
        while(iterator.hasNext()) {//遍历列表
            Long id = iterator.next();
            if(id == null) continue;
            for(int i=data.fullListItems.size()-1; i>=0; i--) {
                if(data.fullListItems.get(i).id.equals(String.valueOf(id))) {
                    data.fullListItems.remove(i);
                    break;
                }
            }
        }
        // Re-cutting from fullListItems lets items beyond the old limit fill the freed cells.
        resetDataItems(data.fullListItems);

        // operation items 在内容项改变的时候无法触发update事件，此处需要手动设置
        ObservableExArrayList<OverviewListItemDataObject> update = new ObservableExArrayList<>();
        update.addAll(data.operationItems);
        data.operationItems.reset(update);
        return true;
    }

    /**
     * Finds the button by comparing item content with getOperationContent(operator); after removal
     * one more cell is free, so the data list is re-cut to use it.
     */
    public synchronized boolean removeOperationButton(int operator) {
        for(int i=data.operationItems.size()-1; i>=0; i--) {
            OverviewListItemDataObject item = data.operationItems.get(i);
            if(item.type == OverviewListItemDataObject.TYPE_OPERATION_ITEM && item.content.equals(getOperationContent(operator))) {
                data.operationItems.remove(i);
                resetDataItems(data.fullListItems);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without change if a button with the same content exists.
     */
    public synchronized boolean addOperationButton(int operator, String desc) {
        for(OverviewListItemDataObject item : data.operationItems) {
            if(item.type == OverviewListItemDataObject.TYPE_OPERATION_ITEM && item.content.equals(getOperationContent(operator))) {
                return false;
            }
        }

        // 第一个是+，第二个是-
        ObservableExArrayList<OverviewListItemDataObject> update = new ObservableExArrayList<>();
        update.addAll(data.operationItems);
        // Operator 1 goes to the front and any other to the end, keeping plus before minus; the
        // data list is then re-cut because one cell fewer is left.
        update.add(operator == 1 ? 0 : data.operationItems.size(), new OverviewListItemDataObject() {
            {
                type = TYPE_OPERATION_ITEM;
                content = getOperationContent(operator);
                description = desc;
            }
        });
        data.operationItems.reset(update);

        resetDataItems(data.fullListItems);
        return true;
    }

    /**
     * Updates every matching button, not only the first, writing each back with set(i, item).
     */
    public synchronized void changeOperationButtonStatus(int operator, boolean isValid) {
        for(int i=0; i<data.operationItems.size(); i++) {
            OverviewListItemDataObject item = data.operationItems.get(i);
            if(item.type == OverviewListItemDataObject.TYPE_OPERATION_ITEM && item.content.equals(getOperationContent(operator))) {
                item.isValid = isValid;
                data.operationItems.set(i, item);
            }
        }
    }
}
