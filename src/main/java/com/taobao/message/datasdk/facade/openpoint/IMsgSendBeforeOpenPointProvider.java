/*
 * Supplies the list of before-send hooks.
 */
package com.taobao.message.datasdk.facade.openpoint;

import java.util.List;

public interface IMsgSendBeforeOpenPointProvider {

    public List<IMsgSendBeforeOpenPoint> getMsgSendBeforeOpenPoint();
}
