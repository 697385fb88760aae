package com.taobao.message.official;

import static org.junit.Assert.assertNotNull;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A notice official account (biz type 20007): the chat route's page config for it names the official
 * feed layer, which the messaging start registers; the feed lists the messages the account sends,
 * each named through the unit center that the start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialFeedLayerTest {

    @Test
    public void theNoticeAccountsFeedShowsItsMessages() throws Exception {
        String userId = DataSdkTestSupport.login("fred");
        ChatActivity activity = OfficialChatLayerTest.openAccount("20007", "noticebox");

        // the page draws the official feed layer, with the message list inside it
        IComponentized layer = OfficialChatLayerTest.layerHolding(activity, OfficialFeedLayer.NAME, RecyclerView.class);

        // the unit center knows the layout of text templates (the server's layout sync gives it): a text
        // message of the account's conversation shows as a text row of the feed
        UnitCenterLayoutInfoModel layout = new UnitCenterLayoutInfoModel();
        layout.nameSpace = "tbmessage";
        layout.layoutId = "23042";
        DelayInitContainer.getInstance().get(ILayoutSyncService.class).setUnitCenterLayoutInfoModel(layout);
        assertNotNull(OfficialChatLayerTest.sendAndFindRow(activity, userId, layer, "your parcel has shipped"));
    }
}
