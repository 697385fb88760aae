/*
 * Chat component extension that runs when its component group is about to mount. It looks up the
 * login service for the current identifier and the im_bc channel and asks it to log in with a null
 * argument.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

@ExportExtension
public class BcReLoginFeature extends ComponentExtension<AbsComponentGroup> {
    public static final String NAME = "extension.message.chat.bcReLogin";
    private static final String TAG = "BcReLoginFeature";
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(), "im_bc");
        // When no service exists for this identifier and channel, no login is attempted, and
        // mounting continues either way.
        if (loginService != null) {
            loginService.login(null);
        }

    }

    /**
     * Component's name.
     */
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
