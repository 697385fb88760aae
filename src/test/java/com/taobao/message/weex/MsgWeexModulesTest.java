/*
 * Calls Weex modules the way page script would, through the bridge manager's callModuleMethod on a
 * registered page instance, and checks their answers. A fresh WXSDKInstance is registered before
 * each test. call packs its arguments into a JSON array, and the shared JSCallback, passed as one
 * of them, appends every value it receives to answers in order. Some modules answer through that
 * callback and others through the call's return value. The global event test subscribes first,
 * then pushes a conversation and a message into the data layer and polls until the event arrives.
 */
package com.taobao.message.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.tao.Globals;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MsgWeexModulesTest {

    /**
     * The page whose instance id each bridge call targets; a test may swap in one built on an
     * activity.
     */
    private WXSDKInstance page;
    /**
     * Values the callback received, in arrival order; tests read index 0 for the first answer.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * One-shot and keep-alive invocations are both recorded, so a module that keeps the callback
     * for later events can add more than one answer.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        page = new WXSDKInstance(app);
        // Registering with the render manager lets the bridge find this instance by the id that
        // call passes.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
    }

    /**
     * Arguments reach the module method in the order given, a JSCallback included as an object.
     * The module's own return value is handed back for modules that answer synchronously.
     */
    private Object call(String module, String method, Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.add(arg);
        }
        return WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), module, method, array, null);
    }

    @Test
    public void pinyinModuleAnswersTheFullPinyin() throws Exception {
        // bundle_weex registered it at start under the name WeexCompatRegister gives it
        call("msg-pinyin", "getFullPinyin", "张三", callback);
        // For 张三 the answer map's result is zhangsan, the two syllables joined with no space.
        assertEquals("zhangsan", ((Map<?, ?>) answers.get(0)).get("result"));
    }

    @Test
    public void baseModuleGivesTheCapitalLetterOfEachName() throws Exception {
        // "msgExtend": the name WeexCompatRegister leaves to this module when it is present
        call("msgExtend", "getCapitalLetter", "[\"淘宝\",\"abc\",\"1x\"]", callback);
        JSONObject letters = JSON.parseObject((String) answers.get(0));
        assertEquals("T", letters.getString("淘宝"));
        assertEquals("A", letters.getString("abc"));
        assertEquals("#", letters.getString("1x"));
    }

    @Test
    public void whqModuleTellsWhetherTheGuideShows() throws Exception {
        // pages reach it by its class name (WXServiceToPullMsgBundle)
        RuntimeEnvironment.getApplication().getSharedPreferences("orange_mpm_xhq", 0).edit()
                .putString("guide", "1").putString("url", "https://market.example/xhq/guide").commit();
        // isGuide answers through its return value, not the callback: guide 1 comes back as show
        // true with the stored url.
        Map<?, ?> answer = (Map<?, ?>) call(WeexWHQModule.class.getName(), "isGuide", 1000L);
        assertEquals("true", answer.get("show"));
        assertEquals("https://market.example/xhq/guide", answer.get("url"));
    }

    @Test
    public void categoryModuleReadsTheNotificationSwitch() throws Exception {
        // pages reach it by its class name (WXServiceToPullMsgBundle)
        // the module reads the settings of the application the start hands to Globals
        PreferenceManager.getDefaultSharedPreferences(Globals.a()).edit()
                .putInt("is_market_notification", 0).commit();
        // A stored 0 for the market switch comes back through the callback as success true with
        // value false.
        call(WeexMsgCategoryModule.class.getName(), "getItem", "market", callback);
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals(Boolean.TRUE, answer.get("success"));
        assertEquals(Boolean.FALSE, answer.get("value"));
    }

    @Test
    public void utilityKitModuleMeasuresEachText() throws Exception {
        // "MPMUtilityKitModule": the name WeexCompatRegister gives it
        call("MPMUtilityKitModule", "calculateTextSize", JSON.parseObject("{\"fontSize\":28,\"texts\":[\"abc\"]}"), callback);
        Map<?, ?> size = (Map<?, ?>) ((Map<?, ?>) answers.get(0)).get("abc");
        assertTrue(size.containsKey("width") && size.containsKey("height"));
    }

    @Test
    public void utilityKitModuleClosesTheKeyboard() throws Exception {
        // a page shown in an activity with the keyboard up; JS asks the module to close it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is rebuilt on an activity, giving the module a window to take the keyboard
        // from; the openPage instance is bound only to the application.
        page = new WXSDKInstance(activity);
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input manager now records the keyboard as visible, so the assertion can only
        // pass if closeKeyboard hides it.
        imm.showSoftInput(activity.getWindow().getDecorView(), 0);
        call("MPMUtilityKitModule", "closeKeyboard");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void permissionRequestModuleAnswersGrantedPermissions() throws Exception {
        // "msg-permission-request": the name WeexCompatRegister gives it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted before the request, so the callback's answer is true; the trailing
        // empty string fills the method's last parameter.
        call("msg-permission-request", "requestPermissionForResult", JSONArray.parseArray("[\"android.permission.CAMERA\"]"), callback, "");
        assertEquals(Boolean.TRUE, answers.get(0));
    }

    @Test
    public void globalEventModuleTellsThePageOfArrivedMessages() throws Exception {
        String user = TaoIdentifierProvider.getIdentifier();
        // Both data sources are joined for the current user before the page subscribes.
        DataSdkTestSupport.join(user, "im_cc");
        DataSdkTestSupport.join(user, "im_bc");
        // "msg-global-event": the name WeexCompatRegister gives its twin in weexcompat
        call("msg-global-event", "messageCountChanged", callback);

        ConversationIdentifier peer = ConversationIdentifier.obtain(Target.obtain("3", "u1"), 1, 0, "U");
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode("c1"));
        conversation.setConversationIdentifier(peer);
        conversation.getConvContent().setMsgSummary(new MessageSummary());
        // The conversation c1 is pushed and saved before the message, so the message lands in a
        // conversation that already exists.
        DataSdkTestSupport.Waiter<Boolean> conversationSaved = new DataSdkTestSupport.Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, user, "im_cc")
                .onPushReceive(Arrays.asList(conversation), null, conversationSaved);
        conversationSaved.await();
        Message message = new Message(peer);
        message.setMsgCode(new MsgCode("m1", "cm1"));
        message.setConvCode(new ConversationCode("c1"));
        message.setSender(Target.obtain("3", "u1"));
        message.setMsgType(101);
        message.setUnReadInfo(new UnReadInfo(0, 0));
        DataSdkTestSupport.Waiter<Boolean> saved = new DataSdkTestSupport.Waiter<>();
        GlobalContainer.getInstance().get(IMessageReceived.class, user, "im_cc")
                .onPushReceive(Arrays.asList(message), null, saved);
        saved.await();
        // The event arrives asynchronously: up to 100 rounds of 20 ms sleeps, about 2 seconds,
        // idling the main looper each round.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The event's answer map carries the event name under a key of the same name.
        assertEquals("messageCountChanged", ((Map<?, ?>) answers.get(0)).get("messageCountChanged"));
    }
}
