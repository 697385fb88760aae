/*
 * Holds one workflow as a graph of page nodes joined by named actions, plus the raw definition
 * that supplies each action's kind and a history list of visited vertices. The Builder, fed by
 * WorkflowParser, adds a vertex for each page name and an edge for each action, then sorts the
 * vertices. At run time the controller pushes the current vertex into history and later asks
 * countPopSteps how far an unwind has to go back.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class Workflow extends Graph<WorkflowNode> {

    private WorkFlowData.WorkflowsBean definition;
    private List<Vertex<WorkflowNode>> history = new LinkedList<>();

    public void setDefinition(WorkFlowData.WorkflowsBean definition){
        this.definition = definition;
    }

    /**
     * Returns the kind of the first action on page from whose destination is to, or an empty
     * string when none matches.
     */
    public String getActionKind(String from, String to){
        String kind = "";
        for (WorkFlowData.WorkflowsBean.PagesBean bean : definition.getPages()){
            if (bean.getName().equals(from)){
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean action : bean.getActions()){
                    if (to.equals(action.getDestination())){
                        kind = action.getKind();
                        return kind;
                    }
                }
            }
        }

        return kind;
    }

    /**
     * 获得从当前节点出发，指定action可以到达的下一个节点
     */
    public Vertex<WorkflowNode> findNext(Vertex currentVertex, String actionName) {
        return getEdgeTarget(currentVertex.name, actionName);
    }

    /**
     * top of queue is the current position
     */
    public void pushHistory(Vertex<WorkflowNode> current) {
        if (history.contains(current)) {
            while (history.contains(current)) {
                history.remove(history.size() - 1);
            }
        }
        history.add(current);
    }

    /**
     * 根据当前vertex以及新的跳转activity 找到相应的vertex
     */
    public Vertex<WorkflowNode> findVertexForActivity(Vertex currentVertex, Activity newActivity) {
        List<Vertex<WorkflowNode>> arcs = getAdjacentVertices(currentVertex.name);
        if (arcs != null) {
            for (Vertex<WorkflowNode> vertex : arcs) {
                if (vertex.value != null && !TextUtils.isEmpty(vertex.value.url)) {
                    if (WorkUtils.matchesActivity(vertex.value.url, newActivity)) {
                        return vertex;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts entries removed from a copy of history until dstVertex is gone, so the target itself
     * is counted; e.g. [start, A, B, C] with target A gives 3. Gives zero when the target was
     * never visited or findPath returns no route from it to the start vertex.
     */
    public int countPopSteps(Vertex kindStartVertex, Vertex dstVertex) {
        int counter = 0;
        if (history.contains(dstVertex)) {
            if (findPath(dstVertex.name, kindStartVertex.name).size() > 0) {
                List<Vertex> tempHistory = new ArrayList<>();
                tempHistory.addAll(history);
                while (tempHistory.contains(dstVertex)) {
                    tempHistory.remove(tempHistory.size() - 1);
                    counter++;
                }
            }
        }

        return counter;
    }

    public static final class Builder {
        private Workflow workflow = new Workflow();

        public Builder addNodes(HashSet<String> nodes) {
            for (String nodeName : nodes) {
                WorkflowNode node = new WorkflowNode();
                node.name = nodeName;
                // The URL comes from the static name map, so an unregistered page name gets an
                // empty URL.
                node.url = WorkflowParser.getPageUrl(nodeName);
                workflow.addVertex(nodeName, node);
            }
            return this;
        }

        public Builder addEdges(List<String[]> edges) {
            for (String[] edge : edges) {
                // Each array is {source, destination, action name}, the order fillRepo builds.
                workflow.addEdge(edge[0], edge[1], edge[2]);
            }
            return this;
        }

        public Workflow build() {
            workflow.sortVertices();
            return workflow;
        }
    }

}
