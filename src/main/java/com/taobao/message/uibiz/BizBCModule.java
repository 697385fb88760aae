/*
 * Runs the BC module's one-time setup. It registers the BC feature exports, and clears the shared
 * self-input flag on BcChatBizComponentAdapter when the config disables self input. It then adds
 * an ActionMenuFeature to the global chat extensions.
 */
package com.taobao.message.uibiz;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.uibiz.chat.BcChatBizComponentAdapter;
import com.taobao.message.uibiz.chat.drawermenu.feature.ActionMenuFeature;
import com.taobao.message.uibiz.facade.BizBCInitConfigInfo;
import com.taobao.message.uibiz.precompile.BcFeatureExportCRegister;

@ModuleTag(name = "com.taobao.message.uibiz.precompile.BcFeature")
public class BizBCModule {
    /** Inject dependencies. */
    public static void injectDependencies(BizBCInitConfigInfo bizBCInitConfigInfo) {
        BcFeatureExportCRegister.register();
        // The flag is only ever cleared here, never set back to true, so a false value stays for
        // every adapter instance.
        if (!bizBCInitConfigInfo.isEnableSelfInput()) {
            BcChatBizComponentAdapter.sEnableSelfInput = false;
        }
        GlobalCustomFacade.getInstance().addChatExtension(new ActionMenuFeature());
    }
}
