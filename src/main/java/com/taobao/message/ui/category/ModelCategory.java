package com.taobao.message.ui.category;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.utils.ObjectUtil;

import java.util.List;
import java.util.Map;

/**
 * The category list's model: the nodes of the message tree under a node, as CategoryModel
 * sections (PureModelCategory), and the tip number rule of a node's view map.
 */
public class ModelCategory extends PureModelCategory {

    /**
     * Returns the tip count as is when view.tipType is 0; any other type gives -1 for a positive
     * count (a dot) and 0 otherwise.
     */
    public static int processContentNum(Map<String, ?> map) {
        int num = ObjectUtil.toInt(map.get("view.tipNumber"));
        int tipType = ObjectUtil.toInt(map.get("view.tipType"));
        if (tipType == 0) {
            return num;
        }
        return num > 0 ? -1 : 0;
    }

    public static class SectionEvent extends ListChangedEvent<CategoryModel> {

        public int section = -1;

        public SectionEvent(List<CategoryModel> data, int changeType, int fromPosition, int toPosition) {
            this(data, changeType, fromPosition, toPosition, -1);
        }

        public SectionEvent(List<CategoryModel> data, int changeType, int fromPosition, int toPosition, int section) {
            super(data, changeType, fromPosition, toPosition, -1);
            this.section = section;
        }
    }
}
