/*
 * Registers every basic bridge module under the name scripts use to call it. AlibabaAPIPlugin.init
 * calls this before adding its own modules, so both sets end up registered.
 */
package com.taobao.windmill.api.basic;

import com.taobao.windmill.api.basic.actionsheet.ActionSheetBridge;
import com.taobao.windmill.api.basic.alipay.AlipayBridge;
import com.taobao.windmill.api.basic.calendar.CalendarBridge;
import com.taobao.windmill.api.basic.clipboard.ClipboardBridge;
import com.taobao.windmill.api.basic.compass.CompassBridge;
import com.taobao.windmill.api.basic.connection.ConnectionBridge;
import com.taobao.windmill.api.basic.contact.ContactBridge;
import com.taobao.windmill.api.basic.cookie.CookieBridge;
import com.taobao.windmill.api.basic.device.DeviceBridge;
import com.taobao.windmill.api.basic.file.FileBridge;
import com.taobao.windmill.api.basic.keyboard.KeyboardBridge;
import com.taobao.windmill.api.basic.location.LocationBridge;
import com.taobao.windmill.api.basic.modal.ModalBridge;
import com.taobao.windmill.api.basic.network.NetworkBridge;
import com.taobao.windmill.api.basic.phone.PhoneBridge;
import com.taobao.windmill.api.basic.picker.PickerBridge;
import com.taobao.windmill.api.basic.prefetch.PrefetchBridge;
import com.taobao.windmill.api.basic.screen.ScreenBridge;
import com.taobao.windmill.api.basic.storage.StorageBridge;
import com.taobao.windmill.rt.module.WMLModuleManager;

public class BasicAPIPlugin {

    /**
     * Makes nineteen registrations, each with true as the third argument, each name bound to one
     * bridge class.
     */
    public static void init(){
        // Names are case-sensitive strings, for example "actionSheet" and "userTrack", and must
        // match what the scripts call.
        WMLModuleManager.registerModule("actionSheet", ActionSheetBridge.class, true);
        WMLModuleManager.registerModule("calendar", CalendarBridge.class, true);
        WMLModuleManager.registerModule("clipboard", ClipboardBridge.class, true);
        WMLModuleManager.registerModule("compass", CompassBridge.class, true);
        WMLModuleManager.registerModule("connection", ConnectionBridge.class, true);
        WMLModuleManager.registerModule("contact", ContactBridge.class, true);
        WMLModuleManager.registerModule("cookie", CookieBridge.class, true);
        WMLModuleManager.registerModule("device", DeviceBridge.class, true);
        WMLModuleManager.registerModule("file", FileBridge.class, true);
        WMLModuleManager.registerModule("keyboard", KeyboardBridge.class, true);
        WMLModuleManager.registerModule("modal", ModalBridge.class, true);
        WMLModuleManager.registerModule("picker", PickerBridge.class, true);
        WMLModuleManager.registerModule("phone", PhoneBridge.class, true);
        // "prefetch" sits in the same list as the device and UI modules and is registered the same
        // way.
        WMLModuleManager.registerModule("prefetch", PrefetchBridge.class, true);
        WMLModuleManager.registerModule("screen", ScreenBridge.class, true);
        WMLModuleManager.registerModule("location", LocationBridge.class, true);
        WMLModuleManager.registerModule("storage", StorageBridge.class, true);
        WMLModuleManager.registerModule("network", NetworkBridge.class, true);
        // "alipay" is registered here, in the basic set, not in the Alibaba plugin.
        WMLModuleManager.registerModule("alipay", AlipayBridge.class, true);
    }
}
