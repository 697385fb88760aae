/*
 * Declares the event names, the interface that WeexComponent implements, and the props bean that
 * its start method reads.
 */
package com.taobao.message.container.ui.component.weex;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.WXSDKInstance;

public class WeexContract {
    /**
     * WeexComponent.onReceive switches on EVENT_WEEX_RENDER and SET_RESIZE, and its render
     * listener bubbles the viewCreated, renderSuccess and renderFail events.
     */
    public static class Event {
        public static final String EVENT_WEEX_RENDER = "event.weex.render";
        public static final String SET_RENDER_INFO = "event.weex.renderInfo.set";
        public static final String EVENT_WEEX_VIEW_CREATED = "event.base.weex.viewCreated";
        public static final String EVENT_WEEX_RENDER_SUCCESS = "event.base.weex.renderSuccess";
        public static final String EVENT_WEEX_RENDER_FAIL = "event.base.weex.renderFail";
        public static final String SET_RESIZE = "event.weex.resize.set";
        public static final String SET_FIRE_EVENT = "event.weex.fireEvent.set";
    }

    /**
     * The three render overloads take a plain URL, a ready template string, or a timeout for
     * fetching a remote template.
     */
    public interface Interface {
        void render(WeexVO vo);

        void render(WeexVO vo, String template);

        void render(WeexVO vo, int timeout);

        void resize(int width, int height, int radius);

        WXSDKInstance getInstance();

        String getInstanceId();

        void fireEvent(NotifyEvent event);
    }

    /**
     * start copies only non-empty strings and non-negative sizes from these props over the WeexVO.
     */
    public static class WeexProps {
        private String weexUrl;
        private String weexData;
        private String pageName;
        /**
         * The default of -1 means unset, so the VO's own width and height are kept.
         */
        private int width = -1;
        private int height = -1;
        /**
         * start uses this as a fetch timeout only when it is greater than 0.
         */
        private int cacheTime;
        private WeexVO weexVO;
        private boolean sizeable;

        public WeexProps() {
        }

        public String getWeexUrl() {
            return this.weexUrl;
        }

        public void setWeexUrl(String weexUrl) {
            this.weexUrl = weexUrl;
        }

        public String getWeexData() {
            return this.weexData;
        }

        public void setWeexData(String weexData) {
            this.weexData = weexData;
        }

        public String getPageName() {
            return this.pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return this.width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public WeexVO getWeexVO() {
            return this.weexVO;
        }

        public void setWeexVO(WeexVO weexVO) {
            this.weexVO = weexVO;
        }

        public boolean isSizeable() {
            return this.sizeable;
        }

        public void setSizeable(boolean sizeable) {
            this.sizeable = sizeable;
        }

        public int getCacheTime() {
            return this.cacheTime;
        }

        public void setCacheTime(int cacheTime) {
            // A negative value is ignored and the previous value is kept.
            if(cacheTime >= 0) {
                this.cacheTime = cacheTime;
            }
        }
    }
}
