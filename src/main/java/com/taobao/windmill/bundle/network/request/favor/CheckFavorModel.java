package com.taobao.windmill.bundle.network.request.favor;

import java.io.Serializable;

/**
 * Whether the user follows the mini app, with the tips the follow button shows.
 */
public class CheckFavorModel implements Serializable {
    public boolean result;
    private IsFavoriteTip isFavTip;
    private AddFavoriteTip addFavoriteTip;

    public IsFavoriteTip getIsFavTip() {
        return isFavTip;
    }

    public void setIsFavTip(IsFavoriteTip isFavTip) {
        this.isFavTip = isFavTip;
    }

    public AddFavoriteTip getAddFavoriteTip() {
        return addFavoriteTip;
    }

    public void setAddFavoriteTip(AddFavoriteTip addFavoriteTip) {
        this.addFavoriteTip = addFavoriteTip;
    }

    /** The tip shown to a user who does not follow yet. */
    public static class IsFavoriteTip implements Serializable {
        public String guideTip;
        public String taskTip;
    }

    /** The tip shown once the user follows. */
    public static class AddFavoriteTip implements Serializable {
        public String title;
        public String subTitle;
        public String rewardText;
    }
}
