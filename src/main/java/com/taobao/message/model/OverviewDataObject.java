/*
 * Bundles the state of a grid overview: a title, a summary, the grid shape, plus and minus button
 * visibility, and the item lists. Most of these are observable fields or lists, so bound views can
 * follow their changes.
 */
package com.taobao.message.model;

import android.databinding.ObservableField;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;

import java.util.ArrayList;
import java.util.List;

public class OverviewDataObject {

    public String overviewTitle = "群成员";
    public ObservableField<String> overviewSummary = new ObservableField<String>("");
    /**
     * With the defaults, spanCount 5 by maxRowCount 3 comes to 15 cells.
     */
    public int spanCount = 5;
    public int maxRowCount = 3;
    public int itemSpaceInPixel = -1;
    public ObservableField<Boolean> plusButtonVisible = new ObservableField<Boolean>(true);
    public ObservableField<Boolean> minusButtonVisible = new ObservableField<Boolean>(false);
    public List<OverviewListItemDataObject> fullListItems = new ArrayList<OverviewListItemDataObject>();
    public ObservableExArrayList<OverviewListItemDataObject> listItems = new ObservableExArrayList<OverviewListItemDataObject>();
    public ObservableExArrayList<OverviewListItemDataObject> operationItems = new ObservableExArrayList<OverviewListItemDataObject>();
    public boolean isItemRoundRect = false;
}
