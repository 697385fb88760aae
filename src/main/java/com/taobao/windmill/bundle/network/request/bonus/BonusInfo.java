/*
 * Holds the task-list payload that SyncGetBonusInfoClient converts from a response's "data"
 * object. The converter fills the private fields through the setters by matching JSON keys to
 * property names, and callers read them back through the getters, with the task entries held as
 * TaskItem objects.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;
import java.util.List;

public class BonusInfo implements Serializable {

    private String taskIcon;
    private String taskEntryIcon;
    private boolean showTaskList;
    private List<TaskItem> taskList;
    private String downgradeText;
    private String weexUrl;
    /**
     * After conversion the client overwrites this with the JSON text of the whole "data" object,
     * so keys this class does not model are still reachable.
     */
    public String originData;

    public String getDowngradeText() {
        return downgradeText;
    }

    public boolean getShowTaskList() {
        return showTaskList;
    }

    public String getTaskEntryIcon() {
        return taskEntryIcon;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public void setDowngradeText(String downgradeText) {
        this.downgradeText = downgradeText;
    }

    public void setShowTaskList(boolean showTaskList) {
        this.showTaskList = showTaskList;
    }

    public void setTaskEntryIcon(String taskEntryIcon) {
        this.taskEntryIcon = taskEntryIcon;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList;
    }

    public void setWeexUrl(String weexUrl) {
        this.weexUrl = weexUrl;
    }
}
