package com.taobao.message.ui.category;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.utils.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The category list's model: the nodes of the message tree under a node, as CategoryModel
 * sections (PureModelCategory), the tip number rule of a node's view map, a node's own view map and
 * the read, remove and pin tasks on a conversation's node.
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

    /**
     * The view map of a node of the tree (its title and tips), once; empty when the tree lists no such node.
     */
    public Observable<Map> getModelData(String identifier, String nodeId) {
        return TreeOpFacade.identifier(identifier).fetch(TREE_ID, nodeId)
                .map(node -> (Map) node.getViewMap()).defaultIfEmpty(new HashMap());
    }

    public void setRead(String identifier, CategoryModel model) {
        task(identifier, model, 10001, nodeId -> new ReadData(TREE_ID, nodeId));
    }

    public void remove(String identifier, CategoryModel model) {
        task(identifier, model, 10002, nodeId -> new BaseTreeData(TREE_ID, nodeId));
    }

    public void pin(String identifier, CategoryModel model, boolean sign) {
        task(identifier, model, 10004, nodeId -> new StickData(TREE_ID, nodeId, sign));
    }

    private static void task(String identifier, CategoryModel model, int type, java.util.function.Function<String, BaseTreeData> data) {
        if (model.context instanceof ContentNode && ((ContentNode) model.context).getNodeId() != null) {
            TreeOpFacade.identifier(identifier).customUpdateTask(new Task(type, data.apply(((ContentNode) model.context).getNodeId())));
        }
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
