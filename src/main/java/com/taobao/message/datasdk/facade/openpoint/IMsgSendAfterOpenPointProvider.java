/*
 * Supplies the list of after-send hooks.
 */
package com.taobao.message.datasdk.facade.openpoint;

import java.util.List;

public interface IMsgSendAfterOpenPointProvider {

    public List<IMsgSendAfterOpenPoint> getMsgSendAfterOpenPoints();
}
