/*
 * Carries the reward attached to one task, its type and a view URL, both kept as plain strings
 * filled from the task-list JSON through the setters.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

public class RewardInfo implements Serializable {

    private String rewardType;
    private String rewardViewUrl;

    public String getRewardType() {
        return rewardType;
    }

    public String getRewardViewUrl() {
        return rewardViewUrl;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardViewUrl(String rewardViewUrl) {
        this.rewardViewUrl = rewardViewUrl;
    }
}
