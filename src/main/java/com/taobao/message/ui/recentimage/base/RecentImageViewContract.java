/*
 * Groups the recent-image component's contract: the click event name, the two calls the component
 * exposes, the props it receives (including a Target), and the state carrying the image path the
 * presenter found.
 */
package com.taobao.message.ui.recentimage.base;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.service.inter.Target;

public class RecentImageViewContract {
    public static class Event {
        public static final String EVENT_RECENT_IMAGE_CLICK = "EVENT_RECENT_IMAGE_CLICK";
    }

    public interface Interface {
        void checkRecentImage();
        void hidePopupPhotoWindow();
    }

    public static class Props extends BaseProps {

        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup containerView) {
            super(openContext, containerView);
        }

        public Target target;


    }

    public static class  State extends BaseState {
        /**
         * RecentImagePresenter sets this to the file path of the newest qualifying image.
         */
        public String imagePath;
    }

}
