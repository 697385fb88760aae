/*
 * Injects the menu component into an OfficialMenuFeature: the async bind looks up the component
 * named "component.message.official.menu" in the runtime context, keeps only values of type
 * OfficialMenuComponent, stores each in the feature's field and emits an InjectResult.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OfficialMenuFeature$$Binder implements TargetBinder<OfficialMenuFeature> {
	@Override
	public Observable<InjectResult> bind(OfficialMenuFeature feature, Object runtimeContext) {
		// runtimeContext must be a RuntimeContext or the cast throws; values of other types are
		// dropped by ofType.
		return ((RuntimeContext) runtimeContext).getComponent("component.message.official.menu").ofType(OfficialMenuComponent.class).map(new Function<OfficialMenuComponent, InjectResult>() {

			@Override
			public InjectResult apply(@NonNull OfficialMenuComponent t) throws Exception {
				feature.mMenuComponent = t;
				return new InjectResult();
			}
		});
	}
	/**
	 * The action form does nothing.
	 */
	@Override
	public void bind(OfficialMenuFeature feature, String action) {
	}
}
