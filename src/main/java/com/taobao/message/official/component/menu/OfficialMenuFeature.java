/*
 * Chat extension that places the official menu component at the bottom of the official feed. When
 * mounted, it first injects the menu component, and only when an injection result arrives does it
 * start watching for the OfficialFeedLayer; for each layer received it adds the menu component to
 * the layer and, if the component is present, sets the component's view as the layer's footer.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.official.OfficialFeedLayer;

import io.reactivex.functions.Consumer;

@ExportExtension
public class OfficialMenuFeature extends ChatBizFeature {


    /**
     * Filled by the generated binder, which looks the component up by the name in this annotation.
     */
    @Component(name = "component.message.official.menu")
    public OfficialMenuComponent mMenuComponent;

    OfficialFeedLayer mOfficialFeedLayer;

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // Injection must complete first, since the nested callback reads mMenuComponent, which the
        // injection assigns.
        InjectHelper.inject(this, mComponent.getRuntimeContext()).subscribe(new Consumer<InjectResult>() {
            @Override
            public void accept(InjectResult injectResult) throws Exception {
                observeComponentByClass(OfficialFeedLayer.class).subscribe(
                        officialFeedLayer -> {
                            mOfficialFeedLayer = officialFeedLayer;
                            mOfficialFeedLayer.assembleComponent(mMenuComponent);
                            if (OfficialMenuFeature.this.mMenuComponent != null) {
                                mOfficialFeedLayer.setFooterView(mMenuComponent.getUIView());
                            }
                        }
                );
            }
        });
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
    }

    @Override
    public @NonNull
    String getName() {
        return "extension.message.chat.officialMenu";
    }


}
