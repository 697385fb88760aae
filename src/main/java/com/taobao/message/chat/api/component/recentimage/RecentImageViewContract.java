/*
 * Contract for the recent image component: State holds an image path, Props is built from bizType
 * and ccode, Event names the click event, and IRecentImage joins the control Interface with
 * IComponentized typed on Props.
 */
package com.taobao.message.chat.api.component.recentimage;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

public class RecentImageViewContract {
    public static class State extends BaseState {
        public String imagePath;
    }

    public static class Props {
        public int bizType;
        public String ccode;
        /**
         * There is no no-arg constructor, so both values must be given when Props is created.
         */
        public Props(int bizType, String ccode) {
            this.bizType = bizType;
            this.ccode = ccode;
        }
    }
    public static class Event {
        public final static String EVENT_RECENT_IMAGE_CLICK = "EVENT_RECENT_IMAGE_CLICK";
    }

    public interface Interface {
        public void checkRecentImage();
        public void hidePopupPhotoWindow();
    }

    /**
     * Identified by the NAME string below.
     */
    public interface IRecentImage extends RecentImageViewContract.Interface, IComponentized<RecentImageViewContract.Props> {
        public static final String NAME = "component.message.chat.recentImage";
    }
}
