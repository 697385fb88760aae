/*
 * Creates a ProfileDataSourceImpl for one identity and bizType pair and registers it in
 * GlobalContainer under IProfileDataSource, so later lookups with the same pair find it.
 */
package com.taobao.message.datasdk;

import com.taobao.message.datasdk.datasource.IProfileDataSource;
import com.taobao.message.datasdk.datasource.ProfileDataSourceImpl;
import com.taobao.message.kit.core.GlobalContainer;

public class ProfileSDKInitializer {
    public static void inject(String identity,String bizType) {
        ProfileDataSourceImpl profileDataSource = new ProfileDataSourceImpl(identity,bizType);
        GlobalContainer.getInstance().register(IProfileDataSource.class,identity,bizType,profileDataSource);
    }
}
