/*
 * Contract types for the gallery component. State wraps a state string, Props carries the
 * conversation and a default image resource, and Event names the event strings the gallery sends.
 */
package com.taobao.message.ui.gallery;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;

import message.taobao.com.biz_tb_logic.R;

public class ContractGallery {

    public static class State extends BaseState {
        public State(String state) {
            this.state = state;
        }
    }
    public static class Props extends BaseProps {
        /**
         * Public and not set by the constructor, so callers assign it before the component mounts.
         * ComponentGallery passes it to the picture loader.
         */
        public ConversationIdentifier conversationIdentifier;
        /**
         * Defaults to a bundled drawable and can be reassigned per instance.
         */
        public int imageDefaultRedId = R.drawable.aliwx_default_image;

        public Props(@NonNull OpenContext mContext, @NonNull ViewGroup mRoot) {
            super(mContext, mRoot);
        }

    }

    public static class Event {
        /**
         * PictureAdapter sends this on a tap, with the tapped image item as payload and its
         * position in intArg0.
         */
        public static final String ON_GALLERY_ITEM_CLICK = "event.message.gallery.item.click";
        public static final String ON_GALLERY_PULL_DOWN_TO_LOAD = "event.message.gallery.pull.down.load";
    }
}
