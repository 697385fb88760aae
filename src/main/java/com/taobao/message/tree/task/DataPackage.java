/*
 * Holds one payload together with the namespace, task and context id it belongs to, so each
 * pipeline step can swap the payload and keep those three fields. The setters are package-private
 * and return this for chaining, and the copy constructor builds a new package from another one's
 * fields plus new data.
 */
package com.taobao.message.tree.task;

public class DataPackage<DATA> {
    private String namespace;
    private Task task;
    private String contextId;
    private DATA data;

    public DataPackage(String namespace,Task task,String contextId){
       this(namespace,task,contextId,null);
    }

    public String getContextId() {
        return contextId;
    }

    public DATA getData() {
        return data;
    }

    public String getNamespace() {
        return namespace;
    }

    public Task getTask() {
        return task;
    }

    DataPackage<DATA> setContextId(String contextId) {
        this.contextId = contextId;
        return this;
    }

    DataPackage<DATA> setData(DATA data) {
        this.data = data;
        return this;
    }

    DataPackage<DATA> setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    DataPackage<DATA> setTask(Task task) {
        this.task = task;
        return this;
    }

    public DataPackage(String namespace,Task task,String contextId,DATA data){
        this.namespace = namespace;
        this.task = task;
        this.contextId = contextId;
        this.data = data;
    }

    /**
     * The source package is raw-typed, so its payload type is never checked against DATA. Only its
     * namespace, task and context id are read.
     */
    public DataPackage(DataPackage dataPackage,DATA data){
        this(dataPackage.getNamespace(),dataPackage.getTask(),dataPackage.getContextId(),data);
    }
}
