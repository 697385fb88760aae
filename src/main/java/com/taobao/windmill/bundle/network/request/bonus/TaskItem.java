/*
 * Describes one entry of the task list, filled through its setters when BonusInfo is converted
 * from JSON. The status field uses the three constants, and the nested extra info has no getter of
 * its own: it is read only through the two tip getters, which return null when it is missing.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

public class TaskItem implements Serializable {

    //0：未完 1：已完成 2：领取成功
    public static final int TASK_STATUS_NOT_FINISH = 0;
    /**
     * Nothing in this class checks status against these constants, so any other number passes
     * through unchanged.
     */
    public static final int TASK_STATUS_FINISHED = 1;
    public static final int TASK_STATUS_RECEIVED = 2;


    private int taskId;
    private String taskName;
    //status  0：未完成 1：已完成（未领取） 2：领取成功
    private int status;
    private String rewardText;
    private String deadline;
    private RewardInfo rewardInfo;
    private ExtraInfo extraInfo;

    private String taskType;

    public String getDeadline() {
        return deadline;
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns null when no extra info was set, so callers need no separate null check on the
     * nested object.
     */
    public String getSuccessTaskTip() {
        return extraInfo != null ? extraInfo.successTaskTip : null;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskTip() {
        return extraInfo != null ? extraInfo.taskTip : null;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * Only the converter or a caller fills this; reads go through getTaskTip and
     * getSuccessTaskTip.
     */
    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRewardInfo(RewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
