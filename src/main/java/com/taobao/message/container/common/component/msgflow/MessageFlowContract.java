/*
 * Groups the props, state, event and interface types of the message-flow component in one
 * contract. Only the props carry data here, and they hand everything to the base props.
 */
package com.taobao.message.container.common.component.msgflow;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;

public interface MessageFlowContract {

    class Props extends BaseProps{

        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup viewGroup) {
            super(openContext, viewGroup);
        }
    }

    class State extends BaseState{

    }

    class Event{


    }

    interface Interface{


    }

}
