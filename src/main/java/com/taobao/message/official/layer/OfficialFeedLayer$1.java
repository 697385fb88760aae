/*
 * Response callback that reports a ClickCard button click through TBS, tagged with the layer's
 * target id, then records a page trace for the Head section through TraceUtils.
 */
package com.taobao.message.official.layer;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class OfficialFeedLayer$1 implements IRemoteTransactor.IResponse {
    /**
     * The enclosing layer is read on each response, so the mTargetId current at that moment is
     * reported.
     */
    final OfficialFeedLayer outerLayer;

    OfficialFeedLayer$1(OfficialFeedLayer officialFeedLayer) {
        this.outerLayer = officialFeedLayer;
    }

    @Override
    public void response(Event<?> event) {
        // The event is not read. For example, an mTargetId of 42 gives the argument msgtypeid=42.
        TBS.Adv.ctrlClicked(CT.Button, "ClickCard", "msgtypeid=" + this.outerLayer.mTargetId);
        TraceUtils.burySpmUrlForPage("8888172", "Head", null);
    }
}
