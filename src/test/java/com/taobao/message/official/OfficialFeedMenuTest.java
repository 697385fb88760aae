/*
 * Drives the notice account's bottom menu with the gateway's answers faked through MtopAnswers. In
 * the first test the buttons appear, and a view button's tap ends in a toast. Tapping a button
 * with sub buttons opens a popup, and an event sub button closes it and calls a second gateway
 * API. Two more tests cover reopening the page when the gateway gives no answer, and a button
 * whose color cannot be parsed. The fake answers are static state, so they are set before the page
 * opens and cleared after each test.
 */
package com.taobao.message.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.official.component.menu.view.BottomMenuView;

import mtopsdk.mtop.intf.MtopAnswers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The notice account's feed page (biz type 20007) carries the account's bottom menu: the feed's
 * extension set puts the menu feature on the layer, and the menu asks the gateway for the
 * account's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialFeedMenuTest {

    /**
     * The gateway API the menu is faked under, answered at version "1.0".
     */
    private static final String MENU_API = "mtop.amp.decorationService.getMenuByPublicId";

    /**
     * Two top buttons, the second holding two sub buttons, one of them an event button with a key
     * and params. It is stored as a string under data.content, not as nested JSON.
     */
    private static final String MENU = "{\"buttons\":["
            + "{\"type\":\"view\",\"text\":\"My orders\",\"params\":\"https://h5.m.taobao.com/mlapp/olist.html\"},"
            + "{\"type\":\"view\",\"text\":\"Service\",\"sub_buttons\":["
            + "{\"type\":\"event\",\"text\":\"Call us\",\"key\":\"service\",\"params\":\"1\"},"
            + "{\"type\":\"view\",\"text\":\"Refunds\",\"params\":\"https://h5.m.taobao.com/refund.html\"}]}]}";

    @After
    public void tearDown() {
        // Answers and recorded calls live across tests; clearing keeps one test's fakes from
        // answering the next.
        MtopAnswers.clear();
    }

    @Test
    public void theMenuShowsTheAccountsButtonsAndAnswersTaps() throws Exception {
        DataSdkTestSupport.login("gina");
        // Set before the page opens, since the menu may ask the gateway while the layer is built.
        MtopAnswers.set(MENU_API, "1.0", new JSONObject().put("data", new JSONObject().put("content", MENU)).toString());
        ChatActivity activity = OfficialChatLayerTest.openAccount("20007", "menubox");
        IComponentized layer = OfficialChatLayerTest.layerHolding(activity, OfficialFeedLayer.NAME, BottomMenuView.class);

        // Waits until the text is also shown, because the buttons appear only after the gateway
        // answers.
        TextView orders = waitForText(layer, "My orders");
        assertNotNull(findText(layer.getUIView(), "Service"));

        // a view button opens its url, which the app's navigation answers on a chat page with its notice
        Application app = RuntimeEnvironment.getApplication();
        ((View) orders.getParent()).performClick();
        // The click's effects are posted to the main looper; idling runs them before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Compares the latest toast's text exactly, so it must match the app's string character
        // for character.
        assertEquals("此消息类型暂不支持打开，请打开淘宝APP查看", ShadowToast.getTextOfLatestToast());

        // a button with sub buttons shows them above it; a sub button's tap closes them, an event one
        // is sent to the account through the gateway
        ((View) findText(layer.getUIView(), "Service").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the latest popup window shown for the application; the sub-button
        // list is expected to be it.
        PopupWindow sub = shadowOf(app).getLatestPopupWindow();
        assertTrue(sub.isShowing());
        assertNotNull(findText(sub.getContentView(), "Refunds"));
        // Answered before the tap so the event button's gateway call finds a reply.
        MtopAnswers.set("mtop.wmc.user.receive.message", "1.0", "{\"data\":{}}");
        findText(sub.getContentView(), "Call us").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sub.isShowing());
        // The event call reaches the gateway without the looper being drained here; up to 300
        // sleeps of 10 ms.
        for (int i = 0; i < 300 && !MtopAnswers.asked("mtop.wmc.user.receive.message"); i++) {
            Thread.sleep(10);
        }
        assertTrue(MtopAnswers.asked("mtop.wmc.user.receive.message"));
    }

    @Test
    public void whenTheGatewayFailsTheMenuTheAccountLastHadShows() throws Exception {
        DataSdkTestSupport.login("hank");
        MtopAnswers.set(MENU_API, "1.0", new JSONObject().put("data", new JSONObject().put("content", MENU)).toString());
        ChatActivity first = OfficialChatLayerTest.openAccount("20007", "menubox");
        waitForText(OfficialChatLayerTest.layerHolding(first, OfficialFeedLayer.NAME, BottomMenuView.class), "My orders");
        // The second page for the same account must get its menu from what the first one kept.
        first.finish();

        // no answer now: the page opened again shows the menu kept from the last answer
        MtopAnswers.set(MENU_API, "1.0", null);
        ChatActivity again = OfficialChatLayerTest.openAccount("20007", "menubox");
        waitForText(OfficialChatLayerTest.layerHolding(again, OfficialFeedLayer.NAME, BottomMenuView.class), "Service");
    }

    @Test
    public void aButtonWithAColorTheAppCannotReadStillShows() throws Exception {
        DataSdkTestSupport.login("ivan");
        // Both textColor values have five hex digits, while Color.parseColor takes six or eight.
        MtopAnswers.set(MENU_API, "1.0", new JSONObject().put("data", new JSONObject().put("content", "{\"buttons\":["
                + "{\"type\":\"view\",\"text\":\"Service\",\"textColor\":\"#33333\",\"sub_buttons\":["
                + "{\"type\":\"view\",\"text\":\"Refunds\",\"textColor\":\"#33333\",\"params\":\"https://h5.m.taobao.com/refund.html\"}]}]}")).toString());
        ChatActivity activity = OfficialChatLayerTest.openAccount("20007", "colorbox");
        IComponentized layer = OfficialChatLayerTest.layerHolding(activity, OfficialFeedLayer.NAME, BottomMenuView.class);

        ((View) waitForText(layer, "Service").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow sub = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null-checked here, since a failed popup leaves no window recorded.
        assertTrue(sub != null && sub.isShowing());
        assertNotNull(findText(sub.getContentView(), "Refunds"));
    }

    private static TextView waitForText(IComponentized layer, String text) throws InterruptedException {
        TextView found = null;
        // Up to 1000 rounds of 10 ms until the text is found and isShown, which needs the view and
        // every ancestor visible and attached.
        for (int i = 0; i < 1000 && (found == null || !found.isShown()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(layer.getUIView(), text);
        }
        assertNotNull(found);
        assertTrue(found.isShown());
        return found;
    }

    /**
     * Depth-first, first match in child order; any TextView counts, inputs and views outside lists
     * included.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
