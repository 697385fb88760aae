/*
 * Finds a fragment's TaopaiParams by casting its host activity to ObjectLocator. The cast throws
 * ClassCastException if the activity is not one.
 */
package com.taobao.taopai.inject;

import android.support.v4.app.Fragment;

import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;

public class FragmentModule {

    public static TaopaiParams locateTaopaiParams(Fragment fragment) {
        final ObjectLocator<?> locator = (ObjectLocator<?>) fragment.getActivity();
        return locator.locate(null, TaopaiParams.class);
    }

}
