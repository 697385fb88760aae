/*
 * Supplies the list of message-arrival hooks that are to be called.
 */
package com.taobao.message.datasdk.facade.openpoint;

import java.util.List;

public interface IMsgArriveOpenPointProvider {

    public List<IMsgArriveOpenPoint> getMessageArriveOpenPoints();
}
