/*
 * Customizer provider whose load and release hooks do nothing, whose business name is null, and
 * whose lookup returns null for every customizer id.
 */
package com.taobao.taopai.custom.imp.issuedCustom;

import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

public class IssuedCustomProvider extends AbstractCustomizerProvider{
    @Override
    protected void onLoaded() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public String getBizName() {
        return null;
    }

    @Override
    public TaopaiCustomizer onGetCustomizer(int customizerId) {
        return null;
    }

}
